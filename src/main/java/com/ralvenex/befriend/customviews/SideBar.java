/*
 * A vertical index strip of letters. draw splits the height evenly among the letters and draws
 * each one centred, highlighting selectedIndex. dispatchTouchEvent maps the touch y to an index
 * and, each time a new valid index is entered, notifies the listener, shows the letter in the
 * optional TextView and redraws. Release clears the selection and background and hides the
 * TextView. Every touch is consumed.
 */
package com.ralvenex.befriend.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralvenex.befriend.R;

/**
 * 索引控制视图. 此类负责根据坐标来判定是哪个索引，以及显示/隐藏提示索引的TextView<br>
 * 完成后，回调自定义的监听器接口OnLetterChangedListener<br>
 *
 */

public class SideBar extends View {


    /**
     * Top-to-bottom order; both the touch mapping and the drawing use the current length, so
     * setLetters changes both.
     */
    public String[] letters = { "管","A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z","#" };

    private OnLetterChangedListener listener; // 焦点改变监听器
    private Paint paint = new Paint(); // 画笔
    private TextView textView; // 焦点放大视图
    /**
     * -1 means no selection and matches no row in draw.
     */
    private int selectedIndex = -1; // 焦点选择字母

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 根据触摸位置选择字母
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldPosition = selectedIndex;
        final OnLetterChangedListener listener = this.listener;
        // For example, height 560, 28 letters and y=45 give 2.25, so index 2 ("B"). A touch
        // slightly above the top, such as y=-10, gives -0.5, which truncates to 0. Larger negative
        // values and values at or past the bottom fail the range check.
        final int newPosition = (int) (y / getHeight() * letters.length);

        switch (action) {
            case MotionEvent.ACTION_UP:
                // 清除背景
                setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // 选择焦点还原
                selectedIndex = -1;
                invalidate();

                if (textView != null) {
                    textView.setVisibility(View.INVISIBLE);
                }

                break;

            // Every action except UP lands here, including DOWN, MOVE and CANCEL, so a cancelled
            // gesture keeps the highlight and pressed background.
            default:
                // 设置按下时的背景
                setBackgroundResource(R.drawable.sidebar_background);

                // 判断是否已到达下一个焦点状态
                if (oldPosition != newPosition) {
                    if (newPosition >= 0 && newPosition < letters.length) {
                        // 回调监听
                        if (listener != null) {
                            listener.onLetterChanged(letters[newPosition]);
                        }

                        // 更新特大字字母展示
                        if (textView != null) {
                            textView.setText(letters[newPosition]);
                            textView.setVisibility(View.VISIBLE);
                        }

                        selectedIndex = newPosition;
                        invalidate();
                    }
                }

                break;
        }

        // Returning true keeps the whole gesture coming to this view.
        return true;
    }

    /**
     * 绘制字母
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        int height = getHeight();// 获取对应高度
        int width = getWidth(); // 获取对应宽度
        // Integer division leaves leftover pixels unused at the bottom; for example, 570/28 gives
        // 20, leaving 10.
        int singleHeight = height / letters.length;// 获取每一个字母的高度

        for (int i = 0; i < letters.length; i++) {
            paint.setColor(Color.rgb(33, 65, 98));
            paint.setTypeface(Typeface.DEFAULT_BOLD); // 字体样式
            paint.setAntiAlias(true); // 抗锯齿
            // A raw pixel size, not scaled for screen density.
            paint.setTextSize(20);

            // 选中的状态
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true); // 加粗
            }

            // x坐标等于中间-字符串宽度的一半.
            float xPos = (width - paint.measureText(letters[i])) / 2.0F;
            // The baseline sits at the bottom of row i, so row 0's text ends at singleHeight.
            float yPos = singleHeight * i + singleHeight;

            canvas.drawText(letters[i], xPos, yPos, paint);
            // The reset clears the colour, typeface and fake bold, so each row sets them again and
            // the highlight does not carry over to later rows.
            paint.reset(); // 重置画笔
        }

    }

    public String[] getLetters() {
        return letters;
    }

    public void setLetters(String[] letters) {
        this.letters = letters;
    }

    // 回调接口
    public interface OnLetterChangedListener {

        void onLetterChanged(String letter);
    }

    // 设置监听
    public void setOnTouchingLetterChangedListener(
            SideBar.OnLetterChangedListener onTouchingLetterChangedListener) {
        this.listener = onTouchingLetterChangedListener;
    }

    // 设置底层展示TextView
    public void setTextView(TextView mTextDialog) {
        this.textView = mTextDialog;
    }
}
