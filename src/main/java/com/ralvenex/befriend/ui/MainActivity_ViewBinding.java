/*
 * Connects a MainActivity instance to the views of an inflated layout and later undoes that link.
 * The constructor looks up each listed id in the source view, stores the view in a field of the
 * activity, and attaches five of them to the activity's single onViewClicked(View) handler, which
 * must tell them apart by the View it receives. Those five views are also kept here so that unbind
 * can remove their listeners. unbind may run once per binding: it nulls the activity's view fields
 * and the kept references, and a second call throws.
 */
package com.ralvenex.befriend.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvenex.befriend.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null marks the binding as already cleared.
   */
  private MainActivity target;

  /**
   * This and the next four fields hold the clickable views, one per listener set in the
   * constructor, so unbind can still reach each view after the activity's own fields are nulled.
   */
  private View imgUserInfoView;

  private View mainMessageView;

  private View tvBuyVipView;

  private View imgUserCloseView;

  private View imgAddUserView;

  /**
   * source must contain every listed id. Each lookup throws if an id is missing or its view has
   * another type, so a layout change that drops or retypes one of these views fails here at bind
   * time, not later as a null field.
   */
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the error message when the view is absent; it names both
    // the field and the click method because this view serves both.
    view = Utils.findRequiredView(source, R.id.img_user_info, "field 'imgUserInfo' and method 'onViewClicked'");
    target.imgUserInfo = Utils.castView(view, R.id.img_user_info, "field 'imgUserInfo'", AppCompatImageView.class);
    imgUserInfoView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so a double tap reaches onViewClicked once; passing v on lets the shared handler
    // branch on the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_message, "field 'mainMessage' and method 'onViewClicked'");
    target.mainMessage = Utils.castView(view, R.id.main_message, "field 'mainMessage'", AppCompatImageView.class);
    mainMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without a listener are found and cast in one call, so no View reference is kept for
    // them here.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.imgUserPic = Utils.findRequiredViewAsType(source, R.id.img_user_pic, "field 'imgUserPic'", AppCompatImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", AppCompatTextView.class);
    target.tvUserAge = Utils.findRequiredViewAsType(source, R.id.tv_user_age, "field 'tvUserAge'", AppCompatTextView.class);
    target.tvUserDeclaration = Utils.findRequiredViewAsType(source, R.id.tv_user_declaration, "field 'tvUserDeclaration'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_buy_vip, "field 'tvBuyVip' and method 'onViewClicked'");
    target.tvBuyVip = Utils.castView(view, R.id.tv_buy_vip, "field 'tvBuyVip'", AppCompatTextView.class);
    tvBuyVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_user_close, "field 'imgUserClose' and method 'onViewClicked'");
    target.imgUserClose = Utils.castView(view, R.id.img_user_close, "field 'imgUserClose'", AppCompatImageView.class);
    imgUserCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_add_user, "field 'imgAddUser' and method 'onViewClicked'");
    target.imgAddUser = Utils.castView(view, R.id.img_add_user, "field 'imgAddUser'", AppCompatImageView.class);
    imgAddUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvMsgPoint = Utils.findRequiredViewAsType(source, R.id.main_message_ponit, "field 'tvMsgPoint'", AppCompatTextView.class);
    target.layoutUserAvt = Utils.findRequiredViewAsType(source, R.id.layout_user_avt, "field 'layoutUserAvt'", RelativeLayout.class);
    target.userSex = Utils.findRequiredViewAsType(source, R.id.user_sex, "field 'userSex'", AppCompatTextView.class);
    target.userBirthday = Utils.findRequiredViewAsType(source, R.id.user_birthday, "field 'userBirthday'", AppCompatTextView.class);
    target.userHeight = Utils.findRequiredViewAsType(source, R.id.user_height, "field 'userHeight'", AppCompatTextView.class);
    target.userWeight = Utils.findRequiredViewAsType(source, R.id.user_weight, "field 'userWeight'", AppCompatTextView.class);
    target.userEducation = Utils.findRequiredViewAsType(source, R.id.user_education, "field 'userEducation'", AppCompatTextView.class);
    target.userCity = Utils.findRequiredViewAsType(source, R.id.user_city, "field 'userCity'", AppCompatTextView.class);
    target.userHobby = Utils.findRequiredViewAsType(source, R.id.user_hobby, "field 'userHobby'", AppCompatTextView.class);
    target.userJob = Utils.findRequiredViewAsType(source, R.id.user_job, "field 'userJob'", AppCompatTextView.class);
    target.userIncome = Utils.findRequiredViewAsType(source, R.id.user_income, "field 'userIncome'", AppCompatTextView.class);
    target.userFeeling = Utils.findRequiredViewAsType(source, R.id.user_feeling, "field 'userFeeling'", AppCompatTextView.class);
    target.userMeet = Utils.findRequiredViewAsType(source, R.id.user_meet, "field 'userMeet'", AppCompatTextView.class);
    target.userMeetingRequest = Utils.findRequiredViewAsType(source, R.id.user_meeting_request, "field 'userMeetingRequest'", AppCompatTextView.class);
    target.userMeetingAim = Utils.findRequiredViewAsType(source, R.id.user_meeting_aim, "field 'userMeetingAim'", AppCompatTextView.class);
    target.userInfoMore = Utils.findRequiredViewAsType(source, R.id.user_info_more, "field 'userInfoMore'", LinearLayout.class);
    target.userVipImg = Utils.findRequiredViewAsType(source, R.id.img_user_vip, "field 'userVipImg'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Reading target into a local and nulling the field before any clearing means a repeated
    // unbind fails at this check instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments any activity code that reads a view field gets null, so view access
    // must not outlive unbind.
    target.imgUserInfo = null;
    target.mainMessage = null;
    target.toolbar = null;
    target.imgUserPic = null;
    target.tvUserName = null;
    target.tvUserAge = null;
    target.tvUserDeclaration = null;
    target.tvBuyVip = null;
    target.imgUserClose = null;
    target.imgAddUser = null;
    target.tvMsgPoint = null;
    target.layoutUserAvt = null;
    target.userSex = null;
    target.userBirthday = null;
    target.userHeight = null;
    target.userWeight = null;
    target.userEducation = null;
    target.userCity = null;
    target.userHobby = null;
    target.userJob = null;
    target.userIncome = null;
    target.userFeeling = null;
    target.userMeet = null;
    target.userMeetingRequest = null;
    target.userMeetingAim = null;
    target.userInfoMore = null;
    target.userVipImg = null;

    // Listeners are removed through the saved references because the activity fields above are
    // already null; this also drops each anonymous listener's hold on the activity.
    imgUserInfoView.setOnClickListener(null);
    imgUserInfoView = null;
    mainMessageView.setOnClickListener(null);
    mainMessageView = null;
    tvBuyVipView.setOnClickListener(null);
    tvBuyVipView = null;
    imgUserCloseView.setOnClickListener(null);
    imgUserCloseView = null;
    imgAddUserView.setOnClickListener(null);
    imgAddUserView = null;
  }
}
