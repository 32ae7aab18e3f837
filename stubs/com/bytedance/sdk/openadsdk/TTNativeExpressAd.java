// Stand-in for the ad SDK's express (banner / feed) ad (never loaded here: every load is "no fill").
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTNativeExpressAd {

    View getExpressAdView();

    void render();
}
