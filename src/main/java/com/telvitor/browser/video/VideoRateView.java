package com.telvitor.browser.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitor.browser.R;

/**
 * Overlay that shows the seek target time with its direction while seeking, hidden 600 ms after
 * the last update.
 */
public class VideoRateView extends RelativeLayout {

    private TextView rateText;

    public VideoRateView(Context context) {
        this(context, null);
    }

    public VideoRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_video_rate, this);
        rateText = (TextView) findViewById(R.id.tv_rate);
    }

    public void showRate(boolean backward, String time) {
        removeCallbacks(hideRunnable);
        setVisibility(View.VISIBLE);
        rateText.setText((backward ? "<< " : ">> ") + time);
        postDelayed(hideRunnable, 600);
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };
}
