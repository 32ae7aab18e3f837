package com.syderex.alll.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of every screen: sets the layout from getContentViewId(), binds the ButterKnife views and
 * then calls init(). Also holds the loading and tip dialogs the screens share.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * activity and mActivity both point to this screen. They are set in onCreate, so both are null
     * before it runs.
     */
    protected BaseActivity activity;
    protected BaseActivity mActivity;
    protected Context mContext;

    private Unbinder unbinder;
    private QMUITipDialog loadingDialog;
    private QMUITipDialog tipDialog;

    protected abstract int getContentViewId();

    protected abstract void init();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        mActivity = this;
        mContext = this;
        // The order matters: the layout must exist before ButterKnife binds, and views must be
        // bound before init() uses them.
        setContentView(getContentViewId());
        unbinder = ButterKnife.bind(this);
        init();
    }

    @Override
    protected void onDestroy() {
        // Open dialogs are closed before the window goes, so they do not outlive the activity.
        hideLoading();
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
        super.onDestroy();
        // unbinder is set only in onCreate. The unbind comes after super.
        unbinder.unbind();
    }

    public void showLoading(String msg) {
        // Only one loading dialog at a time; a new call replaces the old one.
        hideLoading();
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg)
                .create();
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showErrorTip(View view, String msg) {
        showTip(view, QMUITipDialog.Builder.ICON_TYPE_FAIL, msg);
    }

    public void showNormalTip(View view, String msg) {
        showTip(view, QMUITipDialog.Builder.ICON_TYPE_INFO, msg);
    }

    public void showSuccessTip(View view, String msg) {
        showTip(view, QMUITipDialog.Builder.ICON_TYPE_SUCCESS, msg);
    }

    /**
     * Shows a short tip that closes itself after 1.5 s; the view only carries the delayed close.
     */
    private void showTip(View view, int iconType, String msg) {
        // A new tip closes the previous one first.
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
        final QMUITipDialog dialog = new QMUITipDialog.Builder(this)
                .setIconType(iconType)
                .setTipWord(msg)
                .create();
        tipDialog = dialog;
        dialog.show();
        // This closes the dialog made here, even if a later tip has since replaced tipDialog.
        view.postDelayed(dialog::dismiss, 1500);
    }

    @Override
    public void onBackPressed() {
        // Back always goes through doOnBackPressed, so subclasses override a single hook.
        doOnBackPressed();
    }

    /**
     * What the back key does; screens with open panels override it and call super to leave.
     */
    protected void doOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // XXPermissions' request code marks a return from the settings page.
        if (requestCode == XXPermissions.REQUEST_CODE) {
            turnSystemPermissionBack();
        }
    }

    /**
     * Called when the user comes back from the system permission settings page. By default it
     * hands the return on to the pages this screen hosts.
     */
    public void turnSystemPermissionBack() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Only BaseFragments that are still added get the call.
            if (fragment instanceof BaseFragment && fragment.isAdded()) {
                ((BaseFragment) fragment).turnSystemPermissionBack();
            }
        }
    }
}
