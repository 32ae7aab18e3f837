// Stand-in for the Pangle (CSJ) ad SDK entry point: no ad network can be reached here, so the
// SDK starts fine and every ad load answers "no fill".
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static TTAdConfig config;
    private static TTAdManager manager;

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        manager = new TTAdManager();
    }

    /** Starts the SDK set up by init; without init it fails like the real SDK. */
    public static void start(Callback callback) {
        if (manager == null) {
            callback.fail(4000, "TTAdSdk.init was not called");
        } else {
            callback.success();
        }
    }

    public static TTAdManager getAdManager() {
        return manager;
    }

    /** Replaces the config, e.g. a new personalised-ads setting given through TTAdConfig.data. */
    public static void updateAdConfig(TTAdConfig adConfig) {
        config = adConfig;
    }

    public static TTAdConfig getAdConfig() {
        return config;
    }
}
