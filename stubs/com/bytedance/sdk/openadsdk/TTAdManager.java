// Stand-in for the ad SDK's manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }

    /** The real SDK asks for phone-state / location permissions here; the stand-in needs none. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
