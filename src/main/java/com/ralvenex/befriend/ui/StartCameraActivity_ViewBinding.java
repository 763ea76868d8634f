/*
 * Puts the views of the StartCameraActivity layout into the activity's fields and sends a
 * debounced click on the confirm button to the activity's no-argument onViewClicked(). unbind()
 * undoes all of this. The constructor looks up each id in the source view, and an id that is
 * missing or has the wrong type fails the bind. unbind may run only once. After it, every bound
 * field on the activity is null, so the activity must not touch those fields later.
 */
package com.ralvenex.befriend.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvenex.befriend.R;

public class StartCameraActivity_ViewBinding implements Unbinder {
  /**
   * Held so unbind() can clear the activity's fields. It is set to null on the first unbind, and
   * that null is how a second call is detected.
   */
  private StartCameraActivity target;

  /**
   * Kept apart from the activity's field because unbind nulls that field and still needs this view
   * to detach the click listener.
   */
  private View okView;

  public StartCameraActivity_ViewBinding(final StartCameraActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
    target.tvChange = Utils.findRequiredViewAsType(source, R.id.tv_change, "field 'tvChange'", AppCompatTextView.class);
    target.imgRight = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'imgRight'", AppCompatImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.actAddConnectionName = Utils.findRequiredViewAsType(source, R.id.act_add_connection_name, "field 'actAddConnectionName'", EditText.class);
    target.actAddConnectionOccupation = Utils.findRequiredViewAsType(source, R.id.act_add_connection_occupation, "field 'actAddConnectionOccupation'", EditText.class);
    target.actAddConnectionCompany = Utils.findRequiredViewAsType(source, R.id.act_add_connection_company, "field 'actAddConnectionCompany'", EditText.class);
    target.actAddConnectionTelephone = Utils.findRequiredViewAsType(source, R.id.act_add_connection_telephone, "field 'actAddConnectionTelephone'", EditText.class);
    target.actAddConnectionPhone = Utils.findRequiredViewAsType(source, R.id.act_add_connection_phone, "field 'actAddConnectionPhone'", EditText.class);
    target.actAddConnectionEmail = Utils.findRequiredViewAsType(source, R.id.act_add_connection_email, "field 'actAddConnectionEmail'", EditText.class);
    target.actAddConnectionAddress = Utils.findRequiredViewAsType(source, R.id.act_add_connection_address, "field 'actAddConnectionAddress'", EditText.class);
    target.actAddConnectionWebsite = Utils.findRequiredViewAsType(source, R.id.act_add_connection_website, "field 'actAddConnectionWebsite'", EditText.class);
    // Uses findRequiredView followed by castView instead of findRequiredViewAsType because the raw
    // view is needed twice: once for the field and once for the listener. The description string
    // names both uses so a missing id gives a clear error.
    view = Utils.findRequiredView(source, R.id.act_add_connection_ok, "field 'actAddConnectionOk' and method 'onViewClicked'");
    target.actAddConnectionOk = Utils.castView(view, R.id.act_add_connection_ok, "field 'actAddConnectionOk'", Button.class);
    okView = view;
    // ButterKnife's debouncing listener ignores clicks that arrive in quick succession, so a rapid
    // double tap on the button calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    StartCameraActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvChange = null;
    target.imgRight = null;
    target.toolbar = null;
    target.actAddConnectionName = null;
    target.actAddConnectionOccupation = null;
    target.actAddConnectionCompany = null;
    target.actAddConnectionTelephone = null;
    target.actAddConnectionPhone = null;
    target.actAddConnectionEmail = null;
    target.actAddConnectionAddress = null;
    target.actAddConnectionWebsite = null;
    target.actAddConnectionOk = null;

    // Detaching the listener stops the button from calling back into the activity after the
    // bindings are cleared.
    okView.setOnClickListener(null);
    okView = null;
  }
}
