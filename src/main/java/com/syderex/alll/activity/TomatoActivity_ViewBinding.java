/*
 * Connects TomatoActivity's topBar, tomatoView, btnCancel and set fields to the views with ids
 * topbar, tomatoView, cancel and set, and nulls them in unbind. The one-argument constructor
 * searches the window's decor view. Each required lookup fails at bind time if a view is missing
 * or has another type.
 */
package com.syderex.alll.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syderex.alll.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class TomatoActivity_ViewBinding implements Unbinder {
  private TomatoActivity target;

  public TomatoActivity_ViewBinding(TomatoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TomatoActivity_ViewBinding(TomatoActivity target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    target.tomatoView = Utils.findRequiredViewAsType(source, R.id.tomatoView, "field 'tomatoView'", TextView.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'btnCancel'", Button.class);
    target.set = Utils.findRequiredViewAsType(source, R.id.set, "field 'set'", Button.class);
  }

  @Override
  public void unbind() {
    TomatoActivity target = this.target;
    // target is cleared before the fields, so calling unbind a second time throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.tomatoView = null;
    target.btnCancel = null;
    target.set = null;
  }
}
