/*
 * Connects FocusActivity's fields to the views of its layout and routes taps on the add-community
 * button and the banner to onViewClicked. The constructor looks each view up by id in the given
 * root and casts it to the field's type, and it fails when a required view is missing. unbind
 * later clears those fields and detaches the click listeners, and it may be called only once.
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

public class FocusActivity_ViewBinding implements Unbinder {
  private FocusActivity target;

  /**
   * These are kept so that unbind can remove the listeners it set, after the target's fields have
   * been cleared.
   */
  private View addCommunityClickView;

  private View bannerFocusClickView;

  public FocusActivity_ViewBinding(final FocusActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", AppCompatTextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.more_community, "field 'addCommunity' and method 'onViewClicked'");
    target.addCommunity = Utils.castView(view, R.id.more_community, "field 'addCommunity'", AppCompatImageView.class);
    addCommunityClickView = view;
    // The debouncing listener drops taps that come too close after another, so a quick double tap
    // runs onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.banner_focus, "field 'bannerFocus' and method 'onViewClicked'");
    target.bannerFocus = Utils.castView(view, R.id.banner_focus, "field 'bannerFocus'", AppCompatImageView.class);
    bannerFocusClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    FocusActivity target = this.target;
    // A second call finds target already null and throws, because the first call cleared it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.etName = null;
    target.tvTitle = null;
    target.addCommunity = null;
    target.bannerFocus = null;
    target.list = null;
    target.refresh = null;

    addCommunityClickView.setOnClickListener(null);
    addCommunityClickView = null;
    bannerFocusClickView.setOnClickListener(null);
    bannerFocusClickView = null;
  }
}
