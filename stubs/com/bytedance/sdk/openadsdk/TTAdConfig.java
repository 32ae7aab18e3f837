// Stand-in for the ad SDK's init config: keeps the extra settings (personalised ads).
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {
    private String data;

    /** Extra settings as JSON, e.g. [{"name":"personal_ads_type","value":"0"}] turns personalised ads off. */
    public String getData() {
        return data;
    }

    public static final class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder data(String data) {
            config.data = data;
            return this;
        }

        // The following only name the app and shape how real ads are shown; nothing is shown here.
        public Builder appId(String appId) {
            // appId is dropped, unlike the SDK, which keeps it.
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder useTextureView(boolean use) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
