/*
 * A transient volume overlay: it inflates a layout holding a percentage label and an icon. Each
 * accepted value shows the overlay with a muted or normal icon, then hides it 600 ms after the
 * most recent call.
 */
package com.telvitor.browser.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitor.browser.R;

public class VideoVoiceView extends RelativeLayout {

    private TextView voiceText;
    private ImageView voiceIcon;

    public VideoVoiceView(Context context) {
        this(context, null);
    }

    public VideoVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_video_voice, this);
        bindViews();
    }

    private void bindViews() {
        voiceText = (TextView) findViewById(R.id.tv_voice);
        voiceIcon = (ImageView) findViewById(R.id.icon_voice);
    }

    /**
     * Values outside 0..100 return early and leave the display as it was. Exactly 0 selects the
     * muted icon, and 1 to 100 select the normal one.
     */
    public void setProgreess(int progress) {
        if (progress < 0 || progress > 100) {
            return;
        }
        if (progress == 0) {
            voiceIcon.setImageResource(R.drawable.video_no_voice);
        } else {
            voiceIcon.setImageResource(R.drawable.video_voice);
        }
        // Cancelling the pending hide before posting again keeps the overlay up during rapid
        // calls. For example, calls every 100 ms while dragging keep it visible until 600 ms after
        // the last call.
        removeCallbacks(hideRunnable);
        setVisibility(View.VISIBLE);
        voiceText.setText(progress + "%");
        postDelayed(hideRunnable, 600);
    }

    /**
     * One instance is reused for every post, so removeCallbacks can match and cancel the earlier
     * one.
     */
    private Runnable hideRunnable = new HideRunnable(this);

    class HideRunnable implements Runnable {

        final VideoVoiceView view;

        HideRunnable(VideoVoiceView view) {
            this.view = view;
        }

        @Override
        public void run() {
            view.setVisibility(View.GONE);
        }
    }

}
