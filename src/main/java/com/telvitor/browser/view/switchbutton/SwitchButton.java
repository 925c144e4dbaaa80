package com.telvitor.browser.view.switchbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch drawn from its b_Configuration: the off track, the on track faded in by the
 * thumb position, and the thumb. setChecked jumps; changeChecked and taps slide.
 */
public class SwitchButton extends CompoundButton {
    private b_Configuration conf;
    private Drawable onDrawable, offDrawable, thumbDrawable;
    private float process;
    private ValueAnimator animator;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        conf = b_Configuration.newInstance(getResources().getDisplayMetrics().density);
        onDrawable = conf.getEffectiveOnDrawable();
        offDrawable = conf.getEffectiveOffDrawable();
        thumbDrawable = conf.getEffectiveThumbDrawable();
        setBackground(null);
        setClickable(true);
        process = isChecked() ? 1 : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = conf.getThumbWidth() * 2 + conf.getPaddingLeft() + conf.getPaddingRight();
        int h = conf.getThumbHeight() + conf.getPaddingTop() + conf.getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        offDrawable.setBounds(0, 0, w, h);
        offDrawable.draw(canvas);
        onDrawable.setBounds(0, 0, w, h);
        onDrawable.setAlpha((int) (255 * process));
        onDrawable.draw(canvas);
        int tw = conf.getThumbWidth(), th = conf.getThumbHeight();
        int left = conf.getPaddingLeft() + (int) ((w - conf.getPaddingLeft() - conf.getPaddingRight() - tw) * process);
        int top = (h - th) / 2;
        thumbDrawable.setBounds(left, top, left + tw, top + th);
        thumbDrawable.draw(canvas);
    }

    @Override
    public void setChecked(boolean checked) {
        if (animator != null) animator.cancel();
        super.setChecked(checked);
        process = checked ? 1 : 0;
        invalidate();
    }

    /** Sets the state (the listener hears it at once) and slides the thumb there. */
    public void changeChecked(boolean checked) {
        float from = process;
        setChecked(checked);
        animator = ValueAnimator.ofFloat(from, process).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                process = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    public void toggle() {
        changeChecked(!isChecked());
    }
}
