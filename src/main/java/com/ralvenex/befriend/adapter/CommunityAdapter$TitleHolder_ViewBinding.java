/*
 * Binds a TitleHolder. The constructor finds the name text and the more icon by id and stores them
 * on the holder. Debounced clicks on the icon go to the holder's no-argument onViewClicked. unbind
 * nulls both fields and detaches the listener, and calling it twice throws IllegalStateException.
 */
package com.ralvenex.befriend.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvenex.befriend.R;

public class CommunityAdapter$TitleHolder_ViewBinding implements Unbinder {
  private CommunityAdapter.TitleHolder target;

  private View moreCommunityView;

  public CommunityAdapter$TitleHolder_ViewBinding(CommunityAdapter.TitleHolder target, View source) {
    this.target = target;

    View view;
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.more_community, "field 'moreCommunity' and method 'onViewClicked'");
    target.moreCommunity = Utils.castView(view, R.id.more_community, "field 'moreCommunity'", AppCompatImageView.class);
    // Held separately so that the icon's listener can still be removed in unbind after
    // target.moreCommunity is cleared.
    moreCommunityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CommunityAdapter.TitleHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etName = null;
    target.moreCommunity = null;

    moreCommunityView.setOnClickListener(null);
    moreCommunityView = null;
  }
}
