/*
 * Draws a send-status mark for a chat message on top of an ImageView. While neither the success
 * nor the failure flag is set, onDraw draws two bright and two faint quarter arcs, turns them 10
 * degrees and calls invalidate, so it keeps animating. A set failure flag draws a bitmap, and a
 * set success flag draws a full circle outline; if both are set, both are drawn. The setters only
 * change flags, which the next onDraw reads. The paint, centre, radius and arc rectangle are built
 * lazily on the first onDraw, once the view has a size.
 */
package com.ralvenex.befriend.customviews;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralvenex.befriend.R;

/**
 * 聊天时发送消息的状态图标：发送中为旋转的弧线
 * 发送失败显示失败图片
 * 发送成功画一个圆
 */

public class ActChatMessageStateImageView extends ImageView {
    private Resources resources;   // 资源管理器
    private boolean connected; // 是否网络链接

    private RectF arcRect; // 画圆的矩形

    /**
     * Failure flag; when true, onDraw draws filedBitmap and the spinning arcs stop.
     */
    private boolean filed;

    // 保存起始角度
    private int startAngle;

    /**
     * Success flag; when true, onDraw draws the circle outline and the spinning arcs stop.
     */
    private boolean success; // 是否发送成功


    private Bitmap filedBitmap;

    // 画笔
    private Paint paint;

    // 画笔笔画宽度
    private int strokeWidth = 10;

    // 圆的半径
    private int radius;
    // 圆的中心坐标
    private int centerX, centerY;

    public ActChatMessageStateImageView(Context context) {
        super(context);
    }

    public ActChatMessageStateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActChatMessageStateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 初始化资源
    private void initResources() {
        // initResources reruns whenever the centre is still zero, and each run sets connected back
        // to true.
        connected = true;
        resources = getContext().getResources();
        filedBitmap = BitmapFactory.decodeResource(resources, R.mipmap.act_chat_sendmsg_filed);
        BitmapFactory.decodeResource(resources, R.mipmap.act_chat_connect_failed);

        // 初始化画笔
        paint = new Paint();
        // Arcs and the success circle are outlines of strokeWidth, not filled shapes.
        paint.setStyle(Paint.Style.STROKE);

        // 圆的中心坐标
        centerX = getWidth() / 2;
        // Integer halves, so a view 1 pixel wide or tall still gives a zero centre.
        centerY = getHeight() / 2;

        // 计算半径
        radius = centerX > centerY ? centerY : centerX;

        // 画圆的矩形
        arcRect = new RectF(centerX - radius , centerY - radius , centerX + radius, centerY + radius);
    }

    // 判断是否已连接
    public boolean isConnected() {
        return connected;
    }

    // 判断是否发送失败
    public boolean isFiled() {
        return filed;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // 如果圆圈中心坐标为零，表示未初始化，需要进行初始化
        if(centerX == 0 || centerY == 0) {
            // With a width or height below 2, the centre stays 0 and initialization repeats on
            // every draw.
            initResources();
        }

        // 当还在发送中时
        if(!success && !filed) {
            // 设置画笔笔画宽度
            paint.setStrokeWidth(strokeWidth);
            paint.setARGB(200, 127, 255, 212); //Aquamarine color

            // 画弧线
            canvas.drawArc(arcRect, startAngle + 180, 90, false, paint);
            // The bright quarters start at startAngle and startAngle+180, and the faint ones fill
            // the quarters between them, so together the four arcs close the ring.
            canvas.drawArc(arcRect, startAngle + 0, 90, false, paint);

            paint.setARGB(30, 127, 255, 212);
            // 画弧线
            canvas.drawArc(arcRect, startAngle + 90, 90, false, paint);
            canvas.drawArc(arcRect, startAngle + 270, 90, false, paint);

            // 重新定于起始角度
            startAngle += 10;
            if(startAngle == 180) {
                // The pattern repeats after a 180 degree turn, so 0 to 170 covers every position;
                // 10 divides 180, so the equality test is always reached.
                startAngle = 0;
            }

            // Only in this sending state does the ImageView's own content get drawn.
            super.onDraw(canvas);
            // 刷新视图
            invalidate();

        }

        if(filed) {
            // Drawn unscaled at the view's top-left corner.
            canvas.drawBitmap(filedBitmap, 0, 0, null);
        }

        if(success) {
            // The stroke width is only set in the sending branch; if that branch never ran, the
            // paint keeps its default width of 0, which draws a hairline.
            paint.setColor(resources.getColor(R.color.act_chat_send_message_success));

            // 画圆
            canvas.drawArc(arcRect, 0, 360, false, paint);
        }
    }

    // 设置是否连接
    public void setConnect(boolean b) {
        connected = b;
    }

    // 设置是否失败
    public void setFiled(boolean b) {
        filed = b;
    }

    // 设置是否成功
    public void setSuccess(boolean success) {
        this.success = success;
    }
}
