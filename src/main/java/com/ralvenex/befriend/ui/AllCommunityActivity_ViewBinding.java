/*
 * Connects AllCommunityActivity's annotated views to its layout and routes the create-circle icon
 * to onViewClicked. ButterKnife.bind in onCreate builds it, so the fields are set before
 * setupViews uses them. Each lookup throws, naming the field, if the id is missing or has the
 * wrong type. unbind clears the six fields and the icon's listener, and throws if called twice.
 */
package com.ralvenex.befriend.ui;

import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvenex.befriend.R;

public class AllCommunityActivity_ViewBinding implements Unbinder {
  private AllCommunityActivity target;

  private View viewMoreCommunity;

  public AllCommunityActivity_ViewBinding(final AllCommunityActivity target, View source) {
    this.target = target;

    View view;
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", AppCompatTextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.more_community, "field 'addCommunity' and method 'onViewClicked'");
    target.addCommunity = Utils.castView(view, R.id.more_community, "field 'addCommunity'", AppCompatImageView.class);
    // The icon view is kept so unbind can detach its listener.
    viewMoreCommunity = view;
    // The debouncing listener drops rapid repeat taps, so one tap opens the create screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    AllCommunityActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind hit the exception above.
    this.target = null;

    target.etName = null;
    target.tvTitle = null;
    target.addCommunity = null;
    target.list = null;
    target.refresh = null;
    target.toolbar = null;

    viewMoreCommunity.setOnClickListener(null);
    viewMoreCommunity = null;
  }
}
