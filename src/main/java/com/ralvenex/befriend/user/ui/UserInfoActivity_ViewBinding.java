/*
 * Connects UserInfoActivity's view fields and click handling to a view tree, and later undoes that
 * link. The constructor looks up each required view in source by id, casts it to the field's
 * widget type and stores it on the target. Eleven of these views also get a debouncing click
 * listener that forwards to target.onViewClicked, so the activity tells the clicks apart by the
 * view it is passed. Those eleven views are also kept in fields here so that unbind can detach
 * their listeners after it clears every target field. Construction needs the layout already
 * present in source, and unbind may run only once.
 */
package com.ralvenex.befriend.user.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvenex.befriend.R;

public class UserInfoActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in. unbind sets it to null and uses that null to refuse a
   * second call.
   */
  private UserInfoActivity target;

  /**
   * Only the views that carry a click listener are held here, so that unbind can remove those
   * listeners. Views bound without a listener need no field of their own.
   */
  private View imgRightView;
  private View userInfoChangeView;
  private View userInfoCodeView;
  private View userMobileChangeView;
  private View imgUser1View;
  private View imgUser2View;
  private View imgUser3View;
  private View imgIdcard1View;
  private View imgIdcard2View;
  private View btnUserPointView;
  private View btnUserDudeView;

  /**
   * Each lookup searches source by id, so the layout must already be in that tree when this runs.
   * A required view that is missing makes the lookup throw, and the quoted description names the
   * field and method that need it.
   */
  public UserInfoActivity_ViewBinding(UserInfoActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
    // view is reused for each clickable entry. It holds the raw lookup result so the same object
    // can be cast into the target field, remembered for unbind and given a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.img_right, "field 'imgRight' and method 'onViewClicked'");
    target.imgRight = Utils.castView(view, R.id.img_right, "field 'imgRight'", AppCompatImageView.class);
    imgRightView = view;
    // DebouncingOnClickListener ignores a click that arrives right after one it has just passed
    // on, so a quick double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener forwards to the same method with the clicked view, so onViewClicked has
        // to branch on that view or its id.
        target.onViewClicked(v);
      }
    });
    // Fields without a click handler are found and cast in one step. The cast checks the widget
    // class, so changing a view's type in the layout without changing the class named here fails
    // at bind time rather than later.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.top, "field 'toolbar'", Toolbar.class);
    target.userId = Utils.findRequiredViewAsType(source, R.id.user_id, "field 'userId'", AppCompatTextView.class);
    target.userSex = Utils.findRequiredViewAsType(source, R.id.user_sex, "field 'userSex'", AppCompatEditText.class);
    target.userBrithday = Utils.findRequiredViewAsType(source, R.id.user_brithday, "field 'userBrithday'", AppCompatEditText.class);
    target.userHeight = Utils.findRequiredViewAsType(source, R.id.user_height, "field 'userHeight'", AppCompatEditText.class);
    target.userWeight = Utils.findRequiredViewAsType(source, R.id.user_weight, "field 'userWeight'", AppCompatEditText.class);
    target.userHobby = Utils.findRequiredViewAsType(source, R.id.user_hobby, "field 'userHobby'", AppCompatEditText.class);
    target.userJob = Utils.findRequiredViewAsType(source, R.id.user_job, "field 'userJob'", AppCompatEditText.class);
    target.userIncome = Utils.findRequiredViewAsType(source, R.id.user_income, "field 'userIncome'", AppCompatEditText.class);
    target.userFeeling = Utils.findRequiredViewAsType(source, R.id.user_feeling, "field 'userFeeling'", AppCompatEditText.class);
    target.userCity = Utils.findRequiredViewAsType(source, R.id.user_city, "field 'userCity'", AppCompatEditText.class);
    target.userEducation = Utils.findRequiredViewAsType(source, R.id.user_education, "field 'userEducation'", AppCompatEditText.class);
    target.userMeet = Utils.findRequiredViewAsType(source, R.id.user_meet, "field 'userMeet'", AppCompatEditText.class);
    target.userMeetingRequest = Utils.findRequiredViewAsType(source, R.id.user_meeting_request, "field 'userMeetingRequest'", AppCompatEditText.class);
    target.userMeetingAim = Utils.findRequiredViewAsType(source, R.id.user_meeting_aim, "field 'userMeetingAim'", AppCompatEditText.class);
    // Same pattern as imgRight: look the view up, cast it into the field, keep it for unbind and
    // attach the forwarding listener.
    view = Utils.findRequiredView(source, R.id.user_info_change, "field 'userInfoChange' and method 'onViewClicked'");
    target.userInfoChange = Utils.castView(view, R.id.user_info_change, "field 'userInfoChange'", AppCompatButton.class);
    userInfoChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.userPrivateInfo = Utils.findRequiredViewAsType(source, R.id.user_private_info, "field 'userPrivateInfo'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.user_info_code, "field 'userInfoCode' and method 'onViewClicked'");
    target.userInfoCode = Utils.castView(view, R.id.user_info_code, "field 'userInfoCode'", AppCompatButton.class);
    userInfoCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_mobile_change, "field 'userMobileChange' and method 'onViewClicked'");
    target.userMobileChange = Utils.castView(view, R.id.user_mobile_change, "field 'userMobileChange'", AppCompatButton.class);
    userMobileChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_user_1, "field 'imgUser1' and method 'onViewClicked'");
    target.imgUser1 = Utils.castView(view, R.id.img_user_1, "field 'imgUser1'", AppCompatImageView.class);
    imgUser1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_user_2, "field 'imgUser2' and method 'onViewClicked'");
    target.imgUser2 = Utils.castView(view, R.id.img_user_2, "field 'imgUser2'", AppCompatImageView.class);
    imgUser2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_user_3, "field 'imgUser3' and method 'onViewClicked'");
    target.imgUser3 = Utils.castView(view, R.id.img_user_3, "field 'imgUser3'", AppCompatImageView.class);
    imgUser3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_idcard_1, "field 'imgIdcard1' and method 'onViewClicked'");
    target.imgIdcard1 = Utils.castView(view, R.id.img_idcard_1, "field 'imgIdcard1'", AppCompatImageView.class);
    imgIdcard1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_idcard_2, "field 'imgIdcard2' and method 'onViewClicked'");
    target.imgIdcard2 = Utils.castView(view, R.id.img_idcard_2, "field 'imgIdcard2'", AppCompatImageView.class);
    imgIdcard2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.userInfoLayout = Utils.findRequiredViewAsType(source, R.id.user_info_layout, "field 'userInfoLayout'", LinearLayout.class);
    // Field names need not match ids: userCodeLayout comes from layout_code, and userIdCard1 and
    // userIdCard2 come from user_id_card_no_tv and user_id_card_tv.
    target.userCodeLayout = Utils.findRequiredViewAsType(source, R.id.layout_code, "field 'userCodeLayout'", LinearLayout.class);
    target.userPhotoTv = Utils.findRequiredViewAsType(source, R.id.user_photo_tv, "field 'userPhotoTv'", AppCompatTextView.class);
    target.userIdCard1 = Utils.findRequiredViewAsType(source, R.id.user_id_card_no_tv, "field 'userIdCard1'", AppCompatTextView.class);
    target.userIdCard2 = Utils.findRequiredViewAsType(source, R.id.user_id_card_tv, "field 'userIdCard2'", AppCompatTextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.btn_user_point, "field 'btnUserPoint' and method 'onViewClicked'");
    target.btnUserPoint = Utils.castView(view, R.id.btn_user_point, "field 'btnUserPoint'", AppCompatButton.class);
    btnUserPointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_user_dude, "field 'btnUserDude' and method 'onViewClicked'");
    target.btnUserDude = Utils.castView(view, R.id.btn_user_dude, "field 'btnUserDude'", AppCompatButton.class);
    btnUserDudeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Reverses the constructor. It clears the target's view fields, then removes and forgets each
   * stored listener, so the activity stops pointing at views and the views stop reaching the
   * activity.
   */
  @Override
  public void unbind() {
    UserInfoActivity target = this.target;
    // Copying target to a local and nulling the field before the rest runs makes a second call
    // throw instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field assigned in the constructor is nulled here, so a binding added there needs a
    // matching line here.
    target.tvTitle = null;
    target.imgRight = null;
    target.toolbar = null;
    target.userId = null;
    target.userSex = null;
    target.userBrithday = null;
    target.userHeight = null;
    target.userWeight = null;
    target.userHobby = null;
    target.userJob = null;
    target.userIncome = null;
    target.userFeeling = null;
    target.userCity = null;
    target.userEducation = null;
    target.userMeet = null;
    target.userMeetingRequest = null;
    target.userMeetingAim = null;
    target.userInfoChange = null;
    target.userPrivateInfo = null;
    target.userInfoCode = null;
    target.userMobileChange = null;
    target.imgUser1 = null;
    target.imgUser2 = null;
    target.imgUser3 = null;
    target.imgIdcard1 = null;
    target.imgIdcard2 = null;
    target.userInfoLayout = null;
    target.userCodeLayout = null;
    target.userPhotoTv = null;
    target.userIdCard1 = null;
    target.userIdCard2 = null;
    target.scrollView = null;
    target.btnUserPoint = null;
    target.btnUserDude = null;

    // Removing the listener matters as well as dropping the reference. Each anonymous listener
    // captured target, so a view that outlived this binding would otherwise still call the old
    // activity.
    imgRightView.setOnClickListener(null);
    imgRightView = null;
    userInfoChangeView.setOnClickListener(null);
    userInfoChangeView = null;
    userInfoCodeView.setOnClickListener(null);
    userInfoCodeView = null;
    userMobileChangeView.setOnClickListener(null);
    userMobileChangeView = null;
    imgUser1View.setOnClickListener(null);
    imgUser1View = null;
    imgUser2View.setOnClickListener(null);
    imgUser2View = null;
    imgUser3View.setOnClickListener(null);
    imgUser3View = null;
    imgIdcard1View.setOnClickListener(null);
    imgIdcard1View = null;
    imgIdcard2View.setOnClickListener(null);
    imgIdcard2View = null;
    btnUserPointView.setOnClickListener(null);
    btnUserPointView = null;
    btnUserDudeView.setOnClickListener(null);
    btnUserDudeView = null;
  }
}
