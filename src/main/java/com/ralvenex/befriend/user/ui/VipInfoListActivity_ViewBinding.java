/*
 * Connects VipInfoListActivity's fields to views by id under the given root. Clicks on the buy
 * button go through a debouncing listener to onViewClicked with the clicked view. unbind clears
 * every field and the listener and works once; a second call throws because target is already
 * null.
 */
package com.ralvenex.befriend.user.ui;

import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvenex.befriend.R;

public class VipInfoListActivity_ViewBinding implements Unbinder {
  private VipInfoListActivity target;

  /**
   * Held so unbind can remove the listener from the same view after the buy field is cleared.
   */
  private View buyView;

  public VipInfoListActivity_ViewBinding(final VipInfoListActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
    target.tvChange = Utils.findRequiredViewAsType(source, R.id.tv_change, "field 'tvChange'", AppCompatTextView.class);
    target.imgRight = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'imgRight'", AppCompatImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.top, "field 'toolbar'", Toolbar.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    // One lookup serves both the buy field and the click listener attached below.
    view = Utils.findRequiredView(source, R.id.buy, "field 'buy' and method 'onViewClicked'");
    target.buy = Utils.castView(view, R.id.buy, "field 'buy'", AppCompatButton.class);
    buyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    VipInfoListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvChange = null;
    target.imgRight = null;
    target.toolbar = null;
    target.list = null;
    target.buy = null;

    buyView.setOnClickListener(null);
    buyView = null;
  }
}
