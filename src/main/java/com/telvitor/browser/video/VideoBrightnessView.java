package com.telvitor.browser.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitor.browser.R;

/**
 * Overlay that shows the window brightness as a percentage and hides itself 600 ms after the
 * last update.
 */
public class VideoBrightnessView extends RelativeLayout {

    private TextView brightnessText;

    public VideoBrightnessView(Context context) {
        this(context, null);
    }

    public VideoBrightnessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_video_brightness, this);
        brightnessText = (TextView) findViewById(R.id.tv_brightness);
    }

    public void setProgreess(int progress) {
        if (progress < 0 || progress > 100) {
            return;
        }
        removeCallbacks(hideRunnable);
        setVisibility(View.VISIBLE);
        brightnessText.setText(progress + "%");
        postDelayed(hideRunnable, 600);
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };
}
