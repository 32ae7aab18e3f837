package com.syderex.alll;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "tecent";
    public static final java.lang.String APPLICATION_ID = "com.dwabsxp.aavkgvptd.xpmh";
    public static final int VERSION_CODE = 13;
    public static final java.lang.String VERSION_NAME = "1.3";
}
