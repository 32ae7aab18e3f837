// Stand-in for Umeng's MobclickAgent: no analytics can be sent from here, so it does nothing.
package com.umeng.analytics;

public final class MobclickAgent {

    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
