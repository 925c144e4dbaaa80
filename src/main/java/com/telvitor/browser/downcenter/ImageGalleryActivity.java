package com.telvitor.browser.downcenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.telvitor.browser.R;
import com.telvitor.browser.base.WheatBaseActivity;
import com.telvitor.browser.downcenter.view.HackyViewPager;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/** Swipeable full-screen viewer of local images (extras imagePaths, position) with an "n/total" label. */
public class ImageGalleryActivity extends WheatBaseActivity {
    private ArrayList<String> imagePaths;
    private TextView indexView;

    public static void start(Context context, int position, ArrayList<String> imagePaths) {
        Intent intent = new Intent(context, ImageGalleryActivity.class);
        intent.putStringArrayListExtra("imagePaths", imagePaths);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePaths = getIntent().getStringArrayListExtra("imagePaths");
        if (imagePaths == null) imagePaths = new ArrayList<String>();
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        HackyViewPager pager = new HackyViewPager(this);
        pager.setId(R.id.viewpager);
        root.addView(pager);
        indexView = new TextView(this);
        indexView.setTextColor(Color.WHITE);
        indexView.setPadding(24, 24, 24, 24);
        root.addView(indexView, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        pager.setAdapter(new GalleryAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int position = Math.max(0, Math.min(getIntent().getIntExtra("position", 0), imagePaths.size() - 1));
        pager.setCurrentItem(position);
        showIndex(position);
    }

    private void showIndex(int position) {
        indexView.setText(imagePaths.isEmpty() ? "" : (position + 1) + "/" + imagePaths.size());
    }

    private class GalleryAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.image_gallery_item, container, false);
            PhotoView photoView = (PhotoView) view.findViewById(R.id.image);
            Glide.with(ImageGalleryActivity.this).load(new File(imagePaths.get(position))).into(photoView);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
