/*
 * Connects a LotteryActivity's layout to its view fields and click handlers. The constructor looks
 * up each required view by id in source, casts it to the field's type and assigns it to target.
 * Two views also get debounced click listeners that call target.onViewClicked and
 * target.toUserDuty. unbind reverses all of this and may run only once.
 */
package com.ralvenex.befriend.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvenex.befriend.R;

public class LotteryActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null means the bindings are already cleared.
   */
  private LotteryActivity target;

  /**
   * Kept only so unbind can detach the click listener set on this view.
   */
  private View pointStartView;

  private View userDutyView;

  public LotteryActivity_ViewBinding(final LotteryActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.point10 = Utils.findRequiredViewAsType(source, R.id.point_10, "field 'point10'", AppCompatTextView.class);
    target.point00 = Utils.findRequiredViewAsType(source, R.id.point_00, "field 'point00'", AppCompatTextView.class);
    target.point1000 = Utils.findRequiredViewAsType(source, R.id.point_1000, "field 'point1000'", AppCompatTextView.class);
    // The view is looked up and cast in separate steps because the same instance also gets the
    // listener; the description names both the field and the method for the error raised if the id
    // is missing.
    view = Utils.findRequiredView(source, R.id.point_start, "field 'pointStart' and method 'onViewClicked'");
    target.pointStart = Utils.castView(view, R.id.point_start, "field 'pointStart'", AppCompatButton.class);
    pointStartView = view;
    // A debouncing listener ignores rapid repeated taps, so one burst of taps does not run
    // onViewClicked several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.point50 = Utils.findRequiredViewAsType(source, R.id.point_50, "field 'point50'", AppCompatTextView.class);
    target.point0 = Utils.findRequiredViewAsType(source, R.id.point_0, "field 'point0'", AppCompatTextView.class);
    target.point100 = Utils.findRequiredViewAsType(source, R.id.point_100, "field 'point100'", AppCompatTextView.class);
    target.point500 = Utils.findRequiredViewAsType(source, R.id.point_500, "field 'point500'", AppCompatTextView.class);
    target.point1001 = Utils.findRequiredViewAsType(source, R.id.point_1001, "field 'point1001'", AppCompatTextView.class);
    target.userMoney = Utils.findRequiredViewAsType(source, R.id.user_money, "field 'userMoney'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.img_duty, "field 'userDuty' and method 'toUserDuty'");
    target.userDuty = Utils.castView(view, R.id.img_duty, "field 'userDuty'", AppCompatImageView.class);
    userDutyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toUserDuty();
      }
    });
  }

  @Override
  public void unbind() {
    LotteryActivity target = this.target;
    // A second unbind call fails here rather than silently clearing already-null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.toolbar = null;
    target.point10 = null;
    target.point00 = null;
    target.point1000 = null;
    target.pointStart = null;
    target.point50 = null;
    target.point0 = null;
    target.point100 = null;
    target.point500 = null;
    target.point1001 = null;
    target.userMoney = null;
    target.userDuty = null;

    // The anonymous listeners capture target, so clearing them stops these views from keeping the
    // activity reachable.
    pointStartView.setOnClickListener(null);
    pointStartView = null;
    userDutyView.setOnClickListener(null);
    userDutyView = null;
  }
}
