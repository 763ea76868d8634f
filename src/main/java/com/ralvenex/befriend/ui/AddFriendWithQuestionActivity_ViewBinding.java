/*
 * Binds the add-friend screen's title, toolbar, question, answer field, submit button and avatar
 * to the activity's fields and sends submit clicks to onViewClicked; unbind clears them all.
 */
package com.ralvenex.befriend.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.customviews.CircleImageView;

public class AddFriendWithQuestionActivity_ViewBinding implements Unbinder {
  private AddFriendWithQuestionActivity target;

  private View answerPostView;

  public AddFriendWithQuestionActivity_ViewBinding(final AddFriendWithQuestionActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.questionTv = Utils.findRequiredViewAsType(source, R.id.question, "field 'questionTv'", AppCompatTextView.class);
    target.questionAnswer = Utils.findRequiredViewAsType(source, R.id.ed_answer, "field 'questionAnswer'", AppCompatEditText.class);
    View view;
    // The submit button is both a field and a click target, so it is found once, then cast to
    // AppCompatButton, and its view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.answer_post, "field 'answerPost' and method 'onViewClicked'");
    target.answerPost = Utils.castView(view, R.id.answer_post, "field 'answerPost'", AppCompatButton.class);
    answerPostView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        // Calls the no-argument onViewClicked, since the activity has a single click handler.
        target.onViewClicked();
      }
    });
    target.userImg = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'userImg'", CircleImageView.class);
  }

  @Override public void unbind() {
    AddFriendWithQuestionActivity target = this.target;
    // A second unbind throws because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.toolbar = null;
    target.questionTv = null;
    target.questionAnswer = null;
    target.answerPost = null;
    target.userImg = null;

    // The listener is removed so the button no longer calls into the activity after unbind.
    answerPostView.setOnClickListener(null);
    answerPostView = null;
  }
}
