/*
 * A screen that reads a YouTube link from the "youtube_url" intent extra and hands it to a
 * VideoPresenter. It implements IVideoView by switching the visibility of a parsing area, an ad
 * banner and a download list. On success, up to five YtbVideoItem views are filled from the
 * result. Each gets a dismiss listener that closes the activity. Tapping the banner opens
 * BrowserActivity on an ad URL. onDestroy releases the presenter so late parse callbacks no longer
 * touch the views.
 */
package com.telvitor.browser.ytbdownload;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.activity.BrowserActivity;
import com.telvitor.browser.common.api.a_RequestAPI;
import com.telvitor.browser.kklibrary.bean.YouTubeVidVo;
import com.telvitor.browser.library.ppp126b.b_ListUtils;

import java.util.List;

public class YtbVideoActivity extends Activity implements View.OnClickListener, IVideoView {

    private VideoPresenter presenter;
    private ScrollView contentScroll;
    private RelativeLayout parsingArea;
    private TextView parsingText;
    private ImageView adBanner;
    private LinearLayout downloadLayout;
    private YtbVideoItem videoItem1;
    private YtbVideoItem videoItem2;
    private YtbVideoItem videoItem3;
    private YtbVideoItem videoItem4;
    private YtbVideoItem videoItem5;

    /**
     * A non-static inner class, so it points to the activity both implicitly and through its
     * field. The field is cleared in onDestroy.
     */
    private OnVideoDialogDismissListener dismissListener = new DismissListener(this);

    class DismissListener implements OnVideoDialogDismissListener{

        final YtbVideoActivity activity;

        DismissListener(YtbVideoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDismiss() {
            activity.close();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.download_video_activity);
        // Must run before loadFromIntent, because loadVideo calls hideBanner, hideContent and
        // showParsingStatus right away and needs the view fields set.
        initViews();
        loadFromIntent();
    }

    private void initViews() {
        adBanner = (ImageView) findViewById(R.id.video_ad_banner);
        downloadLayout = (LinearLayout) findViewById(R.id.video_download_ll);
        contentScroll = (ScrollView) findViewById(R.id.video_content_scrollview);
        parsingArea = (RelativeLayout) findViewById(R.id.rl_parsing_area);
        parsingText = (TextView) findViewById(R.id.tv_parsing);
        videoItem1 = (YtbVideoItem) findViewById(R.id.video1);
        videoItem2 = (YtbVideoItem) findViewById(R.id.video2);
        videoItem3 = (YtbVideoItem) findViewById(R.id.video3);
        videoItem4 = (YtbVideoItem) findViewById(R.id.video4);
        videoItem5 = (YtbVideoItem) findViewById(R.id.video5);

        // Only the banner uses this activity as its click listener, so onClick handles just that
        // id.
        adBanner.setOnClickListener(this);
    }

    private void loadFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String ytbUrl = intent.getStringExtra("youtube_url");
            // With no intent or an empty URL, no presenter is created. The layout keeps its
            // initial state and onDestroy has nothing to release.
            if (!TextUtils.isEmpty(ytbUrl)) {
                presenter = new VideoPresenter(this);
                presenter.loadVideo(a_RequestAPI.my_URL_AdApiIcon, ytbUrl);
            }
        }
    }

    /**
     * The status code is ignored here. The same area and text view show both the in-progress and
     * the failure message.
     */
    @Override
    public void showParsingStatus(int status, String info) {
        parsingArea.setVisibility(View.VISIBLE);
        parsingText.setText(info);
    }

    @Override
    public void hideParsing() {
        parsingArea.setVisibility(View.GONE);
    }

    @Override
    public void showBanner(Bitmap banner) {
        adBanner.setVisibility(View.VISIBLE);
        adBanner.setImageBitmap(banner);
    }

    @Override
    public void hideBanner() {
        adBanner.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        downloadLayout.setVisibility(View.VISIBLE);
        contentScroll.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideContent() {
        downloadLayout.setVisibility(View.GONE);
        contentScroll.setVisibility(View.GONE);
    }

    @Override
    public void showVideos(List<YouTubeVidVo.DownloadInfo> infos, YouTubeVidVo.VideoInfo videoInfo) {
        // A null or empty list returns at once and leaves every item untouched.
        if (b_ListUtils.isNullOrSizeZero(infos)) {
            return;
        }

        // Items are filled in order, one per entry, up to five. Example: three entries bind items
        // 1 to 3 and leave 4 and 5 as they were. Seven entries bind all five, and the last two
        // entries are not shown.
        if (1 == infos.size()) {
            videoItem1.bindData(infos.get(0), videoInfo, dismissListener);
        } else if (2 == infos.size()) {
            videoItem1.bindData(infos.get(0), videoInfo, dismissListener);
            videoItem2.bindData(infos.get(1), videoInfo, dismissListener);
        } else if (3 == infos.size()) {
            videoItem1.bindData(infos.get(0), videoInfo, dismissListener);
            videoItem2.bindData(infos.get(1), videoInfo, dismissListener);
            videoItem3.bindData(infos.get(2), videoInfo, dismissListener);
        } else if (4 == infos.size()) {
            videoItem1.bindData(infos.get(0), videoInfo, dismissListener);
            videoItem2.bindData(infos.get(1), videoInfo, dismissListener);
            videoItem3.bindData(infos.get(2), videoInfo, dismissListener);
            videoItem4.bindData(infos.get(3), videoInfo, dismissListener);
        } else if (5 <= infos.size()) {
            videoItem1.bindData(infos.get(0), videoInfo, dismissListener);
            videoItem2.bindData(infos.get(1), videoInfo, dismissListener);
            videoItem3.bindData(infos.get(2), videoInfo, dismissListener);
            videoItem4.bindData(infos.get(3), videoInfo, dismissListener);
            videoItem5.bindData(infos.get(4), videoInfo, dismissListener);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.video_ad_banner:
                // Opens the in-app browser on the ad URL and gives the target the action and URL
                // it should load.
                Intent adIntent = new Intent(this, BrowserActivity.class);
                adIntent.setAction("ACTION_OPEN_PRODUCT_ABOUT");
                adIntent.putExtra("system_content_url", a_RequestAPI.my_URL_AdApiUrl);
                // Starts the browser in a new task.
                adIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(adIntent);
                // No enter animation. This activity fades out.
                overridePendingTransition(0, android.R.anim.fade_out);
                break;
        }
    }

    /**
     * Called by DismissListener when a video item asks to dismiss, with the same fade-out as the
     * banner click.
     */
    public void close() {
        finish();
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        // Released before super so parse callbacks that finish afterwards find a null view and
        // skip updating destroyed widgets.
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        if (dismissListener != null) {
            dismissListener = null;
        }
        super.onDestroy();
    }
}
