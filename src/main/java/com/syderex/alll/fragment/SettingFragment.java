/*
 * Builds the settings screen. `init` shows a feed ad in `fl`, sets the toggle icon from the stored
 * notice state in `TTAdManagerHolder`, shows the toggle only for three channel values, and fills
 * `beian_numb` from `Util`. `viewClick` routes taps to feedback, about or one of the two
 * `PrivacyActivity` rule pages, or flips the notice state. Each toggle tap reads `getNoticeState`,
 * writes the opposite through `updateNotice` and swaps the icon to match, so the stored state and
 * the icon stay in step.
 */
package com.syderex.alll.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.syderex.alll.R;
import com.syderex.alll.activity.AboutActivity;
import com.syderex.alll.activity.FeedbackActivity;
import com.syderex.alll.activity.PrivacyActivity;
import com.syderex.alll.ad.AdFragment;
import com.syderex.alll.ad.TTAdManagerHolder;
import com.syderex.alll.util.Util;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SettingFragment extends AdFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.qib_user_notice)
    ImageView qib_user_notice;
    @BindView(R.id.qtv_user_notice)
    TextView qtv_user_notice;
    /**
     * `fl` uses an id from `com.host.app.res.R` rather than this module's `R`, so the inflated
     * layout must contain that id.
     */
    @BindView(com.host.app.res.R.id.fl)
    FrameLayout fl;
    @BindView(R.id.beian_numb)
    TextView beian_numb;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_ui;
    }

    @Override
    protected void init() {
        showFeedAd(fl);
        // The icon has to match the stored state on every `init`, because `viewClick` picks the
        // next value from `getNoticeState`, not from the icon.
        if (TTAdManagerHolder.getNoticeState()) {
            qib_user_notice.setImageResource(R.mipmap.icon_set_notice_open);
        } else {
            qib_user_notice.setImageResource(R.mipmap.icon_set_notice_close);
        }
        // The channel comes from a string resource, so visibility is fixed per build; any value
        // other than the three listed hides both the icon and its label.
        if ("vivo".equals(getString(R.string.channel))||"xiaomi".equals(getString(R.string.channel))||"baidu".equals(getString(R.string.channel))) {
            qib_user_notice.setVisibility(View.VISIBLE);
            qtv_user_notice.setVisibility(View.VISIBLE);
        }else {
            qib_user_notice.setVisibility(View.GONE);
            qtv_user_notice.setVisibility(View.GONE);
        }
        beian_numb.setText(Util.getbeianhao());
    }

    /**
     * Both the icon and its text label flip the same setting, while the other four ids only open
     * screens.
     */
    @OnClick({R.id.feedback, R.id.policy, R.id.layoutPrivacy, R.id.layoutAbout, R.id.qib_user_notice, R.id.qtv_user_notice})
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.feedback:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            case R.id.policy:
                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowUserAgreement);
                break;
            case R.id.layoutPrivacy:
                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowPolicy);
                break;
            case R.id.layoutAbout:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.qtv_user_notice:
            case R.id.qib_user_notice:
                if (TTAdManagerHolder.getNoticeState()) {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_close);
                    TTAdManagerHolder.updateNotice(false);
                    Toast.makeText(getActivity(), "个性化推荐已关闭", Toast.LENGTH_SHORT).show();
                } else {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_open);
                    TTAdManagerHolder.updateNotice(true);
                    Toast.makeText(getActivity(), "个性化推荐已开启", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

}
