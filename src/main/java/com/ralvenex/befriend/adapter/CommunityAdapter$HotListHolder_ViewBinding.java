/*
 * Wires a HotListHolder to its row views. The constructor looks up four required child views by id
 * and stores them in the holder's fields. It also attaches debounced click listeners to two of
 * them, and both listeners call the holder's onViewClicked with the clicked view. unbind reverses
 * this and can run only once: it nulls the holder fields and detaches both listeners.
 */
package com.ralvenex.befriend.adapter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.customviews.CircleImageView;

public class CommunityAdapter$HotListHolder_ViewBinding implements Unbinder {
  private CommunityAdapter.HotListHolder target;

  /**
   * Kept apart from target.et so that unbind can still reach the clickable view and remove its
   * listener after the holder field has been nulled.
   */
  private View etView;

  private View hotCommunityView;

  public CommunityAdapter$HotListHolder_ViewBinding(CommunityAdapter.HotListHolder target, View source) {
    this.target = target;

    View view;
    target.topicLogo = Utils.findRequiredViewAsType(source, R.id.topic_logo, "field 'topicLogo'", CircleImageView.class);
    target.topicNameEt = Utils.findRequiredViewAsType(source, R.id.topic_name_et, "field 'topicNameEt'", AppCompatTextView.class);
    // The view is found once and used three ways: it is cast into the holder field, remembered for
    // unbind, and given the listener.
    view = Utils.findRequiredView(source, R.id.et_, "field 'et' and method 'onViewClicked'");
    target.et = Utils.castView(view, R.id.et_, "field 'et'", AppCompatTextView.class);
    etView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hot_community, "field 'hotCommunity' and method 'onViewClicked'");
    target.hotCommunity = Utils.castView(view, R.id.hot_community, "field 'hotCommunity'", LinearLayout.class);
    hotCommunityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CommunityAdapter.HotListHolder target = this.target;
    // Nulling target first makes unbind single-use, so a second call finds null and throws instead
    // of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topicLogo = null;
    target.topicNameEt = null;
    target.et = null;
    target.hotCommunity = null;

    etView.setOnClickListener(null);
    etView = null;
    hotCommunityView.setOnClickListener(null);
    hotCommunityView = null;
  }
}
