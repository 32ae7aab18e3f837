package com.syderex.alll.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of every page: inflates getLayoutId(), then once the view exists binds the ButterKnife
 * views and calls init() (Java pages) and initKotlinWidget() (Kotlin pages).
 */
public abstract class BaseFragment extends Fragment {

    protected FragmentActivity mActivity;

    private Unbinder unbinder;
    private QMUITipDialog loadingDialog;

    protected abstract int getLayoutId();

    /**
     * Set-up of the pages that use ButterKnife views.
     */
    protected void init() {
    }

    /**
     * Set-up of the Kotlin pages; runs in onViewCreated so their synthetic view accessors work.
     */
    protected void initKotlinWidget() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Set on every attach. It is null before the first attach.
        mActivity = requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here rather than in onCreateView, so init() and initKotlinWidget() both
        // see the bound view.
        unbinder = ButterKnife.bind(this, view);
        init();
        initKotlinWidget();
    }

    @Override
    public void onDestroyView() {
        // The loading dialog is closed before the view is torn down.
        hideLoading();
        super.onDestroyView();
        // Pairs with the bind in onViewCreated. It runs after super.
        unbinder.unbind();
    }

    public void showLoading(String msg) {
        hideLoading();
        // requireContext() throws when detached, so call this only while attached.
        loadingDialog = new QMUITipDialog.Builder(requireContext())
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

    /**
     * Called (through the hosting BaseActivity) when the user comes back from the system
     * permission settings page.
     */
    public void turnSystemPermissionBack() {
    }
}
