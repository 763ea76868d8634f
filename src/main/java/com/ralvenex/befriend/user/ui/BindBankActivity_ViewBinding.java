/*
 * Connects BindBankActivity's annotated fields to views found under the source view, and routes
 * clicks on the right image and the post button to onViewClicked. Each lookup is required, so a
 * layout that lacks one of these ids, or holds the wrong view type, fails at bind time. The
 * exception carries the quoted field description. unbind clears the fields and both listeners, and
 * it may succeed only once.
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

public class BindBankActivity_ViewBinding implements Unbinder {
  private BindBankActivity target;

  /**
   * The two clickable views are kept here so that unbind can remove their listeners after the
   * activity's fields have been cleared.
   */
  private View imgRightView;

  private View bankPostView;

  public BindBankActivity_ViewBinding(final BindBankActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.img_right, "field 'imgRight' and method 'onViewClicked'");
    target.imgRight = Utils.castView(view, R.id.img_right, "field 'imgRight'", AppCompatImageView.class);
    imgRightView = view;
    // ButterKnife's debouncing listener filters out rapid repeat taps before they reach
    // onViewClicked, which limits duplicate uploads from double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.bankNumber = Utils.findRequiredViewAsType(source, R.id.bank_number, "field 'bankNumber'", AppCompatEditText.class);
    target.idcardNumber = Utils.findRequiredViewAsType(source, R.id.idcard_number, "field 'idcardNumber'", AppCompatEditText.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.idcard_name, "field 'nickName'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.bank_post, "field 'bankPost' and method 'onViewClicked'");
    target.bankPost = Utils.castView(view, R.id.bank_post, "field 'bankPost'", AppCompatButton.class);
    bankPostView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    BindBankActivity target = this.target;
    // target is set to null on the first call, so a second unbind throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.imgRight = null;
    target.toolbar = null;
    target.bankNumber = null;
    target.idcardNumber = null;
    target.nickName = null;
    target.bankPost = null;

    // Removing the listeners matters because each anonymous listener captures target, so the views
    // would otherwise keep the activity reachable.
    imgRightView.setOnClickListener(null);
    imgRightView = null;
    bankPostView.setOnClickListener(null);
    bankPostView = null;
  }
}
