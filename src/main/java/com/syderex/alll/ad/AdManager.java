package com.syderex.alll.ad;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Loads and shows the ads of the current screen. A video ad that ends or fails posts
 * ADCloseEvent, a dialog ad that ends or fails posts ADDialogCloseEvent, so the screen waiting on
 * it can go on.
 */
public class AdManager {

    /**
     * One process-wide instance. activity is whatever setActivity set last, so ads load and show
     * against that screen.
     */
    private static AdManager instance;

    private Activity activity;
    /** A video loaded ahead by loadFullVideoAd(false), shown by the next showVideoAdOnce(). */
    private TTFullScreenVideoAd preloadedVideo;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Must run before any load, because adNative() and showFullScreen() use this activity.
     */
    public AdManager setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * A fresh loader on each call, bound to the current activity. Callers check
     * TTAdManagerHolder.get() for null first.
     */
    private TTAdNative adNative() {
        return TTAdManagerHolder.get().createAdNative(activity);
    }

    /**
     * Loads a full-screen video: show = true shows it once loaded, false keeps it for
     * showVideoAdOnce(). Only a load that was meant to be shown reports its failure.
     */
    public void loadFullVideoAd(boolean show) {
        // When video ads are off, a request meant to be shown still posts ADCloseEvent at once, so
        // the waiting screen is never left stuck.
        if (AdConfig.adDisable || !AdConfig.Videoshow || TTAdManagerHolder.get() == null) {
            if (show) {
                EventBus.getDefault().post(new ADCloseEvent());
            }
            return;
        }
        AdSlot adSlot = new AdSlot.Builder().setCodeId(AdConfig.getVideoCodeId()).build();
        adNative().loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i(AdConfig.AD_LOG_TAG, "video: " + code + " " + message);
                if (show) {
                    EventBus.getDefault().post(new ADCloseEvent());
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                if (show) {
                    showFullScreen(ad, new ADCloseEvent());
                } else {
                    // Replaces any earlier preloaded video without showing it.
                    preloadedVideo = ad;
                }
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            }
        });
    }

    /**
     * Shows one video: the preloaded one if any, otherwise loads one and shows it.
     */
    public void showVideoAdOnce() {
        if (preloadedVideo != null) {
            // Cleared before showing so the same ad is never shown twice.
            TTFullScreenVideoAd ad = preloadedVideo;
            preloadedVideo = null;
            showFullScreen(ad, new ADCloseEvent());
        } else {
            loadFullVideoAd(true);
        }
    }

    /**
     * Loads the interstitial (the SDK's new-style one is a full-screen video) and shows it.
     */
    public void loadDialogAdNew() {
        // Like the video path, every outcome here posts ADDialogCloseEvent: disabled, load error,
        // or the ad being closed.
        if (AdConfig.adDisable || !AdConfig.Dialogshow || TTAdManagerHolder.get() == null) {
            EventBus.getDefault().post(new ADDialogCloseEvent());
            return;
        }
        AdSlot adSlot = new AdSlot.Builder().setCodeId(AdConfig.getDialogCodeId()).build();
        adNative().loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i(AdConfig.AD_LOG_TAG, "dialog: " + code + " " + message);
                EventBus.getDefault().post(new ADDialogCloseEvent());
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                showFullScreen(ad, new ADDialogCloseEvent());
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            }
        });
    }

    /**
     * closeEvent is posted when the user closes the ad. Its type tells the listener which flow has
     * ended.
     */
    private void showFullScreen(TTFullScreenVideoAd ad, Object closeEvent) {
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdVideoBarClick() {
            }

            @Override
            public void onAdClose() {
                EventBus.getDefault().post(closeEvent);
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onSkippedVideo() {
            }
        });
        ad.showFullScreenVideoAd(activity);
    }

    public void showBannerBottom(ViewGroup bannerBase) {
        if (AdConfig.Bannershow) {
            loadExpress(bannerBase, AdConfig.getBannerCodeId(), true);
        }
    }

    public void loadExpressAd(ViewGroup flInfo) {
        if (AdConfig.Feedshow) {
            loadExpress(flInfo, AdConfig.getFeedCodeId(), false);
        }
    }

    /**
     * Loads a banner or feed express ad as wide as the screen and puts it into the container.
     */
    private void loadExpress(ViewGroup container, String codeId, boolean banner) {
        // Unlike video and dialog ads, nothing is posted on any path, since no screen waits on a
        // banner or feed.
        if (AdConfig.adDisable || TTAdManagerHolder.get() == null) {
            return;
        }
        // Width is the whole screen in dp, e.g. 1080 px at density 3.0 gives 360.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(UIUtils.getScreenWidthDp(activity), 0)
                .build();
        TTAdNative.NativeExpressAdListener listener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i(AdConfig.AD_LOG_TAG, (banner ? "banner: " : "feed: ") + code + " " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                // Only the first ad is used. Old views are cleared first so ads never stack in the
                // container.
                TTNativeExpressAd ad = ads.get(0);
                container.removeAllViews();
                container.addView(ad.getExpressAdView());
                // Rendered only after its view is attached to the container.
                ad.render();
            }
        };
        if (banner) {
            adNative().loadBannerExpressAd(adSlot, listener);
        } else {
            adNative().loadNativeExpressAd(adSlot, listener);
        }
    }
}
