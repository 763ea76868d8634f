/*
 * Connects UserBindPhoneActivity's fields to its layout. The constructor resolves each id in
 * source and stores the view on target. The code button and the submit button each get a
 * debouncing listener that calls target.onViewClicked. unbind may run once; it nulls those fields
 * and removes both listeners.
 */
package com.ralvenex.befriend.user.ui;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.customviews.ClearEditText;

/**
 * Keeps the two clickable views apart from target's fields, so unbind can still reach them to
 * remove listeners after the fields are nulled.
 */
public class UserBindPhoneActivity_ViewBinding implements Unbinder {
  private UserBindPhoneActivity target;

  private View getVerificationCodeBtnView;

  private View bindBtnView;

  /**
   * All eight ids are required. ButterKnife throws if any is missing or has another type, for
   * example if the layout's phone field is not a ClearEditText.
   */
  public UserBindPhoneActivity_ViewBinding(final UserBindPhoneActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
    target.tvChange = Utils.findRequiredViewAsType(source, R.id.tv_change, "field 'tvChange'", AppCompatTextView.class);
    target.imgRight = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'imgRight'", AppCompatImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ucRegisterPhoneEd = Utils.findRequiredViewAsType(source, R.id.uc_register_phone_ed, "field 'ucRegisterPhoneEd'", ClearEditText.class);
    target.ucRegisterVerificationcode = Utils.findRequiredViewAsType(source, R.id.uc_register_verificationcode, "field 'ucRegisterVerificationcode'", ClearEditText.class);
    // Both buttons share onViewClicked, which switches on the view id. The debouncing listener
    // drops rapid repeat taps, so a quick double tap produces one call.
    view = Utils.findRequiredView(source, R.id.get_verification_code_btn, "field 'getVerificationCodeBtn' and method 'onViewClicked'");
    target.getVerificationCodeBtn = Utils.castView(view, R.id.get_verification_code_btn, "field 'getVerificationCodeBtn'", Button.class);
    getVerificationCodeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bind_btn, "field 'bindBtn' and method 'onViewClicked'");
    target.bindBtn = Utils.castView(view, R.id.bind_btn, "field 'bindBtn'", Button.class);
    bindBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    UserBindPhoneActivity target = this.target;
    // Calling unbind twice throws instead of failing on views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvChange = null;
    target.imgRight = null;
    target.toolbar = null;
    target.ucRegisterPhoneEd = null;
    target.ucRegisterVerificationcode = null;
    target.getVerificationCodeBtn = null;
    target.bindBtn = null;

    // The listeners hold target, so they are cleared before the references go, leaving no path
    // from the views back to the activity.
    getVerificationCodeBtnView.setOnClickListener(null);
    getVerificationCodeBtnView = null;
    bindBtnView.setOnClickListener(null);
    bindBtnView = null;
  }
}
