/*
 * Connects a SplashActivity to its two layout views, failing at bind time if either id is missing
 * or has another type, and nulls both fields on a single allowed unbind.
 */
package com.ralvenex.befriend.ui;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvenex.befriend.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.splashBottom = Utils.findRequiredViewAsType(source, R.id.splash_bottom, "field 'splashBottom'", AppCompatImageView.class);
    target.splashBg = Utils.findRequiredViewAsType(source, R.id.splash_bg, "field 'splashBg'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // target was nulled by the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.splashBottom = null;
    target.splashBg = null;
  }
}
