package com.telvitor.browser.tabview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The frame (R.id.content_frame) that shows the current tab's content view (its web view container).
 */
public class ContentFrame extends FrameLayout {

    public ContentFrame(Context context) {
        super(context);
    }

    public ContentFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clearContent() {
        removeAllViews();
    }

    public void showContentView(a_ContentView contentView) {
        View view = contentView == null ? null : contentView.getContentView();
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
