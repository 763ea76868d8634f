/*
 * Binds the password-reset screen's views to ForgetPWActivity's fields and routes clicks on two
 * buttons to its onViewClicked, in ButterKnife's generated style. The constructor looks up each
 * required view in source and fails with the given field description if one is missing or has the
 * wrong type. unbind reverses this: it clears the target's fields and both click listeners, and it
 * may run only once.
 */
package com.ralvenex.befriend.user.ui;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.customviews.ClearEditText;

public class ForgetPWActivity_ViewBinding implements Unbinder {
  private ForgetPWActivity target;

  /**
   * Kept so that unbind can detach the listener after the target's fields have been cleared.
   */
  private View getVerificationCodeBtnView;

  private View getVerificationOkView;

  public ForgetPWActivity_ViewBinding(final ForgetPWActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ucRegisterPhoneEd = Utils.findRequiredViewAsType(source, R.id.uc_register_phone_ed, "field 'ucRegisterPhoneEd'", ClearEditText.class);
    // The description names both the field and the method, so the error for a missing view says
    // what needed it.
    view = Utils.findRequiredView(source, R.id.get_verification_code_btn, "field 'getVerificationCodeBtn' and method 'onViewClicked'");
    target.getVerificationCodeBtn = Utils.castView(view, R.id.get_verification_code_btn, "field 'getVerificationCodeBtn'", Button.class);
    getVerificationCodeBtnView = view;
    // The debouncing listener ignores further clicks until the first one has been handled, so a
    // double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ucRegisterVerificationcode = Utils.findRequiredViewAsType(source, R.id.uc_register_verificationcode, "field 'ucRegisterVerificationcode'", ClearEditText.class);
    target.ucNewPass = Utils.findRequiredViewAsType(source, R.id.uc_new_pass, "field 'ucNewPass'", ClearEditText.class);
    // Both buttons share onViewClicked, which receives the clicked view and must tell the two
    // apart by its id.
    view = Utils.findRequiredView(source, R.id.get_verification_ok, "field 'getVerificationOk' and method 'onViewClicked'");
    target.getVerificationOk = Utils.castView(view, R.id.get_verification_ok, "field 'getVerificationOk'", Button.class);
    getVerificationOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ForgetPWActivity target = this.target;
    // A second call throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.toolbar = null;
    target.ucRegisterPhoneEd = null;
    target.getVerificationCodeBtn = null;
    target.ucRegisterVerificationcode = null;
    target.ucNewPass = null;
    target.getVerificationOk = null;

    // Removing the listeners releases the anonymous classes' hold on the target activity.
    getVerificationCodeBtnView.setOnClickListener(null);
    getVerificationCodeBtnView = null;
    getVerificationOkView.setOnClickListener(null);
    getVerificationOkView = null;
  }
}
