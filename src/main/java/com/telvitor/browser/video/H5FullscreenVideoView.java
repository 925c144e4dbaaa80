package com.telvitor.browser.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the page's full-screen video view (WebChromeClient custom view), filling the container.
 */
public class H5FullscreenVideoView extends FrameLayout {

    public H5FullscreenVideoView(Context context) {
        super(context);
    }

    public H5FullscreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCustomView(View view) {
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void removeCustomView(View view) {
        removeView(view);
    }
}
