/*
 * Connects VerifyActivity's six view fields to their layout ids: splash_container, seekBar1,
 * slideimga, resultText, flash_view and beian_numb. unbind nulls them again. The one-argument
 * constructor searches the window's decor view. Each lookup is required, so a missing view fails
 * at bind time rather than later in init. unbind clears target first, so a second call throws
 * IllegalStateException instead of repeating the work.
 */
package com.syderex.alll.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syderex.alll.R;
import com.syderex.alll.view.SlideImageView;

public class VerifyActivity_ViewBinding implements Unbinder {
  private VerifyActivity target;

  public VerifyActivity_ViewBinding(VerifyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VerifyActivity_ViewBinding(VerifyActivity target, View source) {
    this.target = target;

    target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar1, "field 'seekBar'", SeekBar.class);
    target.slideImageView = Utils.findRequiredViewAsType(source, R.id.slideimga, "field 'slideImageView'", SlideImageView.class);
    target.resultText = Utils.findRequiredViewAsType(source, R.id.resultText, "field 'resultText'", TextView.class);
    // flashView is declared as a plain View, so it is found without a type check.
    target.flashView = Utils.findRequiredView(source, R.id.flash_view, "field 'flashView'");
    target.beian_numb = Utils.findRequiredViewAsType(source, R.id.beian_numb, "field 'beian_numb'", TextView.class);
  }

  @Override
  public void unbind() {
    VerifyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSplashContainer = null;
    target.seekBar = null;
    target.slideImageView = null;
    target.resultText = null;
    target.flashView = null;
    target.beian_numb = null;
  }
}
