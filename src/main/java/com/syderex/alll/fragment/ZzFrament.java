/*
 * Screen with three buttons: each records a type of 0, 1 or 2 and plays a video ad, and when the
 * ad closes the stored type opens `TomatoActivity` for that type and is reset to -1. `onResume`
 * totals the `timeall` column of `ZzModel` rows for each `timetype` through LitePal. It shows each
 * total, formatted by `DateUtils.getcoutday`, in `tv1` to `tv3`.
 */
package com.syderex.alll.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syderex.alll.R;
import com.syderex.alll.activity.TomatoActivity;
import com.syderex.alll.ad.AdFragment;
import com.syderex.alll.entity.ZzModel;
import com.syderex.alll.util.DateUtils;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.litepal.LitePal;

public class ZzFrament extends AdFragment {
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.qib1)
    QMUIAlphaImageButton qib1;
    @BindView(R.id.qib2)
    QMUIAlphaImageButton qib2;
    @BindView(R.id.qib3)
    QMUIAlphaImageButton qib3;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.tv3)
    TextView tv3;
    @BindView(com.host.app.res.R.id.fl)
    FrameLayout fl;

    /**
     * -1 means no launch is pending, so an ad close that follows no button tap opens nothing.
     */
    int type = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_zz;
    }

    @Override
    protected void init() {

        LayoutInflater layoutInflater = getLayoutInflater();
        // With a null parent, the layout params of `item_head`'s root are not applied;
        // `addLeftView` puts the view in the topbar's left slot under the
        // `qmui_topbar_item_left_back` id.
        View viewitem = layoutInflater.inflate(R.layout.item_head, null);
        topbar.addLeftView(viewitem, R.id.qmui_topbar_item_left_back);
        showFeedAd(fl);
    }

    @Override
    protected void fragmentAdClose() {
        // Posting to `topbar`'s message queue defers the launch until the current main-thread work
        // has finished.
        topbar.post(new Runnable() {
            public void run() {
                if (type != -1)
                    TomatoActivity.show(mActivity, type);
                // The reset stops a later ad close without a new tap from reopening the same
                // screen.
                type = -1;
            }
        });
    }

    @OnClick({R.id.qib1, R.id.qib2, R.id.qib3})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.qib1:
                type = 0;
                showVideoAd();
                break;
            case R.id.qib2:
                type = 1;
                showVideoAd();
                break;
            case R.id.qib3:
                type = 2;
                showVideoAd();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The totals are re-read on every resume, so time recorded while away shows on return;
        // each `Integer` result is unboxed into an `int`.
        int cou0 = LitePal.where("timetype = ?", "0").sum(ZzModel.class, "timeall", Integer.class);
        int cou1 = LitePal.where("timetype = ?", "1").sum(ZzModel.class, "timeall", Integer.class);
        int cou2 = LitePal.where("timetype = ?", "2").sum(ZzModel.class, "timeall", Integer.class);
        tv1.setText(DateUtils.getcoutday(cou0));
        tv2.setText(DateUtils.getcoutday(cou1));
        tv3.setText(DateUtils.getcoutday(cou2));
    }
}
