/*
 * Binds a TypeHolder. The constructor finds the category image, its label and the surrounding
 * layout by id and stores all three on the holder. Debounced clicks on the layout go to the
 * holder's onViewClicked. unbind clears the three fields and the layout's listener, and it throws
 * if the binding was already cleared.
 */
package com.ralvenex.befriend.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvenex.befriend.R;

public class CommunityAdapter$TypeHolder_ViewBinding implements Unbinder {
  private CommunityAdapter.TypeHolder target;

  private View typeLayoutView;

  public CommunityAdapter$TypeHolder_ViewBinding(CommunityAdapter.TypeHolder target, View source) {
    this.target = target;

    View view;
    target.imgType = Utils.findRequiredViewAsType(source, R.id.img_type, "field 'imgType'", AppCompatImageView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.type_ll, "field 'typeLl' and method 'onViewClicked'");
    target.typeLl = Utils.castView(view, R.id.type_ll, "field 'typeLl'", RelativeLayout.class);
    // Only the layout is clickable, so it is the one view kept here for removing the listener in
    // unbind.
    typeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CommunityAdapter.TypeHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields are cleared is what makes a repeated unbind fail fast.
    this.target = null;

    target.imgType = null;
    target.tvType = null;
    target.typeLl = null;

    typeLayoutView.setOnClickListener(null);
    typeLayoutView = null;
  }
}
