/*
 * A ScrollView that reports its scroll position, touch-down and end of scrolling to a
 * ScrollCallbacks object. Vertical drags are intercepted only after they pass a small threshold
 * and outweigh horizontal movement. When a finger lifts, a handler samples scrollY repeatedly and
 * calls onScrollSettled once two samples match. The stock scroller is replaced by reflection with
 * one whose duration can be scaled.
 */
package com.telvitor.browser.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.telvitor.browser.utils.j_CustomDurationScroller;
import com.telvitor.browser.utils.m_DensityUtil;

import java.lang.reflect.Field;

/**
 * 可回调滚动状态的ScrollView
 */
public class ObservableScrollView extends ScrollView {
    private float totalDx;
    private float totalDy;
    private float lastX;
    private float lastY;
    private j_CustomDurationScroller scroller;
    private ScrollCallbacks callbacks;
    /**
     * The Handler is created on the thread that builds the view, so the settle checks run on that
     * thread's looper.
     */
    private Handler scrollIdleHandler = new ScrollIdleHandler(this);

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        installCustomScroller();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                totalDy = 0;
                totalDx = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = ev.getX();
                float curY = ev.getY();
                // Absolute steps are summed, so moving back and forth still adds distance on both
                // axes.
                totalDx += Math.abs(curX - lastX);
                totalDy += Math.abs(curY - lastY);
                lastX = curX;
                lastY = curY;
                // 横向滑动或纵向滑动距离不足时不拦截
                if (totalDx > totalDy || totalDy < m_DensityUtil.getHeight(getContext(), 8f)) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (callbacks != null) {
            callbacks.onScrolled(t);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (callbacks != null) {
            int action = ev.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // A new touch cancels any pending settle check from the previous fling.
                    scrollIdleHandler.removeCallbacksAndMessages(null);
                    if (callbacks != null) {
                        callbacks.onTouchDown();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (callbacks != null) {
                        scrollIdleHandler.removeCallbacksAndMessages(null);
                        // The message's what field carries the scrollY at release. The handler
                        // compares it 5 ms later.
                        scrollIdleHandler.sendMessageDelayed(scrollIdleHandler.obtainMessage(getScrollY()), 5);
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void installCustomScroller() {
        try {
            Class c = ScrollView.class;
            Field mScroller = null;
            // mScroller is a private ScrollView field, so it is swapped by reflection. Any failure
            // is swallowed and leaves scroller null.
            mScroller = c.getDeclaredField("mScroller");

            mScroller.setAccessible(true);
            scroller = new j_CustomDurationScroller(getContext());
            mScroller.set(this, scroller);
        } catch (Exception e) {
        }
    }

    /**
     * If the swap failed, scroller is null and the stock scroller keeps its duration.
     */
    public void setScrollDurationFactor(double scaleFactor) {
        if (scroller != null) {
            scroller.setScaleFactor(scaleFactor);
        }
    }

    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    public void setCallbacks(ScrollCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public interface ScrollCallbacks {
        void onScrolled(int scrollY);

        void onScrollSettled();

        void onTouchDown();
    }

    class ScrollIdleHandler extends Handler {
        final ObservableScrollView owner;

        ScrollIdleHandler(ObservableScrollView owner) {
            this.owner = owner;
        }

        // 滚动位置不再变化时通知滚动结束
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int curScrollY = getScrollY();
            if (msg.what != curScrollY) {
                // The position is still moving, so the check is re-posted with the new value. For
                // example, 300 then 340 re-posts 340, and if the next check also reads 340, the
                // scroll has settled.
                scrollIdleHandler.sendMessageDelayed(scrollIdleHandler.obtainMessage(getScrollY()), 20);
            } else {
                if (callbacks != null) {
                    callbacks.onScrollSettled();
                }
            }
        }
    }
}
