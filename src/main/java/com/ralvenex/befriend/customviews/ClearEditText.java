/*
 * An EditText that shows a clear icon in its right compound-drawable slot only while it has focus
 * and holds text. It registers itself as its own focus listener and text watcher to show or hide
 * the icon. On a touch release over the right padding area it empties the text, and that text
 * change hides the icon again. The icon is the right drawable given in XML, or a default image.
 */
package com.ralvenex.befriend.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ralvenex.befriend.R;

/**
 * 可清除内容的EditText
 */

public class ClearEditText extends EditText implements  View.OnFocusChangeListener, TextWatcher {
    /**
     * 清除图标
     */
    private Drawable clearIcon;

    /**
     * Mirrors the last onFocusChange value; text changes update the icon only while this is true.
     */
    private boolean focused;
    public ClearEditText (Context context) {
        this(context, null, 0);
    }

    public ClearEditText (Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // 获取EditText的DrawableRight，若没有，则使用默认图标
        clearIcon = getCompoundDrawables()[2];
        if(clearIcon == null) {
            clearIcon = getResources().getDrawable(R.mipmap.clear_edit);
        }

        // setCompoundDrawables uses the drawable's current bounds, so without these bounds the
        // icon would have zero size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());

        // 默认隐藏图标
        setClearVisible(false);

        // 设置焦点改变监听
        setOnFocusChangeListener(this);

        // 设置输入内容改变监听
        addTextChangedListener(this);
    }

    /**
     * 设置清除图标可见性
     * @param show 是否显示
     */
    private void setClearVisible(boolean show) {
        // Keeps the left, top and bottom drawables and swaps only the right slot.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], show ? clearIcon : null, getCompoundDrawables()[3]);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * 当输入内容变化时
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The same signature also overrides TextView's own onTextChanged hook, so the super call
        // keeps the base behaviour.
        super.onTextChanged(s, start, before, count);

        if(focused) {
            // Typing the first character shows the icon and deleting the last hides it; unlike
            // focus gain, this path does not check isEnabled.
            setClearVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_UP) {
            // The hit test checks only x, between the inner edge of the right padding and the
            // right padding itself. For example, width 300, paddingRight 10 and a 24 px icon give
            // totalPaddingRight 34, so a release with 266 < x < 290 clears.
            boolean isClear = event.getX() > (getWidth() - getTotalPaddingRight()) && (event.getX() < (getWidth() - getPaddingRight()));

            if(isClear) {
                // 点击清除图标，清除内容
                setText("");
            }
        }

        // The event still reaches EditText, so cursor and focus handling go on after a clear.
        return super.onTouchEvent(event);
    }

    /**
     * 当焦点改变时
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        focused = hasFocus;
        if(hasFocus) {
            setClearVisible(isEnabled() && hasFocus && (getText().length() > 0));
        }else {
            setClearVisible(false);
        }
    }

}
