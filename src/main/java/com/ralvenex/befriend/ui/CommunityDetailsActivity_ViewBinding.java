/*
 * Binds the ten view fields of CommunityDetailsActivity by id under the given root and sends
 * clicks on the follow text and the more image to onViewClicked. Both click targets get
 * ButterKnife's debouncing listener, which drops rapid repeat clicks. The two clickable views are
 * also kept in their own fields so unbind can detach their listeners after the activity's fields
 * are nulled. Each lookup throws if its view is missing or of the wrong type, and a second unbind
 * throws because the target has already been cleared.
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
import com.ralvenex.befriend.customviews.CircleImageView;

public class CommunityDetailsActivity_ViewBinding implements Unbinder {
  private CommunityDetailsActivity target;

  private View focusView;
  private View moreView;

  public CommunityDetailsActivity_ViewBinding(CommunityDetailsActivity target, View source) {
    this.target = target;

    View view;
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.top, "field 'toolBar'", Toolbar.class);
    target.communityName = Utils.findRequiredViewAsType(source, R.id.community_name, "field 'communityName'", AppCompatTextView.class);
    target.communityTag = Utils.findRequiredViewAsType(source, R.id.community_tag, "field 'communityTag'", AppCompatTextView.class);
    // The view is found once, then cast for the field, so the same instance gets the click
    // listener.
    view = Utils.findRequiredView(source, R.id.community_focus, "field 'communityFocus' and method 'onViewClicked'");
    target.communityFocus = Utils.castView(view, R.id.community_focus, "field 'communityFocus'", AppCompatTextView.class);
    this.focusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", AppCompatTextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.more_community, "field 'moreCommunity' and method 'onViewClicked'");
    target.moreCommunity = Utils.castView(view, R.id.more_community, "field 'moreCommunity'", AppCompatImageView.class);
    this.moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
    target.logoImg = Utils.findRequiredViewAsType(source, R.id.logo_img, "field 'logoImg'", CircleImageView.class);
  }

  @Override
  public void unbind() {
    CommunityDetailsActivity target = this.target;
    // Unbinding twice is an error because the target reference is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.communityName = null;
    target.communityTag = null;
    target.communityFocus = null;
    target.etName = null;
    target.tvTitle = null;
    target.moreCommunity = null;
    target.list = null;
    target.refresh = null;
    target.logoImg = null;

    // Listeners are removed from the saved views, since the activity fields were already nulled
    // above.
    focusView.setOnClickListener(null);
    focusView = null;
    moreView.setOnClickListener(null);
    moreView = null;
  }
}
