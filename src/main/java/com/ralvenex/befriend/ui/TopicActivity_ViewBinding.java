/*
 * Puts the TopicActivity layout views into the activity's fields and sends debounced clicks on the
 * post-reply view to onViewClicked(View), passing the clicked view so the activity can switch on
 * its id. unbind() clears every field and detaches the listener, and it may be called only once.
 * Each lookup fails the bind if the id is missing or has the wrong type.
 */
package com.ralvenex.befriend.ui;

import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvenex.befriend.R;

public class TopicActivity_ViewBinding implements Unbinder {
  /**
   * Cleared on the first unbind, so a later call can be detected.
   */
  private TopicActivity target;

  /**
   * The reply view is held here so its listener can still be removed after the activity's
   * postReply field is nulled.
   */
  private View postReplyView;

  public TopicActivity_ViewBinding(final TopicActivity target, View source) {
    this.target = target;

    View view;
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.top, "field 'toolBar'", Toolbar.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", AppCompatTextView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", AppCompatTextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", AppCompatTextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
    target.enContent = Utils.findRequiredViewAsType(source, R.id.en_content, "field 'enContent'", AppCompatEditText.class);
    // The raw view is fetched once and used for both the field and the click listener. The message
    // names both uses.
    view = Utils.findRequiredView(source, R.id.post_reply, "field 'postReply' and method 'onViewClicked'");
    target.postReply = Utils.castView(view, R.id.post_reply, "field 'postReply'", AppCompatTextView.class);
    postReplyView = view;
    // The debounced listener turns a burst of taps into one call. That matters here because each
    // accepted click can start a network post.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    TopicActivity target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.tvName = null;
    target.tvInfo = null;
    target.tvTime = null;
    target.tvTitle = null;
    target.list = null;
    target.refresh = null;
    target.enContent = null;
    target.postReply = null;

    // Removing the listener keeps the reply view from calling back into the activity after unbind.
    postReplyView.setOnClickListener(null);
    postReplyView = null;
  }
}
