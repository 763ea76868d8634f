/*
 * Connects SettingActivity's layout to its fields. The constructor looks up each view by id in
 * source and stores it on target. For the three clickable views it also installs a debouncing
 * listener that forwards to target.onViewClicked. unbind undoes all of this once: it nulls the
 * target's fields, then detaches and drops the listeners.
 */
package com.ralvenex.befriend.user.ui;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvenex.befriend.R;

/**
 * Holds the target plus the three clicked views, so unbind can detach exactly the listeners this
 * constructor set.
 */
public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, and unbind uses that as its already-cleared flag.
   */
  private SettingActivity target;

  private View phoneBindView;

  private View phoneBindLlView;

  private View aboutMeView;

  /**
   * Every lookup is required. ButterKnife throws here if an id is missing or its view has another
   * type, so the layout must contain all seven ids.
   */
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
    target.tvChange = Utils.findRequiredViewAsType(source, R.id.tv_change, "field 'tvChange'", AppCompatTextView.class);
    target.imgRight = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'imgRight'", AppCompatImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // findRequiredView followed by castView, instead of one typed lookup, keeps the raw View for
    // both the listener and phoneBindView. All three clickable views pass the clicked view v to
    // the same onViewClicked, so only v's id tells them apart.
    view = Utils.findRequiredView(source, R.id.phone_bind, "field 'phoneBind' and method 'onViewClicked'");
    target.phoneBind = Utils.castView(view, R.id.phone_bind, "field 'phoneBind'", AppCompatTextView.class);
    phoneBindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_bind_ll, "field 'phoneBindLl' and method 'onViewClicked'");
    target.phoneBindLl = Utils.castView(view, R.id.phone_bind_ll, "field 'phoneBindLl'", RelativeLayout.class);
    phoneBindLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_me, "field 'aboutMe' and method 'onViewClicked'");
    target.aboutMe = Utils.castView(view, R.id.about_me, "field 'aboutMe'", RelativeLayout.class);
    aboutMeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind call fails fast here instead of touching views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field writes, so the guard above trips on any later call.
    this.target = null;

    target.tvTitle = null;
    target.tvChange = null;
    target.imgRight = null;
    target.toolbar = null;
    target.phoneBind = null;
    target.phoneBindLl = null;
    target.aboutMe = null;

    // Listeners are removed before the references are dropped. The anonymous listeners capture
    // target, so leaving them set would keep it reachable through the views.
    phoneBindView.setOnClickListener(null);
    phoneBindView = null;
    phoneBindLlView.setOnClickListener(null);
    phoneBindLlView = null;
    aboutMeView.setOnClickListener(null);
    aboutMeView = null;
  }
}
