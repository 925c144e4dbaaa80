/*
 * Shows a swipeable, zoomable pager over the ImageListData in the "image_list" extra, starting at
 * the "position" extra, with the current image's username and avatar above it. onNewIntent only
 * stores the intent, and onResume rebuilds the adapter from it. The extra's position is used only
 * while currentPosition is still -1; after that, page changes track it, so a resume returns to the
 * page last shown. Share and save act on the page the pager last made primary. Tapping a photo
 * closes the activity.
 */
package com.telvitor.browser.imagebrowse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.telvitor.browser.R;
import com.telvitor.browser.base.WheatBaseActivity;
import com.telvitor.browser.interfaces.IDownloadCallBack;
import com.telvitor.browser.downcenter.view.HackyViewPager;
import com.telvitor.browser.utils.k_CustomToastUtils;
import com.telvitor.browser.utils.q_GlideUtils;
import com.telvitor.browser.video.share.b_CustomShareDialog;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageBrowseGalleryActivity extends WheatBaseActivity implements View.OnClickListener {

    private HackyViewPager viewPager;
    private GalleryPagerAdapter pagerAdapter;
    private ImageView avatarView;
    private TextView usernameView;
    private List<ImageInfo> imageInfos;
    /**
     * -1 means no starting position has been read yet; after the first load the page listener
     * keeps it up to date.
     */
    private int currentPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_browse_gallery);
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadFromIntent();
    }

    private void initViews() {
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        viewPager = findViewById(R.id.viewpager);
        avatarView = findViewById(R.id.iv_head);
        usernameView = findViewById(R.id.tv_username);
    }

    /**
     * Runs on every resume, so the adapter is rebuilt each time from whatever intent is current.
     */
    public void loadFromIntent() {
        Intent intent = getIntent();
        int pos = 0;
        if (intent != null) {
            int position = intent.getIntExtra("position", 0);
            // For example, a first resume with position 4 sets currentPosition to 4. A later
            // intent with position 7 is ignored, and the pager returns to 4 or to whichever page
            // was scrolled to since.
            if (currentPosition == -1) {
                currentPosition = position;
            }
            ImageListData imageListData = ((ImageListData) intent.getSerializableExtra("image_list"));
            // The adapter below receives this same list object, so imageInfos and the adapter's
            // list always match.
            imageInfos = imageListData.imgs;
        }
        pagerAdapter = new GalleryPagerAdapter(this, getApplicationContext(), imageInfos);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener(this));
        viewPager.setCurrentItem(currentPosition >= 0 ? currentPosition : pos);
        // Reads the pager's own current item so the header matches the page actually shown.
        updateUserInfo(viewPager.getCurrentItem());
    }

    private void updateUserInfo(int pos) {
        // The guard keeps imageInfos.get from running on an empty list.
        if (pagerAdapter.getCount() == 0)
            return;
        usernameView.setText(imageInfos.get(pos).getUsername());
        q_GlideUtils.loadImage(this, imageInfos.get(pos).getProfPic(), avatarView);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Every close that goes through finish(), including the photo tap, gets the alpha_scale_out
     * exit animation. overridePendingTransition must come after super.finish() for it to take
     * effect.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.alpha_scale_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share:
                shareImage();
                break;
            case R.id.btn_save:
                saveImage();
                break;
        }
    }

    private void shareImage() {
        // If no page has been made primary yet, getCurrentPageInfo() returns null. The resulting
        // exception lands in the catch below and shows share_fail.
        if (pagerAdapter.getCount() == 0)
            return;
        try {
            b_CustomShareDialog shareDialog = new b_CustomShareDialog(this, pagerAdapter.getImageUrl(pagerAdapter.getCurrentPageInfo().position), 3);
            shareDialog.show();
        } catch (Exception e) {
            k_CustomToastUtils.instance().gotoShowToast(R.string.share_fail);
        }
    }

    private void saveImage() {
        if (pagerAdapter.getCount() == 0)
            return;
        try {
            // The download uses the application context. Its result comes back as a toast through
            // DownloadCallback, and an exception thrown while starting it shows download_error.
            q_GlideUtils.downloadImage(getApplicationContext(), pagerAdapter.getImageUrl(pagerAdapter.getCurrentPageInfo().position), new DownloadCallback(this));
        } catch (Exception e) {
            k_CustomToastUtils.instance().gotoShowToast(R.string.download_error);
        }
    }

    /**
     * Creates each page on demand from imageInfos. It remembers the page the pager last made
     * primary so that share and save know which image to use.
     */
    private class GalleryPagerAdapter extends PagerAdapter {

        final ImageBrowseGalleryActivity activity;
        private Context context;
        private LayoutInflater inflater;
        private List<ImageInfo> imageInfos;
        private PageInfo currentPageInfo;

        GalleryPagerAdapter(ImageBrowseGalleryActivity activity, Context context, List<ImageInfo> imageInfos) {
            super();
            this.activity = activity;
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.imageInfos = imageInfos;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page is inflated fresh and loaded by Glide with fitCenter. The returned view
            // itself is the page key that isViewFromObject compares.
            View view = inflater.inflate(R.layout.image_gallery_item, container, false);
            PhotoView imageView = view.findViewById(R.id.image);
            imageView.setOnViewTapListener(new PhotoTapListener(this));
            RequestManager glideManager = Glide.with(context);
            glideManager.load(imageInfos.get(position).getUrl()).fitCenter().into(imageView);
            container.addView(view, 0);
            return view;
        }

        /**
         * Returns null on an empty list; otherwise pos must be a valid index.
         */
        String getImageUrl(int pos) {
            if (imageInfos == null || imageInfos.isEmpty()) {
                return null;
            }
            return imageInfos.get(pos).getUrl();
        }

        PageInfo getCurrentPageInfo() {
            return currentPageInfo;
        }

        @Override
        public int getCount() {
            return imageInfos != null ? imageInfos.size() : 0;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // The pager calls this for the page in focus, and the position stored here is the one
            // shareImage and saveImage read.
            setCurrentPageInfo(new PageInfo(this, (View) object, position));
        }

        private void setCurrentPageInfo(PageInfo pageInfo) {
            this.currentPageInfo = pageInfo;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Forces every page to be recreated when the data set changes
            return POSITION_NONE;
        }

        /**
         * Closes the activity on any tap on the photo; the stored adapter reference is not used.
         */
        class PhotoTapListener implements PhotoViewAttacher.OnViewTapListener {

            final GalleryPagerAdapter pagerAdapter;

            PhotoTapListener(GalleryPagerAdapter pagerAdapter) {
                this.pagerAdapter = pagerAdapter;
            }

            @Override
            public void onViewTap(View view, float x, float y) {
                activity.finish();
            }
        }

        /**
         * Holds the view and index of the primary page as reported by setPrimaryItem.
         */
        class PageInfo {

            final GalleryPagerAdapter pagerAdapter;
            View view;
            int position;

            PageInfo(GalleryPagerAdapter pagerAdapter, View view, int position) {
                this.pagerAdapter = pagerAdapter;
                this.view = view;
                this.position = position;
            }

        }

    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        final ImageBrowseGalleryActivity activity;

        private PageChangeListener(ImageBrowseGalleryActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // During a drag, position is the leftmost visible page. Dragging back from page 5
            // toward page 4 therefore sets currentPosition to 4 before the swipe settles.
            currentPosition = position;
        }

        @Override
        public void onPageSelected(int position) {
            // Fills the username and avatar for the newly selected page.
            updateUserInfo(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * Reports the download result as a toast; the saved path is not shown to the user.
     */
    class DownloadCallback implements IDownloadCallBack<String> {

        final ImageBrowseGalleryActivity activity;

        DownloadCallback(ImageBrowseGalleryActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDownloadSuccess(String path) {
            onPictureSaved(path);
        }

        public void onPictureSaved(String path) {
            k_CustomToastUtils.instance().gotoShowToast(R.string.picture_saved);
        }

        @Override
        public void onDownloadFailed(String error) {
            k_CustomToastUtils.instance().gotoShowToast(R.string.download_error);
        }
    }

}
