/*
 * ButterKnife binding for AddctActivity. The constructor looks up each required view in the source
 * view, which defaults to the decor view, casts it and stores it in the matching activity field,
 * so init can use them right away. unbind nulls every field it set and refuses a second call.
 */
package com.syderex.alll.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syderex.alll.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class AddctActivity_ViewBinding implements Unbinder {
  private AddctActivity target;

  @UiThread
  public AddctActivity_ViewBinding(AddctActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddctActivity_ViewBinding(AddctActivity target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.et_title = Utils.findRequiredViewAsType(source, R.id.title, "field 'et_title'", EditText.class);
    target.et_content = Utils.findRequiredViewAsType(source, R.id.content, "field 'et_content'", EditText.class);
    target.fs = Utils.findRequiredViewAsType(source, R.id.fs, "field 'fs'", EditText.class);
    target.add = Utils.findRequiredViewAsType(source, R.id.add, "field 'add'", QMUIAlphaImageButton.class);
    // The RecyclerView id comes from the R class in the com.dwabsxp.aavkgvptd.xpmh package rather
    // than com.syderex.alll.R, matching the @BindView annotation on the field.
    target.rv = Utils.findRequiredViewAsType(source, com.dwabsxp.aavkgvptd.xpmh.R.id.rv, "field 'rv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddctActivity target = this.target;
    // Clearing target first makes a repeated unbind throw instead of silently nulling fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.et_title = null;
    target.et_content = null;
    target.fs = null;
    target.add = null;
    target.rv = null;
  }
}
