/*
 * Connects ChatRoomsActivity's five view fields to views found under the source view, and routes
 * banner clicks to click. Every lookup is required, so a missing id or a wrong view type fails at
 * bind time, and the exception carries the quoted field description. unbind nulls the fields,
 * removes the banner listener and throws if it is called a second time.
 */
package com.ralvenex.befriend.user.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvenex.befriend.R;

public class ChatRoomsActivity_ViewBinding implements Unbinder {
  private ChatRoomsActivity target;

  /**
   * The banner view is kept so that unbind can remove its listener after the activity's fields
   * have been nulled.
   */
  private View bannerRoomView;

  public ChatRoomsActivity_ViewBinding(final ChatRoomsActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.fgChatRoomLv = Utils.findRequiredViewAsType(source, R.id.fg_chat_room_lv, "field 'fgChatRoomLv'", ListView.class);
    target.addRoom = Utils.findRequiredViewAsType(source, R.id.tv_change, "field 'addRoom'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.banner_room, "field 'bannerRoom' and method 'click'");
    target.bannerRoom = Utils.castView(view, R.id.banner_room, "field 'bannerRoom'", AppCompatImageView.class);
    bannerRoomView = view;
    // The debouncing listener drops rapid repeat taps before they reach click, so one tap opens
    // the ad once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
  }

  @Override
  public void unbind() {
    ChatRoomsActivity target = this.target;
    // target is cleared on the first call, so any later call throws instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.toolbar = null;
    target.fgChatRoomLv = null;
    target.addRoom = null;
    target.bannerRoom = null;

    // The listener captures target, so removing it stops the banner view from keeping the activity
    // reachable.
    bannerRoomView.setOnClickListener(null);
    bannerRoomView = null;
  }
}
