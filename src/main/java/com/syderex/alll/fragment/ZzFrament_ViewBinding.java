/*
 * Binds `ZzFrament`'s topbar, three buttons, three text views and ad container from the inflated
 * layout, and routes clicks on `qib1`, `qib2` and `qib3` to `onClick`. `unbind` nulls those
 * fields, removes the three listeners and throws if run twice.
 */
package com.syderex.alll.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syderex.alll.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ZzFrament_ViewBinding implements Unbinder {
  private ZzFrament target;

  /**
   * Kept only so `unbind` can clear the click listener set in the constructor.
   */
  private View qib1View;

  private View qib2View;

  private View qib3View;

  public ZzFrament_ViewBinding(final ZzFrament target, View source) {
    this.target = target;

    View view;
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    // Throws at bind time if `qib1` is absent from the layout, and `castView` throws if it is not
    // a `QMUIAlphaImageButton`.
    view = Utils.findRequiredView(source, R.id.qib1, "field 'qib1' and method 'onClick'");
    target.qib1 = Utils.castView(view, R.id.qib1, "field 'qib1'", QMUIAlphaImageButton.class);
    qib1View = view;
    // The debouncing listener ignores taps until its re-enable runs on the main thread, so a quick
    // double tap requests only one video ad.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.qib2, "field 'qib2' and method 'onClick'");
    target.qib2 = Utils.castView(view, R.id.qib2, "field 'qib2'", QMUIAlphaImageButton.class);
    qib2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.qib3, "field 'qib3' and method 'onClick'");
    target.qib3 = Utils.castView(view, R.id.qib3, "field 'qib3'", QMUIAlphaImageButton.class);
    qib3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // `tv1` to `tv3` must be bound before `onResume` writes the totals into them.
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
    target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv3, "field 'tv3'", TextView.class);
    target.fl = Utils.findRequiredViewAsType(source, com.host.app.res.R.id.fl, "field 'fl'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ZzFrament target = this.target;
    // A cleared target marks the binding as spent, so calling `unbind` twice is an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.qib1 = null;
    target.qib2 = null;
    target.qib3 = null;
    target.tv1 = null;
    target.tv2 = null;
    target.tv3 = null;
    target.fl = null;

    // The listeners are removed so the buttons stop referencing the fragment through the anonymous
    // classes.
    qib1View.setOnClickListener(null);
    qib1View = null;
    qib2View.setOnClickListener(null);
    qib2View = null;
    qib3View.setOnClickListener(null);
    qib3View = null;
  }
}
