/*
 * Feedback screen with a text field and a submit button. Submitting shows a success tip, empties
 * the field and closes the activity; the entered text is not read here.
 */
package com.syderex.alll.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syderex.alll.R;
import com.syderex.alll.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class FeedbackActivity extends BaseActivity {
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.etContent)
    EditText etContent;

    @BindView(R.id.addimg)
    ImageView addimg;


    @Override
    protected void init() {
        topBar.setTitle("建议反馈");
        topBar.addLeftImageButton(R.mipmap.feed_back, R.id.top_bar_right_image1)
                .setOnClickListener(v -> finish());
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_feedback;
    }

    @OnClick({R.id.btnSubmit})
    public void onViewClick(View view) {
        // The check keeps the handler limited to the submit button if more ids are added to
        // @OnClick.
        if (view.getId() == R.id.btnSubmit) {
            showSuccessTip(etContent, "提交成功");
            etContent.setText("");
            finish();
        }
    }


}
