// Stand-in for XXPermissions' permission names.
package com.hjq.permissions;

public final class Permission {
    /** All-files access (Android 11+): a special permission granted on its own settings page. */
    public static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";
}
