/*
 * Connects `SettingFragment`'s annotated fields and click handler to views in the inflated layout,
 * and later disconnects them. The constructor looks up each view in `source`, stores typed
 * references in the fragment's fields and wires six views to `viewClick`; `unbind` reverses all of
 * it. After `unbind` this instance cannot be used again.
 */
package com.syderex.alll.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syderex.alll.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * Set to null once `unbind` has run, and used as the already-cleared flag.
   */
  private SettingFragment target;

  /**
   * These six fields keep the click targets so `unbind` can detach their listeners, including four
   * rows that have no field on the fragment.
   */
  private View qibUserNoticeView;

  private View qtvUserNoticeView;

  private View feedbackView;

  private View policyView;

  private View layoutPrivacyView;

  private View layoutAboutView;

  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    // `findRequiredView` throws if the id is absent from `source`; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.qib_user_notice, "field 'qib_user_notice' and method 'viewClick'");
    // `castView` throws if the view is not an `ImageView`, so a changed widget type in the layout
    // fails at bind time rather than on first use.
    target.qib_user_notice = Utils.castView(view, R.id.qib_user_notice, "field 'qib_user_notice'", ImageView.class);
    qibUserNoticeView = view;
    // The debouncing listener ignores further taps until its posted re-enable runs on the main
    // thread, so a quick double tap calls `viewClick` once and does not flip the notice setting
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.qtv_user_notice, "field 'qtv_user_notice' and method 'viewClick'");
    target.qtv_user_notice = Utils.castView(view, R.id.qtv_user_notice, "field 'qtv_user_notice'", TextView.class);
    qtvUserNoticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    target.fl = Utils.findRequiredViewAsType(source, com.host.app.res.R.id.fl, "field 'fl'", FrameLayout.class);
    target.beian_numb = Utils.findRequiredViewAsType(source, R.id.beian_numb, "field 'beian_numb'", TextView.class);
    // `feedback`, `policy`, `layoutPrivacy` and `layoutAbout` are bound for clicks only; the
    // fragment keeps no reference to them.
    view = Utils.findRequiredView(source, R.id.feedback, "method 'viewClick'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.policy, "method 'viewClick'");
    policyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutPrivacy, "method 'viewClick'");
    layoutPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutAbout, "method 'viewClick'");
    layoutAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SettingFragment target = this.target;
    // A second call to `unbind` throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment holding views after unbinding; touching them
    // afterwards gives a `NullPointerException`.
    target.topBar = null;
    target.qib_user_notice = null;
    target.qtv_user_notice = null;
    target.fl = null;
    target.beian_numb = null;

    // Removing the listeners drops the references to `target` that each view holds through the
    // anonymous classes.
    qibUserNoticeView.setOnClickListener(null);
    qibUserNoticeView = null;
    qtvUserNoticeView.setOnClickListener(null);
    qtvUserNoticeView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    policyView.setOnClickListener(null);
    policyView = null;
    layoutPrivacyView.setOnClickListener(null);
    layoutPrivacyView = null;
    layoutAboutView.setOnClickListener(null);
    layoutAboutView = null;
  }
}
