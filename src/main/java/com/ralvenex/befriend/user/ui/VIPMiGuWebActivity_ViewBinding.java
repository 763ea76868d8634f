/*
 * Connects views found in a layout to the fields and the click handler of a VIPMiGuWebActivity,
 * and undoes that connection on request. The constructor looks up each required view in the given
 * source view and stores twenty of them in the target's fields. It also attaches a debounced click
 * listener to twenty-one views, and every one of them forwards to the target's single
 * onViewClicked method. The binding keeps its own reference to each clickable view so that unbind
 * can detach the listeners, including on views the target never holds. unbind may be called only
 * once; afterwards the target fields and these references are all null.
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

public class VIPMiGuWebActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is non-null from construction until unbind, which sets it to null
   * and uses that null to detect a second call.
   */
  private VIPMiGuWebActivity target;

  /**
   * Each viewXxx field holds a clicked view only so that unbind can remove its listener. Several
   * of them, such as the ones for vip_1 or ad_1, have no matching field on the target.
   */
  private View viewVip11;

  private View viewVip22;

  private View viewVip33;

  private View viewVip44;

  private View viewVip1;

  private View viewVip2;

  private View viewVip3;

  private View viewAd2;

  private View viewAd1;

  private View viewImgMiguBtn;

  private View viewVip2Dot;

  private View viewVip1Dot;

  private View viewVip55;

  private View viewVipDotDot1;

  private View viewVip66;

  private View viewBtnVip1Buy;

  private View viewBtnVip2Buy;

  private View viewBtnVip3Buy;

  private View viewBtnVip4Buy;

  private View viewBtnVip5Buy;

  private View viewBtnVip6Buy;

  /**
   * Every lookup runs eagerly, so a layout that lacks a listed id, or holds a view of the wrong
   * type, fails here with an IllegalStateException rather than later on a click. The target's
   * fields cannot be private, because this class assigns them directly.
   */
  public VIPMiGuWebActivity_ViewBinding(VIPMiGuWebActivity target, View source) {
    this.target = target;

    // A reused scratch variable: each clickable view is found once, then cast, recorded and given
    // its listener before the next lookup overwrites it.
    View view;
    // The quoted description is used only in the error message when the id is missing or the cast
    // fails.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
    target.tvChange = Utils.findRequiredViewAsType(source, R.id.tv_change, "field 'tvChange'", AppCompatTextView.class);
    target.imgRight = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'imgRight'", AppCompatImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // vip1, vip2, vip3 and vip2Dot are bound to the *_buy ids. These are different views from
    // vip_1, vip_2, vip_3 and vip_2_dot, which get click listeners further down.
    target.vip1 = Utils.findRequiredViewAsType(source, R.id.vip_1_buy, "field 'vip1'", AppCompatImageView.class);
    target.vip2 = Utils.findRequiredViewAsType(source, R.id.vip_2_buy, "field 'vip2'", AppCompatImageView.class);
    target.vip3 = Utils.findRequiredViewAsType(source, R.id.vip_3_buy, "field 'vip3'", AppCompatImageView.class);
    target.vip2Dot = Utils.findRequiredViewAsType(source, R.id.vip_2_dot_buy, "field 'vip2Dot'", AppCompatImageView.class);
    // For a view that is both a field and a click source, the untyped lookup comes first. That way
    // the same View instance serves the cast field, the unbind reference and the listener.
    view = Utils.findRequiredView(source, R.id.btn_vip_1_buy, "field 'btn_vip_1_buy' and method 'onViewClicked'");
    target.btn_vip_1_buy = Utils.castView(view, R.id.btn_vip_1_buy, "field 'btn_vip_1_buy'", AppCompatTextView.class);
    viewBtnVip1Buy = view;
    // ButterKnife's debounce flag is shared by all of its listeners. After one tap, any further
    // tap on any of these views is ignored until the main thread resets the flag.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The clicked view is passed through unchanged, so onViewClicked has to tell the
        // twenty-one sources apart by the view itself, for example by its id.
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_vip_2_buy, "field 'btn_vip_2_buy' and method 'onViewClicked'");
    target.btn_vip_2_buy = Utils.castView(view, R.id.btn_vip_2_buy, "field 'btn_vip_2_buy'", AppCompatTextView.class);
    viewBtnVip2Buy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_vip_3_buy, "field 'btn_vip_3_buy' and method 'onViewClicked'");
    target.btn_vip_3_buy = Utils.castView(view, R.id.btn_vip_3_buy, "field 'btn_vip_3_buy'", AppCompatTextView.class);
    viewBtnVip3Buy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_vip_4_buy, "field 'btn_vip_4_buy' and method 'onViewClicked'");
    target.btn_vip_4_buy = Utils.castView(view, R.id.btn_vip_4_buy, "field 'btn_vip_4_buy'", AppCompatTextView.class);
    viewBtnVip4Buy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_vip_5_buy, "field 'btn_vip_5_buy' and method 'onViewClicked'");
    target.btn_vip_5_buy = Utils.castView(view, R.id.btn_vip_5_buy, "field 'btn_vip_5_buy'", AppCompatTextView.class);
    viewBtnVip5Buy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_vip_6_buy, "field 'btn_vip_6_buy' and method 'onViewClicked'");
    target.btn_vip_6_buy = Utils.castView(view, R.id.btn_vip_6_buy, "field 'btn_vip_6_buy'", AppCompatTextView.class);
    viewBtnVip6Buy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The four vipNN image views follow the same pattern as the buy buttons: a typed field plus a
    // forwarded click.
    view = Utils.findRequiredView(source, R.id.vip_1_1, "field 'vip11' and method 'onViewClicked'");
    target.vip11 = Utils.castView(view, R.id.vip_1_1, "field 'vip11'", AppCompatImageView.class);
    viewVip11 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_2_2, "field 'vip22' and method 'onViewClicked'");
    target.vip22 = Utils.castView(view, R.id.vip_2_2, "field 'vip22'", AppCompatImageView.class);
    viewVip22 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_3_3, "field 'vip33' and method 'onViewClicked'");
    target.vip33 = Utils.castView(view, R.id.vip_3_3, "field 'vip33'", AppCompatImageView.class);
    viewVip33 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_4_4, "field 'vip44' and method 'onViewClicked'");
    target.vip44 = Utils.castView(view, R.id.vip_4_4, "field 'vip44'", AppCompatImageView.class);
    viewVip44 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Display-only views: they are bound to fields but get no listener, so unbind has no view
    // reference to clear for them.
    target.vip1DotBuy = Utils.findRequiredViewAsType(source, R.id.vip_1_dot_buy, "field 'vip1DotBuy'", AppCompatImageView.class);
    target.vip_dot_dot_1_buy = Utils.findRequiredViewAsType(source, R.id.vip_dot_dot_1_buy, "field 'vip_dot_dot_1_buy'", AppCompatImageView.class);
    // From here on, the views get a listener but no target field, which is why the description
    // names only the method.
    view = Utils.findRequiredView(source, R.id.vip_1, "method 'onViewClicked'");
    viewVip1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_2, "method 'onViewClicked'");
    viewVip2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_3, "method 'onViewClicked'");
    viewVip3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ad_2, "method 'onViewClicked'");
    viewAd2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ad_1, "method 'onViewClicked'");
    viewAd1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Like the ad views, img_migu_btn reaches the activity only as the view passed to
    // onViewClicked.
    view = Utils.findRequiredView(source, R.id.img_migu_btn, "method 'onViewClicked'");
    viewImgMiguBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_2_dot, "method 'onViewClicked'");
    viewVip2Dot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_1_dot, "method 'onViewClicked'");
    viewVip1Dot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_5_5, "method 'onViewClicked'");
    viewVip55 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_dot_dot_1, "method 'onViewClicked'");
    viewVipDotDot1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_6_6, "method 'onViewClicked'");
    viewVip66 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  /**
   * Clears the fields first and the listeners second. After it returns, every bound field on the
   * activity is null.
   */
  @Override
  public void unbind() {
    VIPMiGuWebActivity target = this.target;
    // A second call ends here, because the first call already set target to null, so a double
    // release becomes an explicit error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is nulled before anything else is cleared, so the guard above trips on any later
    // call.
    this.target = null;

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

    // Detaching a listener drops that anonymous listener's captured reference to the activity, so
    // a view that outlives the activity no longer routes clicks to it.
    viewVip11.setOnClickListener(null);
    viewVip11 = null;
    viewVip22.setOnClickListener(null);
    viewVip22 = null;
    viewVip33.setOnClickListener(null);
    viewVip33 = null;
    viewVip44.setOnClickListener(null);
    viewVip44 = null;
    viewVip1.setOnClickListener(null);
    viewVip1 = null;
    viewVip2.setOnClickListener(null);
    viewVip2 = null;
    viewVip3.setOnClickListener(null);
    viewVip3 = null;
    viewAd2.setOnClickListener(null);
    viewAd2 = null;
    viewAd1.setOnClickListener(null);
    viewAd1 = null;
    viewImgMiguBtn.setOnClickListener(null);
    viewImgMiguBtn = null;
    viewVip2Dot.setOnClickListener(null);
    viewVip2Dot = null;
    viewVip1Dot.setOnClickListener(null);
    viewVip1Dot = null;
    viewVip55.setOnClickListener(null);
    viewVip55 = null;
    viewVipDotDot1.setOnClickListener(null);
    viewVipDotDot1 = null;
    viewVip66.setOnClickListener(null);
    viewVip66 = null;
    // The buy buttons' target fields were already nulled above; these view references belong to
    // the binding itself.
    viewBtnVip1Buy.setOnClickListener(null);
    viewBtnVip1Buy = null;
    viewBtnVip2Buy.setOnClickListener(null);
    viewBtnVip2Buy = null;
    viewBtnVip3Buy.setOnClickListener(null);
    viewBtnVip3Buy = null;
    viewBtnVip4Buy.setOnClickListener(null);
    viewBtnVip4Buy = null;
    viewBtnVip5Buy.setOnClickListener(null);
    viewBtnVip5Buy = null;
    viewBtnVip6Buy.setOnClickListener(null);
    viewBtnVip6Buy = null;
  }
}
