/*
 * An image button for full-screen video that the user can drag around and still tap. It overrides
 * setOnClickListener so that the listener is only stored. onTouchEvent consumes every event: a
 * down records the start point, and each move recentres the button under the finger through its
 * RelativeLayout margins, held inside the screen size from a_AppEnv. On release, the stored
 * listener fires only if the last recorded point lies within 10 pixels of the start on both axes;
 * otherwise the button is moved to the release point.
 */
package com.telvitor.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.telvitor.browser.env.a_AppEnv;

/**
 * 全屏视频中的按钮，支持点击和拖动
 */
public class FullScreenButton extends ImageButton {

    private float downX;
    private float downY;
    private float touchX;
    private float touchY;
    private float viewWidth;
    private float viewHeight;
    /**
     * Set through the overridden setOnClickListener and called only from notifyClick, so the
     * superclass never learns of the listener.
     */
    private View.OnClickListener clickListener;

    public FullScreenButton(Context context) {
        this(context, null);
    }

    public FullScreenButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMargins(int l, int t) {
        // Requires the parent to be a RelativeLayout, since the layout params are cast to
        // RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
        layoutParams.leftMargin = l;
        layoutParams.topMargin = t;
        this.setLayoutParams(layoutParams);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        this.clickListener = l;
    }

    private boolean pressed;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Size is cached on the first touch that sees a non-zero width; while the view is still
        // unmeasured, the check is repeated on the next event.
        if (viewWidth == 0) {
            // 首次触摸时记录控件宽高
            viewWidth = this.getWidth();
            viewHeight = this.getHeight();
        }
        int action = event.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            pressed = true;
            downX = event.getRawX();
            downY = event.getRawY();
            touchX = event.getRawX();
            touchY = event.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            touchX = event.getRawX();
            touchY = event.getRawY();
            updatePosition();
            break;
        case MotionEvent.ACTION_UP:
            pressed = false;
            // 如果松开之前有移动的距离，则不执行点击
            if (Math.abs(downX - touchX) < 10 && Math.abs(downY - touchY) < 10) {
                notifyClick();
            } else {
                touchX = event.getRawX();
                touchY = event.getRawY();
                updatePosition();
            }
            break;
        }
        // Pressed state is pushed on every event, so the button looks pressed from the down until
        // the up.
        refreshPressed();
        // Returning true for every event keeps the move and up events of the gesture coming to
        // this view.
        return true;
    }

    private void updatePosition() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
        // Centres the button on the finger. For example, a touch at (300,400) on an 80x60 button
        // gives left 260 and top 370.
        int left = (int) (touchX - viewWidth / 2);
        int top = (int) (touchY - viewHeight / 2);
        // 防止拖出边界
        if (left < 0) {
            left = 0;
        } else if (touchX + viewWidth / 2 > a_AppEnv.widthPixels) {
            left = (int) (a_AppEnv.widthPixels - viewWidth);
        }
        if (top < 0) {
            top = 0;
        } else if (touchY + viewHeight / 2 > a_AppEnv.heightPixels) {
            top = (int) (a_AppEnv.heightPixels - viewHeight);
        }
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        this.setLayoutParams(layoutParams);
    }

    private void refreshPressed() {
        this.setPressed(pressed);
    }

    private void notifyClick() {
        if (clickListener != null) {
            clickListener.onClick(this);
        }
    }

}
