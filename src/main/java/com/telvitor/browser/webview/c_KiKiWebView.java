/*
 * Wraps an Android WebView behind an_IWebView and adds swipe-to-navigate, long-press and
 * scroll-direction detection on top of its own touch handling. Touches enter an anonymous WebView
 * subclass, which splits them into down, move and up handlers. These notify the touch, slide and
 * full-screen delegates before passing events on to WebView. On release, a delayed runnable
 * compares the scroll position with the one saved at touch down. A Handler polls the scroll
 * position to report when scrolling stops and, every 200 ms, when the page is at the top. Every
 * public method except getView and isAlive first checks theWebView and the destroyed flag, so
 * after destruction those calls do nothing or return an empty, false, zero or null value.
 */
package com.telvitor.browser.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvitor.browser.manager.TabViewManager;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.interfaces.aa_ISlideDelegate;
import com.telvitor.browser.interfaces.af_ITouchListener;
import com.telvitor.browser.interfaces.an_IWebView;
import com.telvitor.browser.interfaces.k_IFullScreenDelegate;
import com.telvitor.browser.interfaces.v_IScrollChanged;
import com.telvitor.browser.env.a_AppEnv;
import com.telvitor.browser.utils.m_DensityUtil;

import java.util.Map;

public class c_KiKiWebView implements an_IWebView {

    /**
     * Null after destroy2; each guarded method checks it together with destroyed before use.
     */
    private WebView theWebView;

    private v_IScrollChanged scrollListener;
    private View.OnLongClickListener longClickListener;
    private af_ITouchListener touchListener;
    private k_IFullScreenDelegate fullScreenDelegate;
    private aa_ISlideDelegate slideDelegate;

    /**
     * Scroll Y captured on each ACTION_DOWN; dispatchScrollDirection compares the position after
     * release against it.
     */
    private float scrollYAtTouchDown;

    /**
     * Last value given to setTextZoom2, defaulting to 100; loadUrl(String) reapplies it after each
     * load.
     */
    private int textZoom = 100;

    /**
     * Set by the overridden WebView.destroy, so it turns true on whichever path calls destroy on
     * the view.
     */
    private boolean destroyed = false;
    /**
     * Scroll Y seen by the previous 1000 poll; it is kept across gestures, so a poll that finds
     * the page where it last was reports a stop at once.
     */
    private int lastScrollY;

    /**
     * Each delegate passed here is called without null checks in the touch handlers, so all must
     * be non-null while the view is alive.
     */
    public c_KiKiWebView(Context context
        , v_IScrollChanged scrollListener
        , View.OnLongClickListener longClickListener
        , af_ITouchListener touchListener
        , aa_ISlideDelegate slideDelegate
        , k_IFullScreenDelegate fullScreenDelegate
    ) {
        this.scrollListener = scrollListener;
        this.longClickListener = longClickListener;
        this.touchListener = touchListener;
        this.slideDelegate = slideDelegate;
        this.fullScreenDelegate = fullScreenDelegate;
        this.destroyed = false;
        // downX and downY hold the start of the current gesture, from which slide distances are
        // measured.
        theWebView = new WebView(context) {

            private float downX;
            private float downY;

            @Override
            public void destroy() {
                // Calls super first and then sets the flag; after this every guarded method and
                // the Handler stop.
                super.destroy();
                destroyed = true;
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                // Once destroyed, touches are refused with false so WebView never sees them.
                if (theWebView != null && !destroyed) {
                    // getAction keeps pointer index bits, so multi-touch pointer events and
                    // ACTION_CANCEL miss every case and go straight to super.
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            return handleTouchDown(ev);
                        case MotionEvent.ACTION_MOVE:
                            return handleTouchMove(ev);
                        case MotionEvent.ACTION_UP:
                            return handleTouchUp(ev);
                    }
                    return super.onTouchEvent(ev);
                }
                return false;
            }

            private float lastX;
            private float lastY;
            private boolean longPressPending;
            private long downTime;

            private boolean handleTouchUp(MotionEvent ev) {

                long currentTime = System.currentTimeMillis();
                // Direction is reported after a delay of 30 through
                // e_ThreadManager.postDelayed_Fun_C, comparing the scroll position at that point
                // with scrollYAtTouchDown.
                e_ThreadManager.postDelayed_Fun_C(new Runnable() {
                    
                    @Override
                    public void run() {
                        dispatchScrollDirection();
                    }
                }
                , 30);
                // Starts the 1000 poll, which reschedules every 10 ms until two reads match and
                // then reports onScrollStopped.
                theHandler.sendMessageDelayed(theHandler.obtainMessage(1000), 10);

                slideDelegate.onSlideEnd(ev.getX(), ev.getY());

                downX = 0;

                // A press held for at least a second without moving consumes the release
                if (longPressPending && (currentTime - downTime >= 1000)) {
                    longPressPending = false;
                    return true;
                } else {
                    // Quicker releases, and presses that moved, go to WebView as a normal up
                    // event.
                    longPressPending = false;
                    return super.onTouchEvent(ev);
                }
            }

            @Override
            protected void onScrollChanged(int x, int y, int oldX, int oldY) {
                super.onScrollChanged(x, y, oldX, oldY);
                // Swiping on the current tab is enabled only within 20 px of the top; for example
                // scroll y 15 enables it and 21 disables it.
                if (y <= 20) {
                    TabViewManager.instance().getCurrentTab().setSwipeEnabled(true);
                } else if (y > 20) {
                    TabViewManager.instance().getCurrentTab().setSwipeEnabled(false);
                }
            }

            private boolean handleTouchDown(MotionEvent ev) {

                fullScreenDelegate.restoreFullScreen();

                lastX = ev.getX();
                lastY = ev.getY();
                // Arms long-press tracking; handleTouchMove disarms it on movement, and
                // handleTouchUp reads it together with downTime.
                longPressPending = true;
                downTime = System.currentTimeMillis();

                scrollYAtTouchDown = theWebView.getScrollY();

                // Calculate relative screen location for touch
                int[] location = new int[2];
                // Y is converted to screen coordinates by adding the view's top on screen, while X
                // stays view-relative: a view top at 200 and a touch y of 50 give 250.
                theWebView.getLocationOnScreen(location);
                touchListener.onTouchDown(ev.getX(), location[1] + ev.getY());

                downX = ev.getX();
                downY = ev.getY();
                slideDelegate.onSlideStart(downX, downY);

                a_ConfigManager.getInstance().Set_HideIM();

                return super.onTouchEvent(ev);
            }

            private void slideBack(MotionEvent ev) {
                // Distance is measured from the down point each time, so repeated qualifying moves
                // hand the delegate a growing value.
                slideDelegate.onSlideBack(Math.abs(ev.getX() - downX));

                // The real move is copied as ACTION_CANCEL and fed back through onTouchEvent,
                // where it misses the switch and reaches super, so WebView drops its own scroll or
                // click for this gesture; the copy is recycled afterwards.
                MotionEvent cancelEvent = MotionEvent.obtain(ev);
                cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (ev.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                this.onTouchEvent(cancelEvent);
                cancelEvent.recycle();
            }

            private void slideForward(MotionEvent ev) {
                // Mirrors slideBack for the forward direction, with the same cancel step.
                slideDelegate.onSlideForward(Math.abs(ev.getX() - downX));

                MotionEvent cancelEvent = MotionEvent.obtain(ev);
                cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (ev.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                this.onTouchEvent(cancelEvent);
                cancelEvent.recycle();
            }

            private boolean handleTouchMove(MotionEvent ev) {
                float curX = ev.getX();
                float curY = ev.getY();

                // Long press stays armed only while each move stays within the
                // m_DensityUtil.getHeight(…, 5.0F) tolerance of the previous event on both axes.
                // The check is against the last event, not the down point, and once cleared it
                // stays off until the next down.
                if ((longPressPending)
                    && (Math.abs(lastX - curX) < m_DensityUtil.getHeight(theWebView.getContext(), 5.0F))
                    && (Math.abs(lastY - curY) < m_DensityUtil.getHeight(theWebView.getContext(), 5.0F))) {

                } else {
                    longPressPending = false;
                }

                lastX = curX;
                lastY = curY;

                // Totals run from the gesture start and decide the slide: downX 300 and curX 420,
                // with curY 40 below downY, give totalX 120, which beats |totalY| 40.
                float totalX = curX - downX;
                float totalY = curY - downY;

                int ktype = a_ConfigManager.getInstance().GET_SLIDING_BACK_FORWARD();
                // Mode 2 is a mostly horizontal swipe anywhere past slideThreshold; rightward goes
                // back, and leftward goes forward only if the current tab can go forward.
                if (ktype == 2) {
                    if (totalX > 0
                        && Math.abs(totalX) > a_AppEnv.slideThreshold
                        && Math.abs(totalX) > Math.abs(totalY)) {
                        // approach back
                        slideBack(ev);
                        // Consumes the move so WebView gets only the cancel sent by slideBack.
                        return true;
                    } else if (totalX < 0
                        && Math.abs(totalX) > a_AppEnv.slideThreshold
                        && Math.abs(totalX) > Math.abs(totalY)
                        && (TabViewManager.instance().getCurrentTab().canGoForward())) {
                        // approach forward
                        slideForward(ev);
                        return true;
                    }
                } else if (ktype == 1) {
                    if (downX < a_AppEnv.edgeWidth && Math.abs(totalX) > a_AppEnv.slideThreshold) {
                        // approach back
                        slideBack(ev);
                        return true;
                    } else if ((theWebView.getWidth() - downX) < a_AppEnv.edgeWidth
                        && Math.abs(totalX) > a_AppEnv.slideThreshold
                        && (TabViewManager.instance().getCurrentTab().canGoForward())) {
                        // approach forward
                        slideForward(ev);
                        return true;
                    }
                }

                // Moves that trigger no slide are passed to WebView for normal scrolling.
                return super.onTouchEvent(ev);
            }
        };

        theWebView.setOnLongClickListener(this.longClickListener);
        theWebView.setAlwaysDrawnWithCacheEnabled(true);
        theWebView.setAnimationCacheEnabled(true);
        theWebView.setScrollbarFadingEnabled(true);

        CookieManager.getInstance().setAcceptThirdPartyCookies(theWebView, true);

        // Starts the top-of-page poll, which reschedules itself every 200 ms until destroy2 clears
        // the queue or the view is destroyed.
        theHandler.sendMessageDelayed(theHandler.obtainMessage(1001), 200);
    }

    /**
     * Polls the scroll position:
     * 1000 reports when scrolling has stopped, 1001 reports when the page is at the top
     */
    private Handler theHandler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that builds this object. As a
        // field initializer it is set before the constructor body posts the first 1001.
        @Override
        public void handleMessage(Message msg) {
            // Dropping the message here also ends both self-rescheduling loops.
            if (theWebView == null || destroyed) {
                return;
            }

            if (msg.what == 1000) {
                int y = theWebView.getScrollY();
                // Example: with lastScrollY 0, reads of 300, 480 and 480 reschedule twice and call
                // onScrollStopped on the third.
                if (lastScrollY != y) {
                    lastScrollY = y;
                    theHandler.sendMessageDelayed(theHandler.obtainMessage(1000), 10);
                } else {
                    scrollListener.onScrollStopped();
                }
            } else if (msg.what == 1001) {
                int scrollY = theWebView.getScrollY();
                // Fires on every 200 ms tick while the page is at the top, not just once on
                // arrival.
                if (scrollY == 0) {
                    scrollListener.onScrollToTop();
                }

                theHandler.sendMessageDelayed(theHandler.obtainMessage(1001), 200);
            }
        }
    };

    /**
     * Calls onScrollDown/onScrollUp depending on how the scroll position changed since the last touch down
     */
    private boolean dispatchScrollDirection() {
        if (theWebView == null || destroyed) {
            return false;
        }

        // Down at 100 and now at 250 reports onScrollDown; equal positions, such as after a tap,
        // report nothing and return false.
        if (theWebView.getScrollY() > scrollYAtTouchDown) {
            scrollListener.onScrollDown();
        } else if (theWebView.getScrollY() < scrollYAtTouchDown) {
            scrollListener.onScrollUp();
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void addJavascriptInterface(Object obj, String name) {
        if (theWebView == null || destroyed) {
            return;
        }

        theWebView.addJavascriptInterface(obj, name);
    }

    @Override
    public boolean canGoBack() {
        if (theWebView == null || destroyed) {
            return false;
        }

        return theWebView.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        if (theWebView == null || destroyed) {
            return false;
        }

        return theWebView.canGoForward();
    }

    @Override
    public void clearCache(boolean b) {
        if (theWebView == null || destroyed) {
            return;
        }

        theWebView.clearCache(b);
    }

    @Override
    public void destroy2() {
        if (theWebView == null || destroyed) {
            return;
        }

        // Pending 1000 and 1001 messages are removed so the polls stop, and the listeners and
        // delegates are nulled so this object no longer holds them.
        scrollListener = null;

        theHandler.removeCallbacksAndMessages(null);

        // Child views are removed before WebView.destroy, whose override sets destroyed, so the
        // guard above turns any second call into a no-op.
        theWebView.removeAllViews();
        theWebView.destroy();
        touchListener = null;
        fullScreenDelegate = null;
        slideDelegate = null;
        theWebView = null;
    }

    @Override
    public String getOriginalUrl() {
        // Guarded getters return an empty string, null or 0 after destruction instead of touching
        // the released view.
        if (theWebView == null || destroyed) {
            return "";
        }

        return theWebView.getOriginalUrl();
    }

    @Override
    public WebSettings getSettings() {
        if (theWebView == null || destroyed) {
            // Returns null after destruction, so callers must check before changing settings.
            return null;
        }

        return theWebView.getSettings();
    }

    @Override
    public String getTitle() {
        if (theWebView == null || destroyed) {
            return "";
        }

        return theWebView.getTitle();
    }

    @Override
    public String getUrl() {
        if (theWebView == null || destroyed) {
            return "";
        }

        return theWebView.getUrl();
    }

    @Override
    public void goBack() {
        if (theWebView == null || destroyed) {
            return;
        }

        theWebView.goBack();
    }

    @Override
    public void goForward() {
        if (theWebView == null || destroyed) {
            return;
        }

        theWebView.goForward();
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (theWebView == null || destroyed) {
            return;
        }

        theWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(String url) {
        if (theWebView == null || destroyed) {
            return;
        }

        // The stored textZoom is reapplied after each load started here.
        theWebView.loadUrl(url);
        int zoom = textZoom;
        theWebView.getSettings().setTextZoom(zoom);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (theWebView == null || destroyed) {
            return;
        }

        theWebView.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void onPause() {
        if (theWebView == null || destroyed) {
            return;
        }

        theWebView.onPause();
    }

    @Override
    public void onResume() {
        if (theWebView == null || destroyed) {
            return;
        }

        theWebView.onResume();
    }

    @Override
    public void reload() {
        if (theWebView == null || destroyed) {
            return;
        }

        theWebView.reload();
    }

    @Override
    public void setDownloadListener(DownloadListener listener) {
        if (theWebView == null || destroyed) {
            return;
        }

        theWebView.setDownloadListener(listener);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        if (theWebView == null || destroyed) {
            return;
        }

        theWebView.setWebChromeClient(client);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        if (theWebView == null || destroyed) {
            return;
        }

        theWebView.setWebViewClient(client);
    }

    @Override
    public void stopLoading() {
        if (theWebView == null || destroyed) {
            return;
        }

        theWebView.stopLoading();
    }

    @Override
    public View getView() {
        // Unguarded: returns null once destroy2 has cleared the field.
        return theWebView;
    }

    @Override
    public void setTextZoom2(int textZoom) {
        if (theWebView == null || destroyed) {
            return;
        }

        // Saved so that later loadUrl(String) calls keep this zoom.
        this.textZoom = textZoom;
        theWebView.getSettings().setTextZoom(textZoom);
    }

    @Override
    public boolean isAlive() {
        // Reflects only the destroyed flag, so it stays true until destroy runs on the view.
        return !destroyed;
    }

    /**
     * Save webpage from webview to local
     *
     * @param basename : file name, or the directory when autoname is set
     * @param autoname : whether the file name is chosen automatically
     * @param callback : value Callback
     */
    @Override
    public void saveWebArchive(String basename, boolean autoname, ValueCallback<String> callback) {
        if (theWebView == null || destroyed) {
            return;
        }

        theWebView.saveWebArchive(basename, autoname, callback);
    }

    @Override
    public int getContentHeight() {
        if (theWebView == null || destroyed) {
            return 0;
        }

        return theWebView.getContentHeight();
    }

    @Override
    public float getScale() {
        if (theWebView == null || destroyed) {
            // A scale of 0 marks a destroyed view, since a live WebView reports a positive scale.
            return 0;
        }

        return theWebView.getScale();
    }
}
