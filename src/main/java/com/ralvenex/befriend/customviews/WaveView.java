/*
 * A vertical LinearLayout that animates a ripple on its touchable descendants. On ACTION_DOWN it
 * finds the descendant under the raw touch point and records the touch point and the farthest edge
 * distance. dispatchDraw then grows a filled circle clipped to that child's rectangle, redrawing
 * every 30 ms, and fades it out. ACTION_UP is held back: if the ripple has already finished, it
 * goes to the child at once; otherwise a copy waits in ForwardTouchRunnable until the ripple ends.
 * The DOWN resets the shared ripple state.
 */
package com.ralvenex.befriend.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvenex.befriend.R;

import java.util.ArrayList;

/**
 * 点击到子View后会由点击的位置在那个View内向四周扩散出一个圆圈的布局。
 *
 */

public class WaveView extends LinearLayout {
    /**
     * Set on each DOWN and kept after the ripple ends, so later redraws still enter the ripple
     * branch.
     */
    private View touchedView; // 点击的view

    // 扩散到最大半径和扩散当前半径
    private float maxRadius, radius;

    private float[] touchPoint;// 点击的位置
    /**
     * Lowered by alphaStep each frame; with 255 and about ten frames, it ends near 55.
     */
    private int alpha = 255; // 绘制的颜色透明度
    /**
     * The attribute alpha, restored when a ripple finishes; a DOWN that arrives mid-ripple does
     * not reset alpha, so the fade continues from its current value.
     */
    private int initialAlpha;

    // 速度除数
    private float speedDivisor = 10;

    // 透明度每次递减值
    private int alphaStep = 20;

    // 画笔和背景画笔
    private Paint ripplePaint, backgroundPaint;

    // 扩散颜色
    private int rippleColor = Color.BLUE;

    // 转发抬起事件的任务
    private ForwardTouchRunnable forwardRunnable;
    private int screenX;
    /**
     * Set by dispatchDraw when the ripple reaches maxRadius, read on UP and cleared on DOWN.
     */
    private boolean finished;

    public WaveView(Context context) {
        this(context, null, 0);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

        init(context, attrs);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * 看这个VIew 是否被点击到
     * @param view
     * @param x
     * @param y
     * @return
     */
    private boolean isTouchInside(View view, float x, float y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();

        // Uses screen coordinates with inclusive edges and measured sizes, and rejects views that
        // are not clickable.
        if(view.isClickable() && y >= top && y <= bottom && x >= left && x <= right) {
            return true;
        }

        return false;
    }

    // 读取标签
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialLayout);

        // The field's BLUE default holds only when no attribute set is passed; with one, a missing
        // colour becomes WHITE.
        rippleColor = a.getColor(R.styleable.MaterialLayout_ripple_color, Color.WHITE);
        alpha = a.getInteger(R.styleable.MaterialLayout_ripple_alpha, 255);

        // 清除typedArray 的缓存
        a.recycle();
    }


    /**
     * 将view在屏幕上的矩形转换成相对本布局的矩形
     * @param view
     * @return
     */
    public RectF getRelativeRect(View view) {
        RectF rect = getViewRect(view);
        int[] location = new int[2];
        getLocationOnScreen(location);

        rect.top -= location[1];
        rect.bottom -= location[1];

        // For example, a child at screen (100,400) sized 200x80 inside a layout at (0,300) gives
        // (100,100,300,180).
        screenX = location[0];
        rect.left -= screenX;
        rect.right -= screenX;

        return rect;
    }

    public View findTouchedChild(float x, float y, View root) {
        ArrayList<View> touchables = root.getTouchables();

        for(View view : touchables) {
            // The first clickable view in getTouchables order that contains the point wins, so
            // overlapping views resolve to the earlier one.
            if(isTouchInside(view, x, y)) {
                return view;
            }
        }

        return null;
    }

    // 初始化
    public void init(Context context, AttributeSet attrs) {
        if(attrs != null ) {
            readAttributes(context, attrs);
        }

        setOrientation(VERTICAL);

        ripplePaint = new Paint();
        ripplePaint.setAntiAlias(true);
        ripplePaint.setStyle(Paint.Style.FILL);
        ripplePaint.setColor(rippleColor);
        ripplePaint.setAlpha(alpha);

        backgroundPaint = new Paint();
        // Alpha 00 makes this colour fully transparent, so the final draw shows nothing and the
        // ripple simply disappears.
        backgroundPaint.setColor(Color.parseColor("#00ffffff"));
        backgroundPaint.setAntiAlias(true);

        touchPoint = new float[2];
        forwardRunnable = new ForwardTouchRunnable();

        initialAlpha = alpha;
    }

    class ForwardTouchRunnable implements Runnable {

        /**
         * Holds a copy of this gesture's UP from dispatchTouchEvent until the ripple ends; it is
         * delivered once.
         */
        private MotionEvent event;

        @Override
        public void run() {
            // touchedView is checked again because a new DOWN may have replaced or cleared it
            // before this runs.
            if(touchedView != null && touchedView.isClickable() && event != null) {
                touchedView.dispatchTouchEvent(event);
            }
            // Cleared after use because every redraw after the ripple ends posts this runnable
            // again.
            event = null;
        }
    }


    /**
     *  将绝对坐标换成WaveView中的本地坐标
     * @param x 绝对x 坐标
     * @param y 绝对y 坐标
     * @return 返回代表x,y的点
     */
    public float[] toLocalPoint(float x, float y) {
        int[] location = new int[2];
        float[] touchPoint = new float[2];
        getLocationOnScreen(location);

        // For example, a raw point (150,450) in a layout at (0,300) becomes (150,150).
        touchPoint[0] = x - location[0];
        touchPoint[1] = y - location[1];

        return touchPoint;
    }

    /**
     * 得到相对屏幕的矩形的位置
     * @param view 需要转化的view
     * @return 返回转化后的矩形坐标
     */
    public RectF getViewRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        return new RectF(left, top, right, bottom);
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if(touchedView != null) {
            RectF rect = getRelativeRect(touchedView);
            canvas.save();
            // The clip keeps the circle inside the touched child's rectangle.
            canvas.clipRect(rect);

            if(radius < maxRadius) {
                // For example, a maxRadius of 120 grows by 12 each frame.
                radius += maxRadius / speedDivisor;
                alpha -= alphaStep;
                ripplePaint.setAlpha(alpha);
                canvas.drawCircle(touchPoint[0], touchPoint[1], radius, ripplePaint);
                // Schedules the next frame, which drives the animation.
                postInvalidateDelayed(30);
            }else {
                canvas.drawCircle(touchPoint[0], touchPoint[1], maxRadius, backgroundPaint);
                finished = true;
                alpha = initialAlpha;
                // Queued to run after this draw pass, so any held UP reaches the child only once
                // the ripple has ended.
                post(forwardRunnable);
            }

            canvas.restore();
        }
    }


    /**
     * 这个dispatchTouchEvent()在Down的时候获取到Down事件并且向下找到这个触摸事件所在的子View。touchedView 的值就是这个View.
     * @param event
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            finished = false;
            touchedView = null;
            // Starts the new ripple from zero; alpha is not reset here.
            radius = 0;
            // An earlier gesture's UP must not reach this gesture's child.
            forwardRunnable.event = null;

            // 获取点击事件
            float rawX = event.getRawX();
            float rawY = event.getRawY();

            touchedView = findTouchedChild(rawX, rawY, this);

            if(touchedView != null) {
                // 获取点击的矩阵范围 (in this layout's coordinates, like the touch point)
                RectF rect = getRelativeRect(touchedView);

                // 点击位置
                touchPoint = toLocalPoint(rawX, rawY);

                float localX = touchPoint[0];
                float localY = touchPoint[1];
                float leftRadius = localX - rect.left;
                float rightRadius = rect.right - localX;
                float topRadius = localY - rect.top;
                float bottomRadius = rect.bottom - localY;

                // For example, a rect of (100,100,300,180) and a touch at (150,150) give left 50,
                // right 150, top 50 and bottom 30, so maxRadius is 150.
                maxRadius = Math.max(bottomRadius, Math.max(Math.max(leftRadius, rightRadius), topRadius));
                postInvalidateDelayed(30);
            }
        } else if(event.getAction() == MotionEvent.ACTION_UP) {
            // A copy is stored so that the runnable can deliver it when the ripple ends, if the
            // ripple ends after the UP; the platform recycles the event itself after dispatch.
            forwardRunnable.event = finished ? null : MotionEvent.obtain(event);
            if(finished) {
                // The ripple already ended before the release, so the UP is passed straight to the
                // child.
                touchedView.dispatchTouchEvent(event);
                finished = false;
            }
            // UP never goes through super.dispatchTouchEvent; the child gets it only from the
            // finished branch or the runnable.
            return true;
        }

        // DOWN and the other actions go through normal dispatch, so the child still receives its
        // DOWN.
        return super.dispatchTouchEvent(event);
    }
}
