package com.syderex.alll.ad;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.syderex.alll.App;
import com.syderex.alll.R;
import com.syderex.alll.util.SharedPreferencesUtils;

/**
 * Starts the ad SDK and keeps the user's personalised-ads choice (stored in SharedPreferences and
 * handed to the SDK through the config's data).
 */
public class TTAdManagerHolder {

    private static final String SP_NAME = "adsp";
    private static final String KEY_NOTICE = "personal_ads";

    /** The SDK's manager; null until init() has run. */
    public static TTAdManager get() {
        // Read from the SDK on every call rather than cached here.
        return TTAdSdk.getAdManager();
    }

    public static void init(TTAdSdk.Callback callback) {
        TTAdSdk.init(App.getContext(), new TTAdConfig.Builder()
                .appId(AdConfig.getAdAppId())
                .appName(App.getContext().getString(R.string.app_name))
                .useTextureView(true)
                .allowShowNotify(true)
                .supportMultiProcess(false)
                .data(personalData())
                .build());
        // start() must follow init(). The callback reports the outcome.
        TTAdSdk.start(callback);
    }

    /** true when personalised ads are on (the default). */
    public static boolean getNoticeState() {
        // A missing key reads as true, so personalised ads stay on until the user turns them off.
        return new SharedPreferencesUtils(App.getContext(), SP_NAME).getValue(KEY_NOTICE, true);
    }

    public static void updateNotice(boolean open) {
        // Stored first so that personalData() below reads the new choice.
        new SharedPreferencesUtils(App.getContext(), SP_NAME).putValue(KEY_NOTICE, open);
        TTAdSdk.updateAdConfig(new TTAdConfig.Builder()
                .appId(AdConfig.getAdAppId())
                .data(personalData())
                .build());
    }

    /** The SDK's personalised-ads setting: personal_ads_type 1 = on, 0 = off. */
    private static String personalData() {
        // e.g. open gives [{"name":"personal_ads_type","value":"1"}].
        return "[{\"name\":\"personal_ads_type\",\"value\":\"" + (getNoticeState() ? "1" : "0") + "\"}]";
    }
}
