/*
 * Binds `ctbFrament`'s `topbar`, `qib1`, `rv` and `fl` from the inflated layout and sends `qib1`
 * clicks to `onClick`. `unbind` nulls those fields, detaches the listener and throws if called
 * twice.
 */
package com.syderex.alll.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syderex.alll.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ctbFrament_ViewBinding implements Unbinder {
  private ctbFrament target;

  private View qib1View;

  public ctbFrament_ViewBinding(final ctbFrament target, View source) {
    this.target = target;

    View view;
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    view = Utils.findRequiredView(source, R.id.qib1, "field 'qib1' and method 'onClick'");
    target.qib1 = Utils.castView(view, R.id.qib1, "field 'qib1'", QMUIAlphaImageButton.class);
    qib1View = view;
    // Debouncing ignores repeat taps until its re-enable runs on the main thread, so a burst of
    // taps asks for one ad.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // `rv` and `fl` use ids from `com.host.app.res.R`, unlike `topbar` and `qib1`.
    target.rv = Utils.findRequiredViewAsType(source, com.host.app.res.R.id.rv, "field 'rv'", RecyclerView.class);
    target.fl = Utils.findRequiredViewAsType(source, com.host.app.res.R.id.fl, "field 'fl'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ctbFrament target = this.target;
    // A null target means `unbind` has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.qib1 = null;
    target.rv = null;
    target.fl = null;

    qib1View.setOnClickListener(null);
    qib1View = null;
  }
}
