package com.telvitor.browser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 能实现 Material Design 水波纹点击效果的 ImageView
 */
public class MaterialImageView extends AppCompatImageView implements MaterialBackgroundDetector.RippleCallback {

    private MaterialBackgroundDetector backgroundDetector;

    public MaterialImageView(Context context) {
        super(context);
        initDetector(null, 0);
    }

    public MaterialImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDetector(attrs, 0);
    }

    public MaterialImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDetector(attrs, defStyleAttr);
    }

    private void initDetector(AttributeSet attrs, int defStyleAttr) {
        // The ripple uses opaque black as its base color. attrs and defStyleAttr are not read.
        backgroundDetector = new MaterialBackgroundDetector(getContext(), this, this, 0xff000000);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The detector needs the current size for maxRadius and for centring the ripple.
        backgroundDetector.setSize(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs first, so its click and long-click detection calls the overridden
        // performClick and performLongClick.
        return backgroundDetector.handleTouchEvent(event, super.onTouchEvent(event));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ripple is skipped in the layout editor preview.
        if (!isInEditMode()) {
            backgroundDetector.drawRipple(canvas);
        }
    }

    @Override
    public boolean performClick() {
        // A click with no touch animation running (keyboard or accessibility) is performed at
        // once. A touch click is deferred until the fade animation ends; the return value is then
        // the previous pending flag, not whether a listener handled the click.
        if (!backgroundDetector.isAnimating) {
            return super.performClick();
        }
        return backgroundDetector.markClickPending();
    }

    @Override
    public boolean performLongClick() {
        backgroundDetector.markLongClickPending();
        return true;
    }


    @Override
    public void onRippleClick() {
        // This reaches the normal click dispatch. The override above would only mark the click as
        // pending again.
        super.performClick();
    }

    @Override
    public void onRippleLongClick() {
        super.performLongClick();
    }
}
