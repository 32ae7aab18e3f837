/*
 * About screen with a back button that closes the activity and a label showing the build's version
 * name with a "V" prefix, for example "V1.3".
 */
package com.syderex.alll.activity;

import android.widget.TextView;

import butterknife.BindView;

import com.syderex.alll.BuildConfig;
import com.syderex.alll.R;
import com.syderex.alll.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class AboutActivity extends BaseActivity {
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.version)
    TextView version;

    @Override
    protected void init() {
        topBar.setTitle("关于我们");
        topBar.addLeftImageButton(R.mipmap.icon_back, R.id.top_bar_right_text)
                .setOnClickListener(v -> finish());
        version.setText("V" + BuildConfig.VERSION_NAME);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.about_ui;
    }
}
