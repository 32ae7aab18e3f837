/*
 * Static ad settings shared by the process: on/off switches, the vacation mode that AdActivity and
 * AdFragment compare against the VACATION_ constants, ad placement ids behind plain getters and
 * setters, and channel checks that read the R.string.channel resource. Nothing here is persisted,
 * so values set at runtime last only for the process.
 */
package com.syderex.alll.ad;

import com.syderex.alll.App;
import com.syderex.alll.R;

public class AdConfig {
    public static final String AD_LOG_TAG = "广告TAG";
    /**
     * Modes 4 and 5 are tested together with isHuawei in AdActivity: 4 skips the dialog ad and 5
     * skips banners.
     */
    public static final int VACATION_WORKING = 0;//上班
    public static final int VACATION_OFF_WORK = 1;//下班
    public static final int VACATION_HOLIDAY = 2;//节假日
    public static final int VACATION_OFF_WORK_NOSPLASHAD = 3;//下班,华为，开屏不展示广告
    public static final int VACATION_OFF_WORK_NOPOPAD = 4;//下班,华为，弹窗不展示
    public static final int VACATION_OFF_WORK_NOBANNERAD = 5;//下班,华为，文字广告不展示
    public static boolean isShowAd=true;
    public static boolean isShowSplashAd=true;//开屏广告
    public static boolean Bannershow=true;//底部广告，文字/信息流
    public static boolean Dialogshow=true;//弹出广告
    public static boolean Feedshow=true;//信息流广告
    public static boolean Videoshow=true;//激励视频广告
    public static String UmengId = "YOUR_UMENG_APP_KEY";

    private static String AD_APP_ID = "YOUR_AD_APP_ID";
    private static String SplashCodeId = "YOUR_SPLASH_CODE_ID";
    private static String BannerCodeId = "YOUR_BANNER_CODE_ID";
    private static String BannerCodeId_600x150 = "";
    private static String VideoCodeId = "YOUR_VIDEO_CODE_ID";
    private static String DialogCodeId = "YOUR_DIALOG_CODE_ID";
    private static String FeedCodeId = "YOUR_FEED_CODE_ID";
    /**
     * Holiday mode shows the rewarded video even on the huawei channel, and working mode skips the
     * dialog ad and the second banner.
     */
    public static int vacation = VACATION_OFF_WORK;//上下班开关---0：上班，1：下班，2：节假日，3-5：下班且华为渠道部分广告不展示
    /**
     * Defaults to false, so ads run unless it is set; when true the video methods call their close
     * callback at once and the other show methods return without requesting anything.
     */
    public static boolean adDisable;//广告总开关，true:不显示广告


    public static boolean isIsShowSplashAd() {
        return isShowSplashAd;
    }

    public static void setIsShowSplashAd(boolean isShowSplashAd) {
        AdConfig.isShowSplashAd = isShowSplashAd;
    }

    public static String getAdAppId() {
        return AD_APP_ID;
    }

    public static String getSplashCodeId() {
        return SplashCodeId;
    }

    public static String getVideoCodeId() {
        return VideoCodeId;
    }

    public static String getDialogCodeId() {
        return DialogCodeId;
    }

    public static String getBannerCodeId() {
        return BannerCodeId;
    }

    public static void setAdAppId(String adAppId) {
        AD_APP_ID = adAppId;
    }

    public static void setSplashCodeId(String splashCodeId) {
        SplashCodeId = splashCodeId;
    }

    public static void setVideoCodeId(String videoCodeId) {
        VideoCodeId = videoCodeId;
    }

    public static void setDialogCodeId(String dialogCodeId) {
        DialogCodeId = dialogCodeId;
    }

    public static void setBannerCodeId(String bannerCodeId) {
        BannerCodeId = bannerCodeId;
    }

    public static String getBannerCodeId_600x150() {
        return BannerCodeId_600x150;
    }

    public static void setBannerCodeId_600x150(String bannerCodeId_600x150) {
        BannerCodeId_600x150 = bannerCodeId_600x150;
    }

    public static String getFeedCodeId() {
        return FeedCodeId;
    }

    public static void setFeedCodeId(String feedCodeId) {
        FeedCodeId = feedCodeId;
    }

    /**
     * Looks up the string resource on each call; String.equals makes the match case-sensitive, so
     * "Huawei" would not count.
     */
    public static boolean isHuawei() {
        return "huawei".equals(App.getContext().getString(R.string.channel));
    }

    public static boolean isVivo() {
        return "vivo".equals(App.getContext().getString(R.string.channel));
    }
}
