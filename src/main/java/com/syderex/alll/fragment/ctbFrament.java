/*
 * Lists every `CtModel` row in a two-column grid and puts a video ad in front of both opening an
 * item and adding a new one. A tap records `type` (1 together with the item position, or 0 for
 * `qib1`) and calls `showVideoAd`. `fragmentAdClose` then calls `AddctActivity.showDetail` with
 * the item's id, or with -1, and resets `type`. `onResume` reloads the whole table into the
 * adapter each time.
 */
package com.syderex.alll.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.syderex.alll.R;
import com.syderex.alll.activity.AddctActivity;
import com.syderex.alll.ad.AdFragment;
import com.syderex.alll.adapter.Tab3Adapter;
import com.syderex.alll.entity.CtModel;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.litepal.LitePal;

public class ctbFrament extends AdFragment {
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.qib1)
    QMUIAlphaImageButton qib1;
    @BindView(com.host.app.res.R.id.rv)
    RecyclerView rv;
    @BindView(com.host.app.res.R.id.fl)
    FrameLayout fl;

    private Tab3Adapter madapter = new Tab3Adapter();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ctb;
    }

    @Override
    protected void init() {
        topbar.setTitle("错题本");
        showFeedAd(fl);
        rv.setLayoutManager(new GridLayoutManager(mActivity, 2));
        rv.setAdapter(madapter);
        madapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // `pos` is read later in `fragmentAdClose`, against whatever data the adapter
                // holds at that point.
                type = 1;
                pos = position;
                showVideoAd();
            }
        });
    }

    /**
     * -1 means nothing is pending; the switch below acts only on 0 and 1.
     */
    int type = -1;
    int pos = -1;

    @Override
    protected void fragmentAdClose() {
        topbar.post(new Runnable() {
            public void run() {
                switch (type) {
                    case 1:
                        AddctActivity.showDetail(mActivity, madapter.getItem(pos).id);
                        break;
                    case 0:
                        // -1 is passed in place of an item id when `qib1` set `type` to 0.
                        AddctActivity.showDetail(mActivity, -1);
                        break;
                }
                // The reset means the next ad close opens nothing unless a new tap sets `type`;
                // `pos` keeps its old value.
                if (type != -1)
                    type = -1;
            }
        });
    }

    @OnClick({R.id.qib1})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.qib1:
                type = 0;
                showVideoAd();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Replaces the list with a fresh query, so rows added or changed elsewhere appear when the
        // fragment resumes.
        madapter.setNewInstance(LitePal.findAll(CtModel.class));
    }
}
