/*
 * Fragment counterpart of AdActivity for feed and rewarded video ads, reading the same "adsp"
 * stored times and AdActivity.AdDelay, so a feed or video ad in a fragment also holds back the
 * activity ones for the same interval and the reverse. The video hand-off uses the static
 * AdActivity.curVideoClass, and the EventBus registration between onCreate and onDestroy is what
 * delivers ADCloseEvent to adClose, which then calls fragmentAdClose.
 */
package com.syderex.alll.ad;

import android.os.Bundle;
import android.view.ViewGroup;

import com.syderex.alll.App;
import com.syderex.alll.base.BaseFragment;
import com.syderex.alll.util.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment的广告基类
 */
public abstract class AdFragment extends BaseFragment {
    private boolean isShowDialog = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //信息流
    protected void showFeedAd(ViewGroup flInfo){
        if (AdConfig.adDisable)
            return;
        SharedPreferencesUtils preferencesUtils=new SharedPreferencesUtils(App.getContext(),"adsp");
        // Unlike the activity version there is no lastShowDialog check; requireActivity throws
        // IllegalStateException when the fragment is not attached.
        if(System.currentTimeMillis()-preferencesUtils.getfeed()>=AdActivity.AdDelay) {
            preferencesUtils.setfeed();
                AdManager.getInstance().setActivity(requireActivity()).loadExpressAd(flInfo);
        }
    }

    public void showVideoAd() {
        if (AdConfig.adDisable){
            fragmentAdClose();
            return;
        }
        SharedPreferencesUtils preferencesUtils=new SharedPreferencesUtils(App.getContext(),"adsp");
        if(System.currentTimeMillis()-preferencesUtils.getvideoad()>=AdActivity.AdDelay) {
            preferencesUtils.setvideoad();
            // Writes the fragment's class name into the slot AdActivity uses, so an activity
            // subscriber will not match this video's close event.
            AdActivity.curVideoClass=getClass().getName();
            if (AdConfig.vacation==AdConfig.VACATION_HOLIDAY) {/*节假日*/
                AdManager.getInstance().setActivity(requireActivity()).showVideoAdOnce();
            } else if (AdConfig.isHuawei()) {
                fragmentAdClose();
            } else {
                AdManager.getInstance().setActivity(requireActivity()).showVideoAdOnce();
            }
        }else{
            fragmentAdClose();
        }
    }

    /**
     * Override to continue after a video: it runs directly when ads are off, the interval has not
     * passed, or the channel is huawei outside holiday mode.
     */
    protected void fragmentAdClose(){
    }


    /**
     * 视频广告关闭，执行广告关闭回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(ADCloseEvent adCloseEvent) {
        if(getClass().getName().equals(AdActivity.curVideoClass)) {
            AdActivity.curVideoClass=null;
            fragmentAdClose();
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
