/*
 * Connects VipInfoActivity's view fields to the views found under the given root and sends clicks
 * on the buy button, through a debouncing listener, to onViewClicked. The constructor looks up
 * each id and casts the view to its field's type. unbind reverses this by clearing every field and
 * removing the click listener. It can run only once, since a second call finds target cleared and
 * throws.
 */
package com.ralvenex.befriend.user.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvenex.befriend.R;

public class VipInfoActivity_ViewBinding implements Unbinder {
  private VipInfoActivity target;

  /**
   * Kept so that unbind can detach the click listener after the buy field on the activity has been
   * set to null.
   */
  private View buyView;

  public VipInfoActivity_ViewBinding(final VipInfoActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.top, "field 'toolbar'", Toolbar.class);
    target.vipRank = Utils.findRequiredViewAsType(source, R.id.vip_rank, "field 'vipRank'", AppCompatTextView.class);
    target.vipMoney = Utils.findRequiredViewAsType(source, R.id.vip_money, "field 'vipMoney'", AppCompatTextView.class);
    // The buy view is looked up once and then used both for the typed field and for the click
    // listener.
    view = Utils.findRequiredView(source, R.id.buy, "field 'buy' and method 'onViewClicked'");
    target.buy = Utils.castView(view, R.id.buy, "field 'buy'", AppCompatButton.class);
    buyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.vipType = Utils.findRequiredViewAsType(source, R.id.vip_type, "field 'vipType'", AppCompatTextView.class);
    target.tvGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'tvGoodsName'", AppCompatTextView.class);
    target.tvGoodsMoney = Utils.findRequiredViewAsType(source, R.id.tv_goods_money, "field 'tvGoodsMoney'", AppCompatTextView.class);
    target.tvGoodsPay = Utils.findRequiredViewAsType(source, R.id.tv_goods_pay, "field 'tvGoodsPay'", AppCompatTextView.class);
    target.vipRight = Utils.findRequiredViewAsType(source, R.id.vip_right, "field 'vipRight'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    VipInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.toolbar = null;
    target.vipRank = null;
    target.vipMoney = null;
    target.buy = null;
    target.vipType = null;
    target.tvGoodsName = null;
    target.tvGoodsMoney = null;
    target.tvGoodsPay = null;
    target.vipRight = null;

    // The listener is removed through the kept view because target.buy was already cleared above.
    buyView.setOnClickListener(null);
    buyView = null;
  }
}
