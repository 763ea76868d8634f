/*
 * Connects MeetRequserActivity's annotated fields to the views under a given layout root and sends
 * clicks on the edit image and the save button to its onViewClicked. The constructor looks up each
 * id and fails with the quoted field description if a view is missing or has the wrong type. It
 * keeps the two clickable views so unbind can detach their listeners later. unbind clears every
 * field and listener, and it may run only once.
 */
package com.ralvenex.befriend.user.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvenex.befriend.R;

public class MeetRequserActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and used as the guard against a second unbind.
   */
  private MeetRequserActivity target;

  /**
   * Kept only so unbind can remove the click listeners set in the constructor.
   */
  private View imgRightView;
  private View userInfoChangeView;

  public MeetRequserActivity_ViewBinding(final MeetRequserActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
    // This view is fetched uncast first because it is needed both as the typed field and as a
    // plain View that receives a listener.
    view = Utils.findRequiredView(source, R.id.img_right, "field 'imgRight' and method 'onViewClicked'");
    target.imgRight = Utils.castView(view, R.id.img_right, "field 'imgRight'", AppCompatImageView.class);
    imgRightView = view;
    // ButterKnife's debouncing listener drops rapid repeat taps before forwarding the tap to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.top, "field 'toolbar'", Toolbar.class);
    target.userRequest = Utils.findRequiredViewAsType(source, R.id.user_request, "field 'userRequest'", AppCompatEditText.class);
    target.userNick = Utils.findRequiredViewAsType(source, R.id.user_nick, "field 'userNick'", AppCompatEditText.class);
    target.userId = Utils.findRequiredViewAsType(source, R.id.user_id, "field 'userId'", AppCompatTextView.class);
    target.userDescribed = Utils.findRequiredViewAsType(source, R.id.not_user0, "field 'userDescribed'", AppCompatTextView.class);
    target.userSex = Utils.findRequiredViewAsType(source, R.id.user_sex, "field 'userSex'", AppCompatEditText.class);
    target.userBrithday = Utils.findRequiredViewAsType(source, R.id.user_brithday, "field 'userBrithday'", AppCompatEditText.class);
    target.userHeight = Utils.findRequiredViewAsType(source, R.id.user_height, "field 'userHeight'", AppCompatEditText.class);
    target.userWeight = Utils.findRequiredViewAsType(source, R.id.user_weight, "field 'userWeight'", AppCompatEditText.class);
    target.userCity = Utils.findRequiredViewAsType(source, R.id.user_city, "field 'userCity'", AppCompatEditText.class);
    target.userEducation = Utils.findRequiredViewAsType(source, R.id.user_education, "field 'userEducation'", AppCompatEditText.class);
    target.userHobby = Utils.findRequiredViewAsType(source, R.id.user_hobby, "field 'userHobby'", AppCompatEditText.class);
    target.userJob = Utils.findRequiredViewAsType(source, R.id.user_job, "field 'userJob'", AppCompatEditText.class);
    target.userIncome = Utils.findRequiredViewAsType(source, R.id.user_income, "field 'userIncome'", AppCompatEditText.class);
    target.userFeeling = Utils.findRequiredViewAsType(source, R.id.user_feeling, "field 'userFeeling'", AppCompatEditText.class);
    target.userMeet = Utils.findRequiredViewAsType(source, R.id.user_meet, "field 'userMeet'", AppCompatEditText.class);
    target.userMeetingRequest = Utils.findRequiredViewAsType(source, R.id.user_meeting_request, "field 'userMeetingRequest'", AppCompatEditText.class);
    target.userMeetingAim = Utils.findRequiredViewAsType(source, R.id.user_meeting_aim, "field 'userMeetingAim'", AppCompatEditText.class);
    // The save button is wired the same way as the edit image, so both clicks reach the single
    // onViewClicked switch.
    view = Utils.findRequiredView(source, R.id.user_info_change, "field 'userInfoChange' and method 'onViewClicked'");
    target.userInfoChange = Utils.castView(view, R.id.user_info_change, "field 'userInfoChange'", AppCompatButton.class);
    userInfoChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MeetRequserActivity target = this.target;
    // A second call throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments, any activity code that touches these fields will find null.
    target.tvTitle = null;
    target.imgRight = null;
    target.toolbar = null;
    target.userRequest = null;
    target.userNick = null;
    target.userId = null;
    target.userDescribed = null;
    target.userSex = null;
    target.userBrithday = null;
    target.userHeight = null;
    target.userWeight = null;
    target.userCity = null;
    target.userEducation = null;
    target.userHobby = null;
    target.userJob = null;
    target.userIncome = null;
    target.userFeeling = null;
    target.userMeet = null;
    target.userMeetingRequest = null;
    target.userMeetingAim = null;
    target.userInfoChange = null;

    // Removing the listeners stops the views from reaching the cleared target through the
    // anonymous listeners.
    imgRightView.setOnClickListener(null);
    imgRightView = null;
    userInfoChangeView.setOnClickListener(null);
    userInfoChangeView = null;
  }
}
