/*
 * Binds a member-centre layout to VipCenterActivity. It fills three display fields, plus seven
 * RelativeLayout rows that are both fields and click sources forwarding to onViewClicked. The
 * constructor resolves every view eagerly and throws an IllegalStateException if an id is absent
 * or its view has the wrong type. unbind may be called once; it nulls the ten fields and removes
 * the seven listeners through references the binding keeps for itself.
 */
package com.ralvenex.befriend.user.ui;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvenex.befriend.R;

public class VipCenterActivity_ViewBinding implements Unbinder {
  private VipCenterActivity target;

  private View viewVipGift;

  private View viewVipRank1;

  private View viewUserRank2;

  private View viewUserRank3;

  private View viewUserBuy10;

  private View viewUserBuy20;

  private View viewUserBuy30;

  /**
   * The seven clickable ids match the activity's OnClick list, so each row the activity switches
   * on gets a listener here. The title, gift label and toolbar get no listener.
   */
  public VipCenterActivity_ViewBinding(VipCenterActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
    target.tvGetGifs = Utils.findRequiredViewAsType(source, R.id.get_gifs, "field 'tvGetGifs'", AppCompatTextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.vip_gift, "field 'vipGift' and method 'onViewClicked'");
    target.vipGift = Utils.castView(view, R.id.vip_gift, "field 'vipGift'", RelativeLayout.class);
    viewVipGift = view;
    // All seven listeners share ButterKnife's debounce flag, so a rapid second tap on any row is
    // dropped until the main thread resets the flag.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The activity receives the row itself and picks its branch by that view's id.
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_rank1, "field 'vipRank1' and method 'onViewClicked'");
    target.vipRank1 = Utils.castView(view, R.id.vip_rank1, "field 'vipRank1'", RelativeLayout.class);
    viewVipRank1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_rank2, "field 'userRank2' and method 'onViewClicked'");
    target.userRank2 = Utils.castView(view, R.id.user_rank2, "field 'userRank2'", RelativeLayout.class);
    viewUserRank2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_rank3, "field 'user_rank3' and method 'onViewClicked'");
    target.user_rank3 = Utils.castView(view, R.id.user_rank3, "field 'user_rank3'", RelativeLayout.class);
    viewUserRank3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_buy10, "field 'userBuy10' and method 'onViewClicked'");
    target.userBuy10 = Utils.castView(view, R.id.user_buy10, "field 'userBuy10'", RelativeLayout.class);
    viewUserBuy10 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_buy20, "field 'userBuy20' and method 'onViewClicked'");
    target.userBuy20 = Utils.castView(view, R.id.user_buy20, "field 'userBuy20'", RelativeLayout.class);
    viewUserBuy20 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_buy30, "field 'userBuy30' and method 'onViewClicked'");
    target.userBuy30 = Utils.castView(view, R.id.user_buy30, "field 'userBuy30'", RelativeLayout.class);
    viewUserBuy30 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target into a local and nulling the field first makes a second unbind throw instead
    // of working on views that were already cleared.
    VipCenterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvGetGifs = null;
    target.toolbar = null;
    target.vipGift = null;
    target.vipRank1 = null;
    target.userRank2 = null;
    target.user_rank3 = null;
    target.userBuy10 = null;
    target.userBuy20 = null;
    target.userBuy30 = null;

    // Removing each listener releases the anonymous listener object, which holds the activity
    // through the captured target.
    viewVipGift.setOnClickListener(null);
    viewVipGift = null;
    viewVipRank1.setOnClickListener(null);
    viewVipRank1 = null;
    viewUserRank2.setOnClickListener(null);
    viewUserRank2 = null;
    viewUserRank3.setOnClickListener(null);
    viewUserRank3 = null;
    viewUserBuy10.setOnClickListener(null);
    viewUserBuy10 = null;
    viewUserBuy20.setOnClickListener(null);
    viewUserBuy20 = null;
    viewUserBuy30.setOnClickListener(null);
    viewUserBuy30 = null;
  }
}
