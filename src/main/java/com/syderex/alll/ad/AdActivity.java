/*
 * Base activity that rations ads by time: each ad kind may run only when its stored time in the
 * "adsp" preferences is at least AdDelay old, and then AdConfig's channel and vacation switches
 * decide what AdManager is asked for. A rewarded video is tied to the requesting class through the
 * static curVideoClass and finished by adClose when an ADCloseEvent arrives over EventBus, which
 * is why registration happens in onCreate and ends in onDestroy.
 */
package com.syderex.alll.ad;

import android.os.Bundle;
import android.view.ViewGroup;

import com.syderex.alll.App;
import com.syderex.alll.base.BaseActivity;
import com.syderex.alll.util.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 广告基类
 */
public abstract class AdActivity extends BaseActivity {
    /**
     * Set when a dialog ad load is started and cleared again by adDialogClose.
     */
    protected boolean isShowDialog = false;
    /*是否仅显示一次激励视频广告*/
    public static boolean onlyOneVideo = true;
    /**
     * Shared interval in milliseconds for every timed check here and in AdFragment: 60*60*1000 =
     * 3600000.
     */
    public static long AdDelay=60*60*1000;//广告播放间隔，3600000一小时
    public static long lastWatchVideo = 0;
    /**
     * In-memory time of the last dialog request; starting at 0 means the first showFeedAd check
     * always passes.
     */
    public static long lastShowDialog = 0;
    public static String curVideoClass=null;//记录当前视频activity的名字
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 激励视频广告回调
     */
    protected void adCloseCallBack() {
    }


    /**
     * 显示激励视频广告
     */
    protected void showVideoAd() {
        if (AdConfig.adDisable){
            adCloseCallBack();
            return;
        }
        SharedPreferencesUtils preferencesUtils=new SharedPreferencesUtils(App.getContext(),"adsp");
        // Example: a stored value 30 minutes old gives 1800000 < 3600000, so adCloseCallBack runs
        // at once without an ad; when an ad is requested instead, the callback comes later through
        // adClose.
        if(System.currentTimeMillis()-preferencesUtils.getvideoad()>=AdDelay) {
            preferencesUtils.setvideoad();
            // Recorded before the request so adClose can tell which class asked for the video.
            curVideoClass=getClass().getName();
            if (AdConfig.vacation==AdConfig.VACATION_HOLIDAY) {/*节假日*/
                AdManager.getInstance().setActivity(this).showVideoAdOnce();
            } else if (AdConfig.isHuawei()) {
                adCloseCallBack();
            } else {
                AdManager.getInstance().setActivity(this).showVideoAdOnce();
            }
        }else{
            adCloseCallBack();
        }
    }




    private void loadDialogAd() {
        if(AdConfig.vacation==AdConfig.VACATION_WORKING||(AdConfig.isHuawei()&&AdConfig.vacation==AdConfig.VACATION_OFF_WORK_NOPOPAD))/*上班 或者 华为渠道下班不展示弹窗时不显示弹窗*/
            return;
        isShowDialog = true;
        AdManager.getInstance().setActivity(this).loadDialogAdNew();
    }

    private void showBannerAd(ViewGroup bannerBase) {
        if(AdConfig.isHuawei()&&AdConfig.vacation==AdConfig.VACATION_OFF_WORK_NOBANNERAD)/*华为渠道*/
            return;
        AdManager.getInstance().setActivity(this).showBannerBottom(bannerBase);
    }

    /**
     * 显示广告-二级页面 两个Banner
     */
    protected void showSecondPageAd_TwoBanner(ViewGroup bannerBase, ViewGroup bannerBase1) {
        if (AdConfig.adDisable)
            return;
        SharedPreferencesUtils preferencesUtils=new SharedPreferencesUtils(App.getContext(),"adsp");
        if(System.currentTimeMillis()-preferencesUtils.getbanner()>=AdDelay){
            preferencesUtils.setbanner();
            // Set before loadDialogAd, so it counts even when loadDialogAd returns early, and it
            // holds back showFeedAd for the next AdDelay.
            lastShowDialog = System.currentTimeMillis();
            loadDialogAd();
            if (AdConfig.vacation!=AdConfig.VACATION_WORKING)
                showBannerAd(bannerBase1);
            showBannerAd(bannerBase);
        }

    }

    /**
     * 显示广告-二级页面 一个Banner
     */
    protected void showSecondPage_OneBanner(ViewGroup bannerBase) {
        if (AdConfig.adDisable)
            return;
        SharedPreferencesUtils preferencesUtils=new SharedPreferencesUtils(App.getContext(),"adsp");
        if(System.currentTimeMillis()-preferencesUtils.getbanner()>=AdDelay){
            preferencesUtils.setbanner();
            loadDialogAd();//加载插屏，不会立即显示
            showBannerAd(bannerBase);
        }
    }

    //信息流
    protected void showFeedAd(ViewGroup flInfo){//仅在上个界面未显示弹窗的情况下显示信息流广告
        if (AdConfig.adDisable)
            return;
        SharedPreferencesUtils preferencesUtils=new SharedPreferencesUtils(App.getContext(),"adsp");
        if(System.currentTimeMillis()-preferencesUtils.getfeed()>=AdDelay){
            preferencesUtils.setfeed();
            // Both windows must have passed, but setfeed above runs either way: a dialog 10
            // minutes ago (600000 < 3600000) blocks this feed ad and also restarts the feed
            // window.
            if(System.currentTimeMillis()-lastShowDialog>=AdDelay) {
                //没超过广告间隔不能显示
                AdManager.getInstance().setActivity(this).loadExpressAd(flInfo);
            }

        }

    }

    /**
     * 视频广告关闭，执行激励视频广告回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(ADCloseEvent adCloseEvent) {
        // Only the class that requested the video reacts; clearing curVideoClass makes any later
        // subscriber of the same class see null and skip this event.
        if(getClass().getName().equals(curVideoClass)) {
            curVideoClass=null;
            adCloseCallBack();
        }
    }

    /**
     * 弹窗广告关闭，重置弹窗状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(ADDialogCloseEvent adDialogCloseEvent) {
        if (isShowDialog)
            isShowDialog = false;
    }
}
