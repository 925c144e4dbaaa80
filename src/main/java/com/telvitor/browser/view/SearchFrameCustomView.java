/*
 * A view that sets its own height from where it sits in the window. Laid out below the window's
 * top with a nonzero height, it collapses to 0. Laid out at the very top with height 0, it takes
 * back the toolbar height. The change is posted, so it runs after the current layout pass.
 */
package com.telvitor.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.telvitor.browser.env.a_AppEnv;

public class SearchFrameCustomView extends View {
    public SearchFrameCustomView(Context context) {
        this(context, null);
    }

    public SearchFrameCustomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchFrameCustomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int[] theOut = new int[2];
        getLocationInWindow(theOut);
        int top = theOut[1];
        int height = getHeight();
        // For example, top 120 with height 56 collapses the view. Top 0 with a nonzero height, or
        // top above 0 with height 0, matches neither branch, so a settled state does not trigger
        // another relayout.
        if (top > 0 && height != 0) {
            post(new ZeroHeightRunnable(this));
        } else if (top == 0 && height == 0) {
            post(new RestoreHeightRunnable(this));
        }
    }

    class ZeroHeightRunnable implements Runnable {
        final SearchFrameCustomView view;

        ZeroHeightRunnable(SearchFrameCustomView view) {
            this.view = view;
        }

        @Override
        public void run() {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = 0;
            view.setLayoutParams(layoutParams);
        }
    }

    class RestoreHeightRunnable implements Runnable {
        final SearchFrameCustomView view;

        RestoreHeightRunnable(SearchFrameCustomView view) {
            this.view = view;
        }

        @Override
        public void run() {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = a_AppEnv.toolbarHeight;
            view.setLayoutParams(layoutParams);
        }
    }
}
