/*
 * Entry screen that decides whether the privacy dialog comes before VerifyActivity. When
 * PrivacyDialog.showPrivacy returns false, it opens VerifyActivity at once and finishes. Otherwise
 * the listener's buttons decide what happens next.
 */
package com.syderex.alll.activity;

import android.content.Intent;

import com.syderex.alll.R;
import com.syderex.alll.base.BaseActivity;
import com.syderex.alll.view.PrivacyDialog;

public class StartActivity extends BaseActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_start_ui;
    }

    @Override
    protected void init() {
        // Positive click opens VerifyActivity. Negative click only finishes, leaving without
        // verification. Both paths finish this screen so it is not kept on the back stack.
        if (!PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                startActivity(new Intent(activity, VerifyActivity.class));
                finish();
            }

            @Override
            public void onNegtiveClick() {
                finish();
            }
        })) {
            startActivity(new Intent(this, VerifyActivity.class));
            finish();
        }
    }

}
