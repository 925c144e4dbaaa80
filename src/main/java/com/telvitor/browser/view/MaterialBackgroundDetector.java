/*
 * Draws a tinted overlay with an expanding circle for a host view, which forwards its touch events
 * to handleTouchEvent, its size to setSize, and calls drawRipple from onDraw. A press starts an
 * ObjectAnimator on the "radius" property; through setRadius it grows the circle and slides its
 * centre from the touch point toward the view centre. Release or cancel starts a shorter expansion
 * plus an "alpha" fade from 33 to 0 through setAlpha. Both animators' listeners write the shared
 * isAnimating flag, which drawRipple and the host read. Clicks marked pending during the fade
 * reach the RippleCallback when the fade ends.
 */
package com.telvitor.browser.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import com.telvitor.browser.utils.ColorUtils;

/**
 * Material Design 水波纹点击效果的辅助类。
 * 通过持有当前的 View 和 MaterialBackgroundDetector 并重写 onTouchEvent(MotionEvent event) 方法，
 * 接着在 onDraw(Canvas canvas) 方法中调用 MaterialBackgroundDetector.drawRipple(Canvas canvas) 即可使 View 具有水波纹扩散效果。
 */
public class MaterialBackgroundDetector {

    View view;

    private boolean pressed; //是否正在被按住
    boolean isAnimating; //动画状态

    private float maxRadius;
    private Paint paint;
    private int width, height;
    private float centerX, centerY, radius; //当前实时坐标x,y以及半径
    private float downX, downY; //按下时的坐标
    private int edgeSlop; //以像素为单位的边缘距离

    private int baseColor; //覆层的基础颜色

    private int backgroundColor; //覆层的背景颜色
    private int rippleColor; //覆层水波纹颜色

    private ObjectAnimator radiusAnimator; //水波纹扩散动画
    /**
     * One listener instance is shared by every radius animator this detector creates.
     */
    private Animator.AnimatorListener animatorListener = new RadiusAnimatorListener(this);
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();

    RippleCallback callback; //覆层消失动画执行完成的回调，这里主要用于在动画执行完毕后执行点击和长按的操作

    public MaterialBackgroundDetector(Context context, View view, RippleCallback callback, int color) {
        this.view = view;
        this.callback = callback;
        // Overlay colors and the paint are set only when the color differs from the current
        // baseColor.
        setBaseColor(color);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        // edgeSlop is the starting radius of a press and is also added to the travel distance in
        // setRadius.
        edgeSlop = viewConfiguration.getScaledEdgeSlop();
    }

    private void setBaseColor(int color) {
        if (baseColor != color) {
            baseColor = color;
            // 33 is the same alpha the fade starts from, so the overlay shows at fade-start
            // strength.
            setAlpha(33);
        }
    }

    private void updatePaint() {
        if (paint == null) {
            paint = new Paint();
        }
        paint.setColor(rippleColor);
    }

    private int computeRippleColor(int color, int alpha) {
        return ColorUtils.setColorAlpha(color, alpha);
    }

    private int computeBackgroundColor(int color, int alpha) {
        return ColorUtils.setColorAlpha(color, alpha);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // Half the diagonal, the distance from the centre to a corner, so a circle centred in the
        // view covers it. Integer division truncates each term: 100x60 gives sqrt(2500 + 900),
        // about 58.3.
        this.maxRadius = (float) Math.sqrt(width * width / 4 + height * height / 4);
    }

    public boolean handleTouchEvent(MotionEvent event, boolean defaultReturnValue) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                // A down during a running animation keeps the current centre and animator and only
                // marks the view pressed.
                if (!isAnimating) {
                    downX = event.getX();
                    downY = event.getY();
                    radiusAnimator = ObjectAnimator.ofFloat(this, "radius", edgeSlop, maxRadius);
                    radiusAnimator.setDuration(1200);
                    radiusAnimator.setInterpolator(interpolator);
                    radiusAnimator.addListener(animatorListener);
                    radiusAnimator.start();
                    Log.i("MaterialBgDetector", "Down,from:0,to:" + maxRadius);
                }
                // Always evaluates to true, so the view keeps receiving the later events of the
                // gesture.
                return defaultReturnValue ? defaultReturnValue : true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                pressed = false;
                cancelRadiusAnimation();
                // The new expansion starts from the circle's current centre, so it does not jump
                // back to the touch point.
                downX = centerX;
                downY = centerY;
                // The circle restarts from at least 10% of maxRadius even after a very short
                // press.
                float from = Math.max(radius, maxRadius * 0.1f);
                radius = from;
                float to = maxRadius;
                // The duration scales with the distance left: maxRadius 58.3 and radius 29.15 give
                // 150 ms. If nothing is left, or the size is unset, the duration is not positive
                // and no expansion runs.
                int duration = (int) ((to - from) * 300 / (to));
                if (duration > 0) {
                    radiusAnimator = ObjectAnimator.ofFloat(this, "radius", from, to);
                    radiusAnimator.setDuration(duration);
                    radiusAnimator.setInterpolator(interpolator);
                    radiusAnimator.addListener(animatorListener);
                    radiusAnimator.start();
                    Log.i("MaterialBgDetector", "UP,from:" + from + ",to:" + to);
                }
                // The fade runs on every up or cancel; the "alpha" property is driven through
                // setAlpha.
                ObjectAnimator animator = ObjectAnimator.ofInt(this, "alpha", 33, 0);
                animator.setDuration(300);
                animator.setInterpolator(new AccelerateInterpolator());
                animator.addListener(new FadeAnimatorListener(this));
                animator.start();
                view.invalidate();
                break;
        }
        return defaultReturnValue;
    }

    public void cancelRadiusAnimation() {
        if (radiusAnimator != null) {
            radiusAnimator.cancel();
        }
    }

    public void drawRipple(Canvas canvas) {
        if (pressed || isAnimating) {
            // The whole canvas is tinted first, then the circle is drawn over it.
            canvas.drawColor(backgroundColor);
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }

    /**
     * 设置水波纹扩散的圆的半径
     */
    public void setRadius(float radius) {
        // Progress of the running radius animator, from 0 to 1; 0 when none exists yet.
        float animatedFraction = radiusAnimator != null ? radiusAnimator.getAnimatedFraction() : 0;
        this.radius = radius;
        // The centre moves linearly from the touch point to the view centre as the fraction grows.
        this.centerX = downX + (width / 2 - downX) * animatedFraction;
        this.centerY = downY + (height / 2 - downY) * animatedFraction;
        float xv = centerX - downX;
        float yv = centerY - downY;
        // If the centre has travelled farther than the radius allows, its offset is scaled by
        // radius/scale. Touch at (0,0) in 100x60 at fraction 0.5 gives (25,15), about 29.15 away;
        // with edgeSlop 10 and radius 20 it becomes about (12.8,7.7).
        float scale = (float) Math.sqrt(xv * xv + yv * yv) + edgeSlop;
        if (scale > radius) {
            this.centerX = downX + (centerX - downX) * radius / scale;
            this.centerY = downY + (centerY - downY) * radius / scale;
        }
        view.invalidate();
    }

    /**
     * 设置根据颜色所得到的填充色的透明度
     */
    public void setAlpha(int alpha) {
        // Background and ripple colors both come from baseColor with the given alpha.
        backgroundColor = computeBackgroundColor(baseColor, alpha);
        rippleColor = computeRippleColor(baseColor, alpha);
        updatePaint();
        this.view.invalidate();
    }

    /**
     * Returns the previous flag; the fade listener consumes and clears it when the fade ends.
     */
    public boolean markClickPending() {
        boolean oldValue = clickPending;
        clickPending = true;
        return oldValue;
    }

    public boolean markLongClickPending() {
        boolean oldValue = longClickPending;
        longClickPending = true;
        return oldValue;
    }

    private boolean clickPending, longClickPending;

    /**
     * 当目标 View 在执行某个点击事件后回调此接口，在接口的方法中执行对应的点击或者长按处理
     */
    public interface RippleCallback {
        void onRippleClick();

        void onRippleLongClick();
    }

    /**
     * 水波纹扩散动画的监听器
     */
    class RadiusAnimatorListener implements Animator.AnimatorListener {

        final MaterialBackgroundDetector detector;

        RadiusAnimatorListener(MaterialBackgroundDetector detector) {
            this.detector = detector;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // Both listener types write this flag, so it reflects the latest start or end event
            // from either animator.
            detector.isAnimating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            detector.isAnimating = false;
            // Redraws so drawRipple stops painting once neither the press nor the flag holds.
            detector.view.invalidate();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * 覆层渐变消失动画的监听器
     */
    class FadeAnimatorListener implements Animator.AnimatorListener {

        final MaterialBackgroundDetector detector;

        FadeAnimatorListener(MaterialBackgroundDetector detector) {
            this.detector = detector;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            detector.isAnimating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            detector.isAnimating = false;
            // The fade left alpha at 0, so it is restored to 33 for the next press.
            detector.setAlpha(33);
            // Pending actions run only after the fade ends; each flag is cleared after its
            // callback, even when no callback is set.
            if (detector.clickPending) {
                if (detector.callback != null) {
                    detector.callback.onRippleClick();
                }
                detector.clickPending = false;
            }
            if (detector.longClickPending) {
                if (detector.callback != null) {
                    detector.callback.onRippleLongClick();
                }
                detector.longClickPending = false;
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
