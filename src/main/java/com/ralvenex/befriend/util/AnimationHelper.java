/*
 * Provides two view effects. flyView lays a full-window transparent layer over the activity's
 * decor view and places a copy of the source image at the source view's window position. It then
 * moves and shrinks the copy toward the target view over 800 ms, hides it at the end, and forwards
 * start and end to an optional callback. startPulse scales a view between 1.5 and 0.5 without end
 * and returns the animator so that the caller can cancel it.
 */
package com.ralvenex.befriend.util;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class AnimationHelper {

    public static ViewGroup createOverlay(Activity a) {
        // Adding to the decor view puts the layer above all of the activity's content.
        ViewGroup contentView = (ViewGroup) a.getWindow().getDecorView();

        LinearLayout overlay = new LinearLayout(a);
        overlay.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        overlay.setBackgroundResource(android.R.color.transparent);
        contentView.addView(overlay);
        return overlay;
    }

    public static void flyView(Activity activity, View fromView, View toView, final AnimationCallback callback) {
        final ViewGroup overlay = createOverlay(activity);

        final ImageView imageView = new ImageView(activity);
        overlay.addView(imageView);

        int[] from = new int[2];
        int[] to = new int[2];
        // Window coordinates for both views, so the offset still works when the views sit in
        // different parents.
        fromView.getLocationInWindow(from);
        toView.getLocationInWindow(to);

        ViewGroup.LayoutParams fromParams = fromView.getLayoutParams();
        ViewGroup.LayoutParams toParams = toView.getLayoutParams();

        // The copy takes the source's layout width and height. These are layout-param values,
        // which may be MATCH_PARENT or WRAP_CONTENT rather than pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                fromParams.width, fromParams.height);

        // Margins inside the full-window layer place the copy's top-left corner at the source's
        // window position.
        layoutParams.leftMargin = from[0];
        layoutParams.topMargin = from[1];
        imageView.setLayoutParams(layoutParams);

        if (fromView != null && fromView instanceof ImageView) {
            imageView.setImageDrawable(fromView == null ? null : ((ImageView) fromView).getDrawable());
        }

        // Offset from the source's top-left corner to the target's centre. For example, moving
        // from (100, 400) to (300, 50) with an 80x80 target gives x = 300 - 100 + 40 = 240 and y =
        // 50 - 400 + 40 = -310.
        int x = to[0] - from[0] + toParams.width / 2;
        int y = to[1] - from[1] + toParams.height / 2;


        // Separate X and Y translations, both with linear interpolators, move the copy along a
        // straight line.
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, x, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, y);
        translateAnimationY.setInterpolator(new LinearInterpolator());
        translateAnimationY.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);

        // Scales the copy to a fifth of its size around its top-left corner, the default pivot.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.2f, 1, 0.2f);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        scaleAnimation.setFillAfter(true);

        // false gives each child animation its own interpolator instead of one shared by the set.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(scaleAnimation);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        // The duration set on the AnimationSet applies to all three child animations.
        set.setDuration(800);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (callback != null) {
                    callback.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // GONE hides the copy before the caller's end callback runs.
                imageView.setVisibility(View.GONE);
                if (callback != null) {
                    callback.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        imageView.startAnimation(set);
    }

    /**
     * Repeats until the returned animator is cancelled; the screen that starts it cancels it.
     */
    public static ValueAnimator startPulse(final View view) {

        // Each cycle scales both axes from 1.5 down to 0.5.
        ValueAnimator scale = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofFloat("scaleX", 1.5f, 0.5f),
                PropertyValuesHolder.ofFloat("scaleY", 1.5f, 0.5f));
        // The listener copies the animated values onto the view itself; a ValueAnimator does not
        // change the view on its own.
        scale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scaleX = (float) animation.getAnimatedValue("scaleX");
                float scaleY = (float) animation.getAnimatedValue("scaleY");

                view.setScaleX(scaleX);
                view.setScaleY(scaleY);
            }
        });
        scale.setDuration(1000);
        // REVERSE with INFINITE makes every other cycle grow back from 0.5 to 1.5, taking 1000 ms
        // in each direction.
        scale.setRepeatMode(ValueAnimator.REVERSE);
        scale.setRepeatCount(ValueAnimator.INFINITE);
        scale.setTarget(view);
        scale.start();
        return scale;
    }

    /**
     * Both methods are called with the AnimationSet that flyView plays.
     */
    public interface AnimationCallback {

        void onAnimationStart(Animation animation);

        void onAnimationEnd(Animation animation);
    }
}
