/*
 * Draws a filled black circle. Its centre is half the screen width across and the full screen
 * height down, in view coordinates, and its radius is the measured height minus 50. onMeasure
 * stores the height that onDraw later reads. The screen size is read and the paint rebuilt on
 * every draw.
 */
package com.ralvenex.befriend.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

public class TestView extends View {

    private int screenWidth, screenHeight;
    private Paint paint;

    /**
     * Set in onMeasure; for example, a height spec size of 300 gives a circle radius of 250.
     */
    private int viewHeight;

    public TestView(Context context) {
        super(context);
    }

    public TestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void readScreenSize() {

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        initPaint();
    }

    private void initPaint() {
        paint = new Paint();

        // 颜色
        paint.setColor(Color.BLACK);

        // 填充
        paint.setStyle(Paint.Style.FILL);

        // 抗锯齿
        paint.setAntiAlias(true);
    }


    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // Runs on every frame, so a new Paint is created per draw.
        readScreenSize();
        canvas.drawCircle(screenWidth / 2 , screenHeight, viewHeight - 50, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }
}
