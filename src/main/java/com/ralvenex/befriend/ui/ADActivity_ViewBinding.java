/*
 * Binds the ad screen's views: it finds the skip label and the ad image in the given layout,
 * stores them in the activity's fields and sends their clicks to onViewClicked; unbind undoes all
 * of it.
 */
package com.ralvenex.befriend.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvenex.befriend.R;

/**
 * Both the image and the skip text send clicks to onViewClicked, which tells them apart by view id.
 */
public class ADActivity_ViewBinding implements Unbinder {
  private ADActivity target;

  private View adImgView;

  private View tvAdSkinView;

  public ADActivity_ViewBinding(final ADActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and castView throws when the view is not a
    // TextView. The found view is kept so unbind can clear its listener.
    target.tvAdSkin =  Utils.castView(view=Utils.findRequiredView(source,R.id.tv_ad_skin, "field 'tvAdSkin' and method 'onViewClicked'"),R.id.tv_ad_skin,"field 'tvAdSkin'" ,TextView.class);
    tvAdSkinView = view;
    // DebouncingOnClickListener drops clicks that arrive before the main thread has handled the
    // previous one, so a double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.adImg =  Utils.castView(view=Utils.findRequiredView(source, R.id.ad_img, "field 'adImg' and method 'onViewClicked'"), R.id.ad_img, "field 'adImg'", ImageView.class);
    adImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override public void unbind() {
    ADActivity target = this.target;
    // A second unbind throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.tvAdSkin = null;
    target.adImg = null;
    tvAdSkinView.setOnClickListener(null);
    tvAdSkinView = null;
    adImgView.setOnClickListener(null);
    adImgView = null;
  }
}
