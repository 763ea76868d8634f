/*
 * A text view that shows a clear icon at its right edge and empties its text when a touch is
 * released over the right side. The icon comes from the XML right drawable or a default resource
 * in init, and is shown or hidden by swapping only the right compound drawable. The view registers
 * itself as its own focus and text listener, so focus changes and typing together decide when the
 * icon appears.
 */
package com.ralvenex.befriend.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralvenex.befriend.R;

/**
 * 自定义带删除按钮的输入框
 */
public class ClearEditText extends AppCompatTextView implements View.OnFocusChangeListener, TextWatcher {

    /**
     * 删除按钮的引用
     */
    private Drawable clearDrawable;
    /**
     * 控件是否有焦点
     */
    private boolean hasFocus;

    public ClearEditText(final Context context) {
        this(context, null, 0);
    }

    public ClearEditText(final Context context, final AttributeSet attrs) {
        // 这里构造方法也很重要，不加这个很多属性不能再XML里面定义
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources()
                    .getDrawable(R.drawable.clear_edit);
        }
        // setCompoundDrawables draws each drawable at its existing bounds, so without this the
        // icon would have zero size.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
                clearDrawable.getIntrinsicHeight());
        // 默认设置隐藏图标
        setClearVisible(false);
        // 设置焦点改变的监听
        setOnFocusChangeListener(this);
        // 设置输入框里面内容发生改变的监听
        addTextChangedListener(this);
    }

    /**
     * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件 当我们按下的位置 在 EditText的宽度 - 图标到控件右边的间距 -
     * 图标的宽度 和
     * EditText的宽度 - 图标到控件右边的间距之间我们就算点击了图标
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Clearing happens only on ACTION_UP, and the event is still passed to the superclass
        // afterwards so normal touch handling continues.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            final boolean touchable = event.getX() > getWidth()
                    - getTotalPaddingRight()
                    && event.getY() < getWidth() - getPaddingRight();
            if (touchable) {
                this.setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
     */
    @Override
    public void onFocusChange(final View view, final boolean hasFocus) {
        this.hasFocus = hasFocus;
        Log.d("hasFocus", "" + hasFocus);
        // With focus the icon follows enablement and non-empty text; in the else branch hasFocus
        // is false, so the icon is always hidden when focus is lost.
        if (hasFocus) {
            setClearVisible(isEnabled() && getText().length() > 0);
        } else {
            setClearVisible(isEnabled() && hasFocus && getText().length() > 0);
        }
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     */
    private void setClearVisible(final boolean visible) {
        final Drawable right = visible ? clearDrawable : null;
        // The left, top and bottom drawables are passed back unchanged so only the right slot is
        // replaced.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count,
            final int after) {

    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        super.onTextChanged(s, start, before, count);
        // While unfocused, text changes leave the icon as it is; focus changes handle that case.
        if (hasFocus) {
            setClearVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(final Editable s) {
    }
}
