/*
 * Binds the about screen's title, toolbar and version views to the activity's fields and sends
 * clicks on the announce and custom-call views to its onViewClicked; unbind clears them.
 */
package com.ralvenex.befriend.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvenex.befriend.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View tvAnnounceView;

  private View customCallView;

  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent from the layout or the view has another type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.top, "field 'toolbar'", Toolbar.class);
    target.appVersion = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'appVersion'", AppCompatTextView.class);
    View view;
    // These two views get no field. Their references are kept here only so unbind can remove the
    // listeners. Both pass the clicked view, so onViewClicked can tell them apart.
    view = Utils.findRequiredView(source, R.id.tv_announce, "method 'onViewClicked'");
    tvAnnounceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.custom_call, "method 'onViewClicked'");
    customCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override public void unbind() {
    AboutActivity target = this.target;
    // Calling unbind twice throws because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.toolbar = null;
    target.appVersion = null;

    tvAnnounceView.setOnClickListener(null);
    tvAnnounceView = null;
    customCallView.setOnClickListener(null);
    customCallView = null;
  }
}
