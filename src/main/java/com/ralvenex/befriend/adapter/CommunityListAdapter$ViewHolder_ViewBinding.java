/*
 * Binds a CommunityListAdapter.ViewHolder to its row. It finds the logo, name and follow-button
 * views by id, casts each to its declared type, and sends debounced clicks on the button to the
 * holder's onClick. unbind clears those fields and the button's listener; calling it a second time
 * throws IllegalStateException.
 */
package com.ralvenex.befriend.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.customviews.CircleImageView;

public class CommunityListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CommunityListAdapter.ViewHolder target;

  /**
   * The follow button is kept here so unbind can remove its click listener after the holder's
   * fields are cleared.
   */
  private View etView;

  public CommunityListAdapter$ViewHolder_ViewBinding(final CommunityListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.topicLogo = Utils.findRequiredViewAsType(source, R.id.topic_logo, "field 'topicLogo'", CircleImageView.class);
    target.topicNameEt = Utils.findRequiredViewAsType(source, R.id.topic_name_et, "field 'topicNameEt'", AppCompatTextView.class);
    // A required lookup throws when the id is missing from the row, so the layout must contain all
    // three views.
    view = Utils.findRequiredView(source, R.id.et_, "field 'et' and method 'onClick'");
    target.et = Utils.castView(view, R.id.et_, "field 'et'", AppCompatTextView.class);
    etView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    CommunityListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topicLogo = null;
    target.topicNameEt = null;
    target.et = null;

    etView.setOnClickListener(null);
    etView = null;
  }
}
