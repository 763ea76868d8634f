/*
 * Binds the four view fields of CommunityActivity by looking up their ids under the given root
 * view, and clears them again on unbind. ButterKnife's required lookups throw when a view is
 * missing or has another type.
 */
package com.ralvenex.befriend.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvenex.befriend.R;

public class CommunityActivity_ViewBinding implements Unbinder {
  private CommunityActivity target;

  public CommunityActivity_ViewBinding(CommunityActivity target, View source) {
    this.target = target;

    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshView'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    CommunityActivity target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding no longer holds the activity.
    this.target = null;

    target.mList = null;
    target.toolbar = null;
    target.tvTitle = null;
    target.refreshView = null;
  }
}
