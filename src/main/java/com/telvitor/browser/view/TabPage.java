/*
 * A card in a multi-tab list that shows one tab's screenshot and title, highlights itself when it
 * is the current tab, and lets the user close it with the close button or a sideways swipe. bind
 * stores the tab and a dismiss listener and fills the views, and updateScreenShot and
 * updateBackground later refresh them from that stored tab. Touch handling runs down, move, up in
 * order: down records the origin and starts a VelocityTracker, move decides whether a horizontal
 * swipe has begun and drags the root view, and up either snaps back or animates away. Both close
 * paths end in onTabDismissed, while a tap without movement calls onTabRestored.
 */
package com.telvitor.browser.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.manager.TabViewManager;
import com.telvitor.browser.env.a_AppEnv;
import com.telvitor.browser.tabview.d_TabView;
import com.telvitor.browser.utils.m_DensityUtil;

public class TabPage extends RelativeLayout implements
        View.OnClickListener {
	
	/**
	 * The view that is translated and faded during swipe and close animations; the card itself
	 * never moves.
	 */
	private View rootView;

    private ImageView screenShotView;
    
    private TextView describeView;

    private View closeView;

    private c_IOnDismissListener dismissListener;
    
    private View lineView;

    /**
     * Starts at 300 ms, is shortened after a dismiss swipe, and is reset to 300 only when a swipe
     * snaps back; the close button uses whatever value it holds.
     */
    protected int animationDuration = 300;

    public TabPage(Context context) {
        this(context, null);
    }

    public TabPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_multi_window, this);
        screenShotView = (ImageView) findViewById(R.id.screen_shot);
        describeView = (TextView) findViewById(R.id.tv_describe);
        closeView = findViewById(R.id.close);
        rootView = findViewById(R.id.multiwindow_root);
        lineView = findViewById(R.id.multi_tab_line);
        closeView.setOnClickListener(this);
    }
    
    /**
     * Reads from the tab stored by bind, so call it after bind. Width is fixed from 125f and
     * height is width times ratio, e.g. a width of 250 px and ratio 1.6 give 400 px; a missing or
     * recycled screenshot shows the launcher icon and keeps the old size.
     */
    public void updateScreenShot(float ratio) {
        Bitmap screenshot = tabView.getScreenshot();
        if (null != screenshot && !screenshot.isRecycled()) {
            screenShotView.setImageBitmap(Bitmap.createBitmap(screenshot, 0, 0,
                    screenshot.getWidth(), screenshot.getHeight()));
            LayoutParams lp = (LayoutParams) screenShotView.getLayoutParams();
            lp.width = m_DensityUtil.getHeight(this.getContext(), 125f);
            lp.height = (int) (lp.width * ratio);
            screenShotView.setLayoutParams(lp);
        } else {
            screenShotView.setImageResource(R.drawable.ic_launcher);
        }
    }

    private d_TabView tabView;

    /**
     * A null tab leaves title and screenshot null, so the icon is shown, the text is left as it
     * was and getTabId reports 0.
     */
    public void bind(d_TabView tabview, c_IOnDismissListener listener, float ratio, boolean updateScreenShot) {
        tabView = tabview;
        dismissListener = listener;
        String title = null;
        Bitmap screenshot = null;
        if (null != tabView) {
            title = tabView.getTitle();
            screenshot = tabView.getScreenshot();
        }
        if (null != screenshot && !screenshot.isRecycled()) {
            screenShotView.setImageBitmap(Bitmap.createBitmap(screenshot, 0, 0,
                    screenshot.getWidth(), screenshot.getHeight()));
            LayoutParams lp = (LayoutParams) screenShotView.getLayoutParams();
            lp.width = m_DensityUtil.getHeight(this.getContext(), 125f);
            lp.height = (int) (lp.width * ratio);
            screenShotView.setLayoutParams(lp);
        } else {
            screenShotView.setImageResource(R.drawable.ic_launcher);
        }
        
        if (!TextUtils.isEmpty(title)) {
            // The literal "home.html" title is swapped for the localized home page string.
            if (TextUtils.equals(title, "home.html")) {
            	title = KKApp.getKKAppContext().getString(R.string.home_page);
            }

            describeView.setText(title);
        }
        updateBackground();
    }

    // 更新背景(当前标签恢复半透明高亮背景, 其它要恢复透明背景)
    public void updateBackground() {

        // An unbound page reports id 0 here, so it only gets the highlight if the current id is
        // also 0.
        if (getTabId() == TabViewManager.instance().getCurrentTabId()) {
        	screenShotView.setBackgroundResource(R.drawable.screen_shot_bg);
        } else {
        	screenShotView.setBackgroundColor(getContext().getResources().getColor(
                    android.R.color.transparent));
        }
    }

    public Integer getTabId() {
        if (null != tabView) {
            return tabView.getTabId();
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true on ACTION_DOWN keeps move and up events coming; ACTION_UP falls through
        // to super so the default click handling still runs.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onActionDown(event);
                return true;
            case MotionEvent.ACTION_UP:
                onActionUp(event);
                break;
            case MotionEvent.ACTION_MOVE:
                return onActionMove(event);
        }
        return super.onTouchEvent(event);
    }

    private float downX;

    private float downY;

    private VelocityTracker velocityTracker;

    private int viewWidth;

    private int minFlingVelocity;

    private int maxFlingVelocity;

    private boolean swiping;

    private void onActionDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();

        // Width and fling limits are cached on each press for use in move and up.
        viewWidth = getWidth();
        minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        maxFlingVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
        velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
    }

    private boolean onActionMove(MotionEvent event) {
        if (velocityTracker == null) {
            return super.onTouchEvent(event);
        }
        velocityTracker.addMovement(event);

        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        // A swipe starts once horizontal travel passes the slop while vertical travel is still
        // inside it; once set, swiping stays true until the finger lifts.
        if (Math.abs(dx) > a_AppEnv.touchSlop && Math.abs(dy) < a_AppEnv.touchSlop) {
            swiping = true;
            // cancel the default touch handling once a horizontal swipe starts
            MotionEvent cancelEvent = MotionEvent.obtain(event);
            // The cancel action matches no case in the switch, so it reaches super.onTouchEvent
            // and drops the pending press and click.
            cancelEvent.setAction(MotionEvent.ACTION_CANCEL
                    | (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
            this.onTouchEvent(cancelEvent);
        }

        if (swiping) {
            // Stops the parent from taking over the gesture while the card is dragged.
            this.getParent().requestDisallowInterceptTouchEvent(true);
        	rootView.setTranslationX(dx);
        	// Fades twice as fast as it moves, e.g. width 400 and dx 100 give 1 - 200/400 = 0.5,
        	// and dx 200 or more is clamped to 0.
        	rootView.setAlpha(Math.max(0f, Math.min(1f, 1f - Math.abs(dx) * 2f / viewWidth)));
            return true;
        } else {
            this.getParent().requestDisallowInterceptTouchEvent(false);
        	rootView.setTranslationX(0f);
        	rootView.setAlpha(1f);
            return super.onTouchEvent(event);
        }

    }

    private void onActionUp(MotionEvent event) {
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;

        // A release with no tracker or inside the slop on both axes counts as a tap and restores
        // the tab.
        if (velocityTracker == null || ((Math.abs(dx) < a_AppEnv.touchSlop) && (Math.abs(dy) < a_AppEnv.touchSlop))) {
            dismissListener.onTabRestored(this);
            return;
        }

        // Units of 1000 give velocities in pixels per second.
        velocityTracker.computeCurrentVelocity(1000);
        float velocityX = Math.abs(velocityTracker.getXVelocity());
        float velocityY = Math.abs(velocityTracker.getYVelocity());
        boolean dismiss = false;
        boolean dismissright = false;
        // Dragging past a third of the width dismisses toward dx; otherwise a fling that is mostly
        // horizontal and within the system limits dismisses toward its own velocity.
        if (Math.abs(dx) > viewWidth / 3) {
            dismiss = true;
            dismissright = dx > 0 ? true : false;
        } else if (minFlingVelocity <= velocityX && velocityX <= maxFlingVelocity
                && velocityY < velocityX) {
            dismiss = true;
            dismissright = velocityTracker.getXVelocity() > 0 ? true : false;
        }

        if (dismiss) {
            // The remaining duration scales with the distance left, e.g. width 300 and dx 120 give
            // 300 * 180 / 300 = 180 ms.
            animationDuration = Math.max(0, (int) (animationDuration * ((getWidth() - Math.abs(dx)) / getWidth())));
            rootView.animate().translationX(dismissright ? viewWidth : -viewWidth).alpha(0)
            .setDuration(animationDuration).setListener(new SwipeEndListener(this));
        } else {
            animationDuration = 300;
            // Clearing the listener keeps an earlier end listener from firing when the card only
            // snaps back.
            rootView.animate().translationX(0).alpha(1).setDuration(animationDuration).setListener(null);
        }

        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        swiping = false;
    }

    /**
     * Notifies the dismiss listener only after the slide-out ends, so the page is removed once it
     * has left view.
     */
    class SwipeEndListener extends AnimatorListenerAdapter {

        TabPage page;

        SwipeEndListener(TabPage page) {
            this.page = page;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (this.page.dismissListener != null) {
                this.page.dismissListener.onTabDismissed(this.page);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        	case R.id.close:
        		// Slides the card right by its full width and fades it before notifying through
        		// CloseEndListener.
        		rootView.animate().translationX(this.getWidth()).alpha(0).setDuration(animationDuration).setListener(new CloseEndListener(this));
        		return;
        }

    }

    /**
     * Does the same as SwipeEndListener, but for the close button animation.
     */
    class CloseEndListener extends AnimatorListenerAdapter {
        TabPage page;

        CloseEndListener(TabPage page) {
            this.page = page;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (this.page.dismissListener != null) {
                this.page.dismissListener.onTabDismissed(this.page);
            }
        }

    }

}
