/*
 * Binds UserCenterActivity's layout. The constructor finds each id in source, stores display views
 * and ten clickable rows on target fields, and hooks a debouncing listener on fifteen views. Every
 * listener forwards to the one target.onViewClicked. Five of those views (user_cricle, user_im,
 * user_dude, ad_2, ad_1) get no field and are held only by this binding. unbind clears all
 * seventeen target fields and all fifteen listeners, and may run only once.
 */
package com.ralvenex.befriend.user.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.customviews.CircleImageView;

/**
 * Keeps one saved View per listener, so unbind can detach them after the target's fields are
 * nulled. For the five click-only views, nothing else here holds them.
 */
public class UserCenterActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null once unbind has run, and the guard in unbind relies on that.
   */
  private UserCenterActivity target;

  private View userInfoView;

  private View userBookView;

  private View userPointView;

  private View userVipView;

  private View userRequestView;

  private View userRoomView;

  private View userExitView;

  private View userAvtView;

  private View userLoginView;

  private View userAboutView;

  private View userCricleView;

  private View userImView;

  private View userDudeView;

  private View ad2View;

  private View ad1View;

  /**
   * Every lookup is required, including the click-only and ad views, so the layout must carry all
   * of these ids or binding throws at construction.
   */
  public UserCenterActivity_ViewBinding(final UserCenterActivity target, View source) {
    this.target = target;

    View view;
    // Display-only views use typed lookups with no listener. The class named here must match the
    // layout, or ButterKnife throws.
    target.userCenterAvt = Utils.findRequiredViewAsType(source, R.id.user_center_avt, "field 'userCenterAvt'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.user_info, "field 'userInfo' and method 'onViewClicked'");
    target.userInfo = Utils.castView(view, R.id.user_info, "field 'userInfo'", RelativeLayout.class);
    userInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_book, "field 'userBook' and method 'onViewClicked'");
    target.userBook = Utils.castView(view, R.id.user_book, "field 'userBook'", RelativeLayout.class);
    userBookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_point, "field 'userPoint' and method 'onViewClicked'");
    target.userPoint = Utils.castView(view, R.id.user_point, "field 'userPoint'", RelativeLayout.class);
    userPointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_vip, "field 'userVip' and method 'onViewClicked'");
    target.userVip = Utils.castView(view, R.id.user_vip, "field 'userVip'", RelativeLayout.class);
    userVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_reques, "field 'userRequest' and method 'onViewClicked'");
    target.userRequest = Utils.castView(view, R.id.user_reques, "field 'userRequest'", RelativeLayout.class);
    userRequestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // messageBadge holds the main_message_ponit text view, not user_im. user_im is bound further down as
    // a click target only.
    target.messageBadge = Utils.findRequiredViewAsType(source, R.id.main_message_ponit, "field 'messageBadge'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.user_room, "field 'userRoom' and method 'onViewClicked'");
    target.userRoom = Utils.castView(view, R.id.user_room, "field 'userRoom'", RelativeLayout.class);
    userRoomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_exit, "field 'userExit' and method 'onViewClicked'");
    // userExit is an AppCompatButton, so the layout view must be that class for the cast to pass.
    target.userExit = Utils.castView(view, R.id.user_exit, "field 'userExit'", AppCompatButton.class);
    userExitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The userAvt field and its listener are tied to user_act_change, not to user_center_avt,
    // which is the separate avatar image bound above.
    view = Utils.findRequiredView(source, R.id.user_act_change, "field 'userAvt' and method 'onViewClicked'");
    target.userAvt = Utils.castView(view, R.id.user_act_change, "field 'userAvt'", AppCompatImageView.class);
    userAvtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.userVipImg = Utils.findRequiredViewAsType(source, R.id.user_vip_img, "field 'userVipImg'", AppCompatImageView.class);
    target.userNick = Utils.findRequiredViewAsType(source, R.id.user_nick, "field 'userNick'", AppCompatTextView.class);
    target.tvVip = Utils.findRequiredViewAsType(source, R.id.tv_vip, "field 'tvVip'", AppCompatTextView.class);
    // userLogin sits on login_account, and its clicks reach the same handler as every other row.
    view = Utils.findRequiredView(source, R.id.login_account, "field 'userLogin' and method 'onViewClicked'");
    target.userLogin = Utils.castView(view, R.id.login_account, "field 'userLogin'", RelativeLayout.class);
    userLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // userInfoRel is a different id from userInfo's user_info, and only userInfo gets a listener.
    target.userInfoRel = Utils.findRequiredViewAsType(source, R.id.user_info_rel, "field 'userInfoRel'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.user_about, "field 'userAbout' and method 'onViewClicked'");
    target.userAbout = Utils.castView(view, R.id.user_about, "field 'userAbout'", RelativeLayout.class);
    userAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Typed as a plain TextView, so any TextView subclass in the layout passes the check.
    target.mMiguNoti = Utils.findRequiredViewAsType(source, R.id.tv_migunoti, "field 'mMiguNoti'", TextView.class);
    // From here on the views have no target field, so the description names only the method. The
    // listener is the only link from each of these views to the activity.
    view = Utils.findRequiredView(source, R.id.user_cricle, "method 'onViewClicked'");
    userCricleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_im, "method 'onViewClicked'");
    userImView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_dude, "method 'onViewClicked'");
    userDudeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ad_2, "method 'onViewClicked'");
    ad2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Both ad slots feed the same onViewClicked as the menu rows, and the target can tell them
    // apart only by v's id.
    view = Utils.findRequiredView(source, R.id.ad_1, "method 'onViewClicked'");
    ad1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    UserCenterActivity target = this.target;
    // A second unbind throws instead of dereferencing the listener views that the first call
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every target field set above, including messageBadge and the display-only views that
    // never had a listener.
    target.userCenterAvt = null;
    target.userInfo = null;
    target.userBook = null;
    target.userPoint = null;
    target.userVip = null;
    target.userRequest = null;
    target.messageBadge = null;
    target.userRoom = null;
    target.userExit = null;
    target.userAvt = null;
    target.userVipImg = null;
    target.userNick = null;
    target.tvVip = null;
    target.userLogin = null;
    target.userInfoRel = null;
    target.userAbout = null;
    target.mMiguNoti = null;

    // Removes each of the fifteen listeners, then drops its view. The listeners capture target, so
    // skipping this would keep the activity reachable from the views.
    userInfoView.setOnClickListener(null);
    userInfoView = null;
    userBookView.setOnClickListener(null);
    userBookView = null;
    userPointView.setOnClickListener(null);
    userPointView = null;
    userVipView.setOnClickListener(null);
    userVipView = null;
    userRequestView.setOnClickListener(null);
    userRequestView = null;
    userRoomView.setOnClickListener(null);
    userRoomView = null;
    userExitView.setOnClickListener(null);
    userExitView = null;
    userAvtView.setOnClickListener(null);
    userAvtView = null;
    userLoginView.setOnClickListener(null);
    userLoginView = null;
    userAboutView.setOnClickListener(null);
    userAboutView = null;
    userCricleView.setOnClickListener(null);
    userCricleView = null;
    userImView.setOnClickListener(null);
    userImView = null;
    userDudeView.setOnClickListener(null);
    userDudeView = null;
    ad2View.setOnClickListener(null);
    ad2View = null;
    ad1View.setOnClickListener(null);
    ad1View = null;
  }
}
