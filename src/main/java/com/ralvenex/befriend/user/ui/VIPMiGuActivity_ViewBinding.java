/*
 * Connects an activity's layout to its fields and click handling: the constructor looks up each
 * required view under a root view, stores twenty of them in fields of the activity, and attaches
 * click listeners to fifteen views. Every listener forwards the clicked view to the activity's
 * single onViewClicked method. The fifteen clickable views are also kept here so that unbind can
 * later detach their listeners. Construction must come first; unbind may then run exactly once,
 * after which the activity's view fields are null again.
 */
package com.ralvenex.befriend.user.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvenex.befriend.R;

/**
 * Holds the only references needed to undo the bindings it creates, so one instance serves one
 * activity and one layout.
 */
public class VIPMiGuActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null is how unbind detects that it has already run.
   */
  private VIPMiGuActivity target;

  /**
   * view1 to view15 hold the clickable views in the order their listeners are attached, so unbind
   * can clear each listener.
   */
  private View view1;

  private View view2;

  private View view3;

  private View view4;

  private View view5;

  private View view6;

  private View view7;

  private View view8;

  private View view9;

  private View view10;

  private View view11;

  private View view12;

  private View view13;

  private View view14;

  private View view15;

  /**
   * Each lookup searches under source and fails with an exception if the id is absent or the view
   * has the wrong type; the quoted text only feeds that error message.
   */
  public VIPMiGuActivity_ViewBinding(final VIPMiGuActivity target, View source) {
    this.target = target;

    View view;
    // These fourteen views get fields only, with no click handling.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
    target.tvChange = Utils.findRequiredViewAsType(source, R.id.tv_change, "field 'tvChange'", AppCompatTextView.class);
    target.imgRight = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'imgRight'", AppCompatImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.vip1 = Utils.findRequiredViewAsType(source, R.id.vip_1_buy, "field 'vip1'", AppCompatImageView.class);
    target.vip2 = Utils.findRequiredViewAsType(source, R.id.vip_2_buy, "field 'vip2'", AppCompatImageView.class);
    target.vip3 = Utils.findRequiredViewAsType(source, R.id.vip_3_buy, "field 'vip3'", AppCompatImageView.class);
    target.vip2Dot = Utils.findRequiredViewAsType(source, R.id.vip_2_dot_buy, "field 'vip2Dot'", AppCompatImageView.class);
    target.btn_vip_5_buy = Utils.findRequiredViewAsType(source, R.id.btn_vip_5_buy, "field 'btn_vip_5_buy'", AppCompatTextView.class);
    target.btn_vip_6_buy = Utils.findRequiredViewAsType(source, R.id.btn_vip_6_buy, "field 'btn_vip_6_buy'", AppCompatTextView.class);
    target.btn_vip_4_buy = Utils.findRequiredViewAsType(source, R.id.btn_vip_4_buy, "field 'btn_vip_4_buy'", AppCompatTextView.class);
    target.btn_vip_3_buy = Utils.findRequiredViewAsType(source, R.id.btn_vip_3_buy, "field 'btn_vip_3_buy'", AppCompatTextView.class);
    target.btn_vip_2_buy = Utils.findRequiredViewAsType(source, R.id.btn_vip_2_buy, "field 'btn_vip_2_buy'", AppCompatTextView.class);
    target.btn_vip_1_buy = Utils.findRequiredViewAsType(source, R.id.btn_vip_1_buy, "field 'btn_vip_1_buy'", AppCompatTextView.class);
    // Looked up once and then cast separately because this view gets both a field and a listener;
    // the error text names both.
    view = Utils.findRequiredView(source, R.id.vip_1_1, "field 'vip11' and method 'onViewClicked'");
    target.vip11 = Utils.castView(view, R.id.vip_1_1, "field 'vip11'", AppCompatImageView.class);
    // Without this reference unbind could not reach the view to remove its listener.
    view1 = view;
    // The debouncing listener ignores a click that arrives while an earlier debounced click is
    // still pending, even one on a different view, until the main thread processes its next posted
    // task. Rapid taps on two of these views therefore deliver only the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All fifteen listeners call the same method with the clicked view, so the activity must
        // tell the sources apart, for example by v.getId().
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_2_2, "field 'vip22' and method 'onViewClicked'");
    target.vip22 = Utils.castView(view, R.id.vip_2_2, "field 'vip22'", AppCompatImageView.class);
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_3_3, "field 'vip33' and method 'onViewClicked'");
    target.vip33 = Utils.castView(view, R.id.vip_3_3, "field 'vip33'", AppCompatImageView.class);
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_4_4, "field 'vip44' and method 'onViewClicked'");
    target.vip44 = Utils.castView(view, R.id.vip_4_4, "field 'vip44'", AppCompatImageView.class);
    view4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Two more field-only views, bound between the listener registrations; their position in this
    // sequence has no effect beyond requiring that they exist.
    target.vip1DotBuy = Utils.findRequiredViewAsType(source, R.id.vip_1_dot_buy, "field 'vip1DotBuy'", AppCompatImageView.class);
    target.vip_dot_dot_1_buy = Utils.findRequiredViewAsType(source, R.id.vip_dot_dot_1_buy, "field 'vip_dot_dot_1_buy'", AppCompatImageView.class);
    // From here on, each view gets a listener but no activity field, so view5 to view15 are the
    // only references kept to them.
    view = Utils.findRequiredView(source, R.id.vip_1, "method 'onViewClicked'");
    view5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_2, "method 'onViewClicked'");
    view6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_3, "method 'onViewClicked'");
    view7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ad_2, "method 'onViewClicked'");
    view8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ad_1, "method 'onViewClicked'");
    view9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Same pattern as the others: this view is found, kept in view10, and routed to onViewClicked.
    view = Utils.findRequiredView(source, R.id.img_migu_btn, "method 'onViewClicked'");
    view10 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_2_dot, "method 'onViewClicked'");
    view11 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_1_dot, "method 'onViewClicked'");
    view12 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_5_5, "method 'onViewClicked'");
    view13 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_dot_dot_1, "method 'onViewClicked'");
    view14 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The last clickable view; if any lookup above throws, the constructor stops and the views
    // before it keep listeners that nothing can remove.
    view = Utils.findRequiredView(source, R.id.vip_6_6, "method 'onViewClicked'");
    view15 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy is taken so the field can be cleared before the activity's fields are nulled.
    VIPMiGuActivity target = this.target;
    // A second call throws instead of failing on the views already set to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that a later call is rejected even if the steps below throw.
    this.target = null;

    // Release each view the activity holds so the activity stops referencing views from the
    // unbound layout.
    target.tvTitle = null;
    target.tvChange = null;
    target.imgRight = null;
    target.toolbar = null;
    target.vip1 = null;
    target.vip2 = null;
    target.vip3 = null;
    target.vip2Dot = null;
    target.btn_vip_5_buy = null;
    target.btn_vip_6_buy = null;
    target.btn_vip_4_buy = null;
    target.btn_vip_3_buy = null;
    target.btn_vip_2_buy = null;
    target.btn_vip_1_buy = null;
    target.vip11 = null;
    target.vip22 = null;
    target.vip33 = null;
    target.vip44 = null;
    target.vip1DotBuy = null;
    target.vip_dot_dot_1_buy = null;

    // Each anonymous listener captured target, so leaving it attached would let the view keep the
    // activity reachable; the listener is removed before the reference here is dropped.
    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
    view4.setOnClickListener(null);
    view4 = null;
    view5.setOnClickListener(null);
    view5 = null;
    view6.setOnClickListener(null);
    view6 = null;
    view7.setOnClickListener(null);
    view7 = null;
    view8.setOnClickListener(null);
    view8 = null;
    view9.setOnClickListener(null);
    view9 = null;
    view10.setOnClickListener(null);
    view10 = null;
    view11.setOnClickListener(null);
    view11 = null;
    view12.setOnClickListener(null);
    view12 = null;
    view13.setOnClickListener(null);
    view13 = null;
    view14.setOnClickListener(null);
    view14 = null;
    // After this final pair, no state in this object points at the activity or its views.
    view15.setOnClickListener(null);
    view15 = null;
  }
}
