/*
 * Binds a TitleFocusHolder. The constructor finds the name text and the title layout by id and
 * stores both on the holder. A debounced click on the layout calls the holder's onViewClicked,
 * which takes no view argument. unbind clears those fields and the listener, and a second unbind
 * throws.
 */
package com.ralvenex.befriend.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvenex.befriend.R;

public class CommunityAdapter$TitleFocusHolder_ViewBinding implements Unbinder {
  private CommunityAdapter.TitleFocusHolder target;

  private View titleLayoutView;

  public CommunityAdapter$TitleFocusHolder_ViewBinding(CommunityAdapter.TitleFocusHolder target, View
      source) {
    this.target = target;

    View view;
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.rl_title, "field 'relativeLayout' and method 'onViewClicked'");
    target.relativeLayout = Utils.castView(view, R.id.rl_title, "field 'relativeLayout'", RelativeLayout.class);
    // Stored separately so that unbind can remove the listener from the layout after
    // target.relativeLayout has been set to null.
    titleLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CommunityAdapter.TitleFocusHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etName = null;
    target.relativeLayout = null;

    titleLayoutView.setOnClickListener(null);
    titleLayoutView = null;
  }
}
