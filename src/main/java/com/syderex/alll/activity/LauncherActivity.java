/*
 * Runs the launch screen: it sets up analytics, reads remote ad settings into static fields on
 * AdConfig and AdActivity, starts the ad SDK, may show a splash ad, and then opens MainActivity
 * and finishes. Control moves along a chain of callbacks. init picks queryAdMethod or
 * initAdConfig, and both continue to queryCloseSwitch, which calls initAdSdk. When that succeeds
 * with splash ads on, it leads to detectEmulator and then loadSplashAd. The network steps share
 * loadCount for retries, and the branches that finish the flow call goToMainActivity.
 */
package com.syderex.alll.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.syderex.alll.App;
import com.syderex.alll.MainActivity;
import com.syderex.alll.R;
import com.syderex.alll.ad.AdActivity;
import com.syderex.alll.ad.AdConfig;
import com.syderex.alll.ad.TTAdManagerHolder;
import com.syderex.alll.ad.UIUtils;
import com.syderex.alll.base.BaseActivity;
import com.syderex.alll.entity.AdConfigModel;
import com.syderex.alll.entity.CancelModel;
import com.syderex.alll.util.EmulatorDetector;
import com.syderex.alll.util.SharedPreferencesUtils;
import com.syderex.alll.util.Util;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.rxjava3.observers.ResourceObserver;

import java.util.Map;

import rxhttp.wrapper.param.RxHttp;

public class LauncherActivity extends BaseActivity {

    /**
     * Timeout in milliseconds passed to loadSplashAd; 3500 gives the SDK up to 3.5 seconds to
     * deliver the splash ad.
     */
    private static final int AD_TIME_OUT = 3500;
    private static final int flashTime = 800;
    /**
     * One attempt counter shared by queryAdMethod, initAdConfig and queryCloseSwitch. It starts at 1 and
     * each failure adds one until it passes 2, so the first chain gets three attempts. Any later
     * chain starts from the count left behind and so gets fewer.
     */
    private int loadCount = 1;

    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;
    @BindView(R.id.beian_numb)
    TextView beian_numb;

    private long timeStart = 0;
    private float timeUsed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both window settings come before super.onCreate because requestWindowFeature has to run
        // before any content is added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void init() {
        // Analytics is set up before the brought-to-front check, so it runs even when this launch
        // finishes at once.
        initUmeng();
        Intent intent = getIntent();
        // This flag is set when the intent brings an existing task to the front; finishing here
        // keeps the ad flow from starting again over the running app.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Resets the static ad state held on AdActivity so values from an earlier launch in the
        // same process do not carry into this one.
        AdActivity.lastWatchVideo = 0;
        AdActivity.lastShowDialog = 0;
        AdActivity.onlyOneVideo=true;
        // When the app id is "1" or there is no splash code id, the request with the fixed key
        // fills in every code id; otherwise initAdConfig queries with the stored app id and keeps
        // the ids it already has.
        if ("1".equals(AdConfig.getAdAppId())||TextUtils.isEmpty(AdConfig.getSplashCodeId())) {
            queryAdMethod();
        } else {
            initAdConfig();
        }
        beian_numb.setText(Util.getbeianhao());
    }

    private void initUmeng() {
        // Registers the analytics SDK with the key from AdConfig and the channel string resource,
        // then turns on automatic page tracking.
        UMConfigure.init(this,AdConfig.UmengId, getString(R.string.channel),UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the exit transition, so the switch to the main
        // screen is not animated.
        overridePendingTransition(0, 0);
    }

    /**
     * Reads per-channel ad switches and then calls initAdSdk. It calls initAdSdk exactly once,
     * either on success or after the shared retries run out.
     */
    private void queryCloseSwitch() {
        // The query is tagged with the channel resource; RxLife.toMain delivers the callbacks on
        // the main thread and ties the request to this activity's lifecycle.
        RxHttp.get("api/vip/queryCloseSwitch")
                .add("channel", App.getContext().getString(R.string.channel))
                .asClass(CancelModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new ResourceObserver<CancelModel>() {
                    @Override
                    public void onNext(CancelModel obj) {
                        // Each entry's sName picks one flag, and an isOpen of "1" turns that flag
                        // on; any other isOpen turns it off, and unknown sNames are ignored. For
                        // example, sName "2" with isOpen "0" sets Videoshow to false.
                        if (obj.getCode() == 200) {
                            for (CancelModel.ObjDTO objDTO : obj.getObj()) {
                                switch (objDTO.getSName()) {
                                    case "1":
                                        AdConfig.isShowSplashAd = objDTO.getIsOpen().equals("1");
                                        break;
                                    case "2":
                                        AdConfig.Videoshow=objDTO.getIsOpen().equals("1");
                                        break;
                                    case "3":
                                        AdConfig.Dialogshow=objDTO.getIsOpen().equals("1");
                                        break;
                                    case "4":
                                        AdConfig.Bannershow=objDTO.getIsOpen().equals("1");
                                        break;
                                    case "5":
                                        AdConfig.Feedshow=objDTO.getIsOpen().equals("1");
                                        break;
                                }
                            }
                        } else {
                            // A non-200 reply turns all ads off but still continues to initAdSdk.
                            AdConfig.adDisable=true;
                        }
                        // Reached for both reply codes, so any reply that arrives moves the chain
                        // on to initAdSdk.
                        initAdSdk();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Retries re-enter queryCloseSwitch with a new request. Once loadCount is over 2,
                        // the flow moves on without the switches.
                        if (loadCount > 2) {
                            initAdSdk();
                        } else {
                            loadCount++;
                            queryCloseSwitch();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initAdSdk() {
        // An empty splash code id forces adDisable, so the delayed step below skips SDK setup and
        // opens the main screen.
        if (TextUtils.isEmpty(AdConfig.getSplashCodeId())) {
            AdConfig.adDisable = true;
        }
        // The Handler binds to the current thread's looper. This method is reached from
        // main-thread callbacks, so the 500 ms delayed step also runs on the main thread.
        new Handler().postDelayed(() -> {
            if (!AdConfig.adDisable) {
                Log.i(AdConfig.AD_LOG_TAG, "开始初始化" );
                // Both SDK callbacks wrap navigation in runOnUiThread, so MainActivity is started
                // on the main thread whichever thread delivers them.
                TTAdManagerHolder.init(new TTAdSdk.Callback() {
                    @Override
                    public void success() {
                        Log.i(AdConfig.AD_LOG_TAG, "初始化成功" );
                        // With splash ads on, the emulator check decides whether loadSplashAd
                        // runs; otherwise the main screen opens with no splash.
                        if (AdConfig.isShowSplashAd) {
                            detectEmulator();
                        } else {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    goToMainActivity();
                                }
                            });

                        }
                    }

                    @Override
                    public void fail(int i, String s) {
                        Log.i(AdConfig.AD_LOG_TAG, "初始化失败" );
                        // A failed SDK setup marks ads off in AdConfig before the main screen
                        // opens.
                        AdConfig.adDisable=true;
                        runOnUiThread(new Runnable() {
                            public void run() {
                                goToMainActivity();
                            }
                        });
                    }
                });
            } else {
                goToMainActivity();
            }
        }, 500);

    }

    /**
     * First-run config request. It fills every ad code id from the reply map, then continues to
     * queryCloseSwitch.
     */
    private void queryAdMethod() {
        // Sends a fixed key instead of the stored app id; the reply supplies the app id itself at
        // the appName entry.
        RxHttp.postForm("api/queryConfigByKey")
                .add("key", "com.dwabsxp.aavkgvptd.xpmh")
                .asClass(AdConfigModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new ResourceObserver<AdConfigModel>() {
                    @Override
                    public void onNext(AdConfigModel obj) {
                        if (obj.getCode() == 200) {
                            Map<String, String> settings = obj.getObj();
                            if (settings != null) {
                                // Each ad code id is read from its own map key; a key missing from
                                // the map passes null to its setter.
                                AdConfig.setAdAppId(settings.get("appName"));
                                AdConfig.setSplashCodeId(settings.get("huawei"));
                                AdConfig.setVideoCodeId(settings.get("vivo"));
                                AdConfig.setDialogCodeId(settings.get("xiaomi"));
                                AdConfig.setBannerCodeId(settings.get("oppo"));
                                AdConfig.setFeedCodeId(settings.get("three"));

                                // In this branch closeAd can only turn adDisable on, never back
                                // off.
                                if (obj.getCloseAd() == 1) {
                                    AdConfig.adDisable = true;
                                }
                                // The server's vacation value is the default. An adMode of "1" to
                                // "5" replaces it with a fixed constant, and any other adMode,
                                // null included, keeps the server value.
                                AdConfig.vacation = obj.getVacation();
                                String adMode = settings.get("adMode");
                                if ("1".equals(adMode)) {
                                    AdConfig.vacation = AdConfig.VACATION_OFF_WORK;
                                } else if ("2".equals(adMode)) {
                                    AdConfig.vacation = AdConfig.VACATION_HOLIDAY;
                                } else if ("3".equals(adMode)) {
                                    AdConfig.vacation = AdConfig.VACATION_OFF_WORK_NOSPLASHAD;
                                } else if ("4".equals(adMode)) {
                                    AdConfig.vacation = AdConfig.VACATION_OFF_WORK_NOPOPAD;
                                } else if ("5".equals(adMode)) {
                                    AdConfig.vacation = AdConfig.VACATION_OFF_WORK_NOBANNERAD;
                                }
                                String adDelay = settings.get("adDelay");
                                if (!TextUtils.isEmpty(adDelay)) {
                                    try {
                                        // adDelay arrives in minutes and is stored in
                                        // milliseconds: "2" gives 2 * 60 * 1000 = 120000. A value
                                        // that fails to parse leaves AdDelay as it was.
                                        AdActivity.AdDelay = Integer.parseInt(adDelay) * 60 * 1000;
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Splash ads are turned off only when zol is non-empty or the mode
                                // is VACATION_OFF_WORK_NOSPLASHAD, and AdConfig's device check on
                                // the next line also returns true. For example, adMode "3" with
                                // that check false still leaves them on.
                                if (!TextUtils.isEmpty(settings.get("zol")) || AdConfig.vacation == AdConfig.VACATION_OFF_WORK_NOSPLASHAD) {
                                    if (AdConfig.isHuawei()) {
                                        AdConfig.isShowSplashAd = false;
                                    } else {
                                        AdConfig.isShowSplashAd = true;
                                    }
                                } else {
                                    AdConfig.isShowSplashAd = true;
                                }
                            } else {
                                // Without a settings map, adDisable is assigned outright from
                                // closeAd, so a reply with closeAd 0 turns it back off.
                                AdConfig.adDisable = (obj.getCloseAd() == 1);
                            }
                        } else {
                            AdConfig.adDisable = (obj.getCloseAd() == 1);
                        }
                        // Moves on to the switch query after any reply, whatever its code.
                        queryCloseSwitch();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Retries reuse the shared loadCount; once it passes 2, the chain
                        // continues without this config.
                        if (loadCount > 2) {
                            queryCloseSwitch();
                        } else {
                            loadCount++;
                            queryAdMethod();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initAdConfig() {
        // Queries with the stored app id as key. Unlike queryAdMethod, it leaves the ad code ids
        // untouched and only updates the flags, the mode and the delay.
        RxHttp.postForm("api/queryConfigByKey")
                .add("key", AdConfig.getAdAppId())
                .asClass(AdConfigModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new ResourceObserver<AdConfigModel>() {
                    @Override
                    public void onNext(AdConfigModel obj) {
                        if (obj.getCode() == 200) {
                            Map<String, String> settings = obj.getObj();
                            if (settings != null) {
                                // Ads are switched off when status is "0" and the entry under this
                                // build's channel name equals "1.3", ignoring case; both
                                // conditions must match.
                                if (("0".equals(settings.get("status"))) && "1.3".equalsIgnoreCase(settings.get(getString(R.string.channel)))) {
                                    AdConfig.adDisable = true;
                                }

                                if (obj.getCloseAd() == 1) {
                                    AdConfig.adDisable = true;
                                }
                                AdConfig.vacation = obj.getVacation();
                                String adMode = settings.get("adMode");
                                if ("1".equals(adMode)) {
                                    AdConfig.vacation = AdConfig.VACATION_OFF_WORK;
                                } else if ("2".equals(adMode)) {
                                    AdConfig.vacation = AdConfig.VACATION_HOLIDAY;
                                } else if ("3".equals(adMode)) {
                                    AdConfig.vacation = AdConfig.VACATION_OFF_WORK_NOSPLASHAD;
                                } else if ("4".equals(adMode)) {
                                    AdConfig.vacation = AdConfig.VACATION_OFF_WORK_NOPOPAD;
                                } else if ("5".equals(adMode)) {
                                    AdConfig.vacation = AdConfig.VACATION_OFF_WORK_NOBANNERAD;
                                }
                                String adDelay = settings.get("adDelay");
                                if (!TextUtils.isEmpty(adDelay)) {
                                    try {
                                        AdActivity.AdDelay = Integer.parseInt(adDelay) * 60 * 1000;
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (!TextUtils.isEmpty(settings.get("zol")) || AdConfig.vacation == AdConfig.VACATION_OFF_WORK_NOSPLASHAD) {
                                    if (AdConfig.isHuawei()) {
                                        AdConfig.isShowSplashAd = false;
                                    } else {
                                        AdConfig.isShowSplashAd = true;
                                    }
                                } else {
                                    AdConfig.isShowSplashAd = true;
                                }
                            } else {
                                AdConfig.adDisable = (obj.getCloseAd() == 1);
                            }
                        } else {
                            AdConfig.adDisable = (obj.getCloseAd() == 1);
                        }
                        queryCloseSwitch();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures here use up the same counter that queryCloseSwitch reads. After
                        // three failures here loadCount is 3, so a single failure there already
                        // moves on to initAdSdk.
                        if (loadCount > 2) {
                            queryCloseSwitch();
                        } else {
                            loadCount++;
                            initAdConfig();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }


                });
    }


    /**
     * 加载开屏广告
     */
    private void loadSplashAd() {
        // The value from getsplan in the "adsp" store is compared with the current time in
        // milliseconds. A splash shows only when at least AdActivity.AdDelay has passed and ads
        // are on. For example, with AdDelay 120000 and 60000 ms elapsed, it skips straight to the
        // main screen.
        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(App.getContext(), "adsp");
        if ((System.currentTimeMillis() - sharedPreferencesUtils.getsplan()) >= AdActivity.AdDelay && !AdConfig.adDisable) {
            // setsplan runs before loading, so the interval restarts even when the load later
            // fails.
            sharedPreferencesUtils.setsplan();

            // Pixel sizes go to the image size and dp sizes go to the express view size; both
            // cover the full screen.
            int widthPixels = UIUtils.getScreenWidthInPx(this);
            int heightPixels = UIUtils.getScreenHeight(this);
            float width = UIUtils.getScreenWidthDp(this);
            float height = UIUtils.px2dip(this, heightPixels);
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(AdConfig.getSplashCodeId())
                    .setExpressViewAcceptedSize(width, height)
                    .setImageAcceptedSize(widthPixels, heightPixels)
                    .build();
            TTAdNative ttAdNative = TTAdManagerHolder.get().createAdNative(this);
            // Load success does nothing by itself, because the ad is shown only once rendering
            // succeeds. A load or render failure opens the main screen.
            ttAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
                @Override
                public void onSplashLoadSuccess(CSJSplashAd ad) {


                }

                @Override
                public void onSplashLoadFail(CSJAdError error) {
                    goToMainActivity();
                }

                @Override
                public void onSplashRenderSuccess(CSJSplashAd ad) {
                    if (ad == null) {
                        return;
                    }
                    // The container is made visible before the ad view is attached to it.
                    mSplashContainer.setVisibility(View.VISIBLE);
                    ad.showSplashView(mSplashContainer);
                    ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                        @Override
                        public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                            Log.d(AdConfig.AD_LOG_TAG, "onAdShow");
                        }

                        @Override
                        public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                            Log.d(AdConfig.AD_LOG_TAG, "onAdClicked");
                        }

                        @Override
                        public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                            // Closing the ad, whatever the close type passed in, is what moves on
                            // to the main screen.
                            goToMainActivity();
                        }
                    });
                }

                @Override
                public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                    goToMainActivity();
                }
            }, AD_TIME_OUT);
        } else {
            // loadSplashAd is called from detectEmulator's main-thread runnable, so runOnUiThread
            // here runs the navigation at once.
            runOnUiThread(new Runnable() {
                public void run() {
                    goToMainActivity();
                }
            });

        }
    }

    final void goToMainActivity() {
        // Starts MainActivity, detaches any splash view from the container, then finishes through
        // the no-animation override above.
        startActivity(new Intent(this, MainActivity.class));
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        finish();
    }

    /**
     * Runs the emulator check and posts the result to the main thread. On an emulator, ads are
     * turned off and the main screen opens.
     */
    final void detectEmulator() {
        // setCheckQumeProps(false) leaves that property check out of the detection.
        EmulatorDetector.with(LauncherActivity.this)
                .setDebug(false)
                .setCheckQumeProps(false)
                .detect(new EmulatorDetector.OnEmulatorDetectorListener() {
                    @Override
                    public void onResult(final boolean isEmulator) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An emulator result marks ads off and skips the splash; otherwise
                                // loadSplashAd still applies its interval check.
                                if (isEmulator) {
                                    AdConfig.adDisable = true;
                                    Log.i("8989", "run: " + EmulatorDetector.getDeviceInfo());
                                    goToMainActivity();
                                } else {
                                    loadSplashAd();
                                    Log.i("8989", "run: " + EmulatorDetector.getDeviceInfo());
                                }
                            }
                        });
                    }
                });

    }
}
