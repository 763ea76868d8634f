/*
 * Connects VipRightsActivity's annotated fields and click handler to the inflated layout, in the
 * form ButterKnife uses. The constructor looks up each id in source and fails with a message
 * naming the field or method if the view is missing or of the wrong type. It gives five views a
 * listener that forwards to onViewClicked. Those five views are kept so that unbind can detach
 * their listeners; unbind then nulls the activity's fields and can run only once.
 */
package com.ralvenex.befriend.user.ui;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvenex.befriend.R;

public class VipRightsActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private VipRightsActivity target;

  /**
   * This field and the four below hold the clickable views only so that unbind can remove their
   * listeners.
   */
  private View toCartoonView;

  private View ttRightsView;

  private View toRightTtImgView;

  private View ad2View;

  private View ad1View;

  public VipRightsActivity_ViewBinding(final VipRightsActivity target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener, or only a listener.
    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
    target.tvChange = Utils.findRequiredViewAsType(source, R.id.tv_change, "field 'tvChange'", AppCompatTextView.class);
    target.imgRight = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'imgRight'", AppCompatImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.vip1 = Utils.findRequiredViewAsType(source, R.id.vip_1, "field 'vip1'", AppCompatImageView.class);
    target.vip2dot = Utils.findRequiredViewAsType(source, R.id.vip_2_dot, "field 'vip2dot'", AppCompatImageView.class);
    target.vip2 = Utils.findRequiredViewAsType(source, R.id.vip_2, "field 'vip2'", AppCompatImageView.class);
    target.vip3 = Utils.findRequiredViewAsType(source, R.id.vip_3, "field 'vip3'", AppCompatImageView.class);
    target.vip_2_dot_buy = Utils.findRequiredViewAsType(source, R.id.vip_2_dot_buy, "field 'vip_2_dot_buy'", AppCompatImageView.class);
    target.vip_1_dot_buy = Utils.findRequiredViewAsType(source, R.id.vip_1_dot_buy, "field 'vip_1_dot_buy'", AppCompatImageView.class);
    target.vip_dot_dot_1_buy = Utils.findRequiredViewAsType(source, R.id.vip_dot_dot_1_buy, "field 'vip_dot_dot_1_buy'", AppCompatImageView.class);
    target.tvMiguRights = Utils.findRequiredViewAsType(source, R.id.tv_migu_rights, "field 'tvMiguRights'", AppCompatTextView.class);
    // Found as a plain View first because the same view is both stored in toCartoon and given a
    // listener; castView then checks its type.
    view = Utils.findRequiredView(source, R.id.to_cartoon, "field 'toCartoon' and method 'onViewClicked'");
    target.toCartoon = Utils.castView(view, R.id.to_cartoon, "field 'toCartoon'", RelativeLayout.class);
    toCartoonView = view;
    // Every listener passes the clicked view itself, so onViewClicked tells them apart by id; the
    // debouncing base class suppresses rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tt_rights, "field 'tvTtRights' and method 'onViewClicked'");
    target.tvTtRights = Utils.castView(view, R.id.tv_tt_rights, "field 'tvTtRights'", AppCompatTextView.class);
    ttRightsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.to_right_tt_img, "field 'toRightTtImg' and method 'onViewClicked'");
    target.toRightTtImg = Utils.castView(view, R.id.to_right_tt_img, "field 'toRightTtImg'", AppCompatImageView.class);
    toRightTtImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // ad_2 and ad_1 have no field in the activity, so only a listener is set on them.
    view = Utils.findRequiredView(source, R.id.ad_2, "method 'onViewClicked'");
    ad2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ad_1, "method 'onViewClicked'");
    ad1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    VipRightsActivity target = this.target;
    // A second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to the bound views.
    target.tvTitle = null;
    target.tvChange = null;
    target.imgRight = null;
    target.toolbar = null;
    target.vip1 = null;
    target.vip2dot = null;
    target.vip2 = null;
    target.vip3 = null;
    target.vip_2_dot_buy = null;
    target.vip_1_dot_buy = null;
    target.vip_dot_dot_1_buy = null;
    target.tvMiguRights = null;
    target.toCartoon = null;
    target.tvTtRights = null;
    target.toRightTtImg = null;

    // Removing the listeners breaks the link from each view back to the activity through the
    // anonymous listener classes.
    toCartoonView.setOnClickListener(null);
    toCartoonView = null;
    ttRightsView.setOnClickListener(null);
    ttRightsView = null;
    toRightTtImgView.setOnClickListener(null);
    toRightTtImgView = null;
    ad2View.setOnClickListener(null);
    ad2View = null;
    ad1View.setOnClickListener(null);
    ad1View = null;
  }
}
