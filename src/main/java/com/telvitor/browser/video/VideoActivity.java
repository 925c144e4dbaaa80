package com.telvitor.browser.video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * Plays a local video file (extras "filePath" and "title") full screen in a CustomVideoView.
 */
public class VideoActivity extends Activity {
    private CustomVideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        videoView = new CustomVideoView(this);
        setContentView(videoView);
        videoView.init();
        videoView.play(getIntent().getStringExtra("filePath"), getIntent().getStringExtra("title"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        videoView.close();
        super.onDestroy();
    }
}
