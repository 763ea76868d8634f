/*
 * Binds CommunityGratedActivity's view fields by resource id and routes clicks on the logo and the
 * create button to onViewClicked through debouncing listeners. unbind clears those fields and
 * listeners, and it may run only once.
 */
package com.ralvenex.befriend.ui;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvenex.befriend.R;

public class CommunityGratedActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private CommunityGratedActivity target;

  private View viewCommunityLogo;

  private View viewBtnGrated;

  /**
   * Each findRequired call fails with its description string if the id is missing from source, so
   * the layout must contain every listed view.
   */
  public CommunityGratedActivity_ViewBinding(final CommunityGratedActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.top, "field 'toolbar'", Toolbar.class);
    target.edName = Utils.findRequiredViewAsType(source, R.id.ed_name, "field 'edName'", AppCompatEditText.class);
    target.edTags = Utils.findRequiredViewAsType(source, R.id.ed_tags, "field 'edTags'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.community_logo, "field 'communityLogo' and method 'onViewClicked'");
    target.communityLogo = Utils.castView(view, R.id.community_logo, "field 'communityLogo'", AppCompatImageView.class);
    // Kept so that unbind can detach the click listener.
    viewCommunityLogo = view;
    // The debouncing listener ignores clicks that arrive in quick succession, which limits
    // repeated create or chooser launches from fast taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_grated, "field 'btnGrated' and method 'onViewClicked'");
    target.btnGrated = Utils.castView(view, R.id.btn_grated, "field 'btnGrated'", Button.class);
    // Kept so that unbind can detach the click listener.
    viewBtnGrated = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.rgTypes = Utils.findRequiredViewAsType(source, R.id.rg_types, "field 'rgTypes'", RadioGroup.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.type_tv, "field 'tvType'", AppCompatTextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    CommunityGratedActivity target = this.target;
    // A second call throws because target was cleared by the first; the activity's onDestroy calls
    // this once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.edName = null;
    target.edTags = null;
    target.communityLogo = null;
    target.btnGrated = null;
    target.rgTypes = null;
    target.tvType = null;
    target.tvTitle = null;

    // Detaches the listeners so the views no longer call back into the finished activity.
    viewCommunityLogo.setOnClickListener(null);
    viewCommunityLogo = null;
    viewBtnGrated.setOnClickListener(null);
    viewBtnGrated = null;
  }
}
