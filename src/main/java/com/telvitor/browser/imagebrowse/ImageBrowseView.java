/*
 * Provides a layout-based form of the image grid that starts empty and grows through appendImages,
 * which takes the same JSON format as ImageBrowseActivity. Scrolling down to the last item sets
 * loadingMore and, after 500 ms, injects script into the current tab's WebView. The next
 * appendImages call clears the flag. Back only hides the view, while gotoHide also empties the
 * list. Tapping a cell opens ImageBrowseGalleryActivity.
 */
package com.telvitor.browser.imagebrowse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvitor.browser.R;
import com.telvitor.browser.manager.TabViewManager;
import com.telvitor.browser.manager.b_JavaScriptManager;
import com.telvitor.browser.manager.e_ThreadManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageBrowseView extends RelativeLayout implements View.OnClickListener {

    private RecyclerView recyclerView;
    private c_ImageBrowseAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * This list is created at declaration so the adapter built in initAdapter shares it.
     * appendImages and gotoHide change it in place and then notify the adapter.
     */
    private List<ImageInfo> imageInfos = new ArrayList<>();
    private boolean loadingMore;

    public ImageBrowseView(Context context) {
        this(context, null);
    }

    public ImageBrowseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_image_browse, this);
        initRecyclerView();
        initAdapter();
        bindListeners();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.rv_images);
        layoutManager = new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new b_GridDivider());
    }

    private void initAdapter() {
        adapter = new c_ImageBrowseAdapter(getContext(), imageInfos);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new GridItemClickListener(this));
    }

    public c_ImageBrowseAdapter getAdapter() {
        return adapter;
    }

    private void bindListeners() {
        findViewById(R.id.back).setOnClickListener(this);
        recyclerView.addOnScrollListener(new ViewScrollListener(this));
    }

    /**
     * Treats the parsed list as everything so far and appends only the entries past the current
     * size. Holding 12 and receiving 20 adds items 12 to 19. Receiving 12 changes nothing, and
     * receiving 8 adds nothing but still notifies the adapter.
     */
    public void appendImages(String imageList) {
        // The flag is cleared even for an empty or unparsable string, so the next scroll can ask
        // again.
        loadingMore = false;
        if (!TextUtils.isEmpty(imageList)) {
            List<ImageInfo> temp = parseImageList(imageList);
            if (!temp.isEmpty() && temp.size() != imageInfos.size()) {
                for (int i = imageInfos.size(); i < temp.size(); i++) {
                    imageInfos.add(temp.get(i));
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Behaves the same as ImageBrowseActivity's parser: fields default to "" or 0, and a
     * JSONException keeps the entries parsed before it.
     */
    private List<ImageInfo> parseImageList(String str) {
        List<ImageInfo> ret = new ArrayList<>();
        if (str != null && str.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                if (jsonObject.has("imgs")) {
                    JSONArray jsonArray = jsonObject.optJSONArray("imgs");
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        JSONObject info = jsonArray.getJSONObject(i);
                        ret.add(new ImageInfo(info.optString("url", ""), info.optInt("width", 0), info.optInt("height", 0), info.optString("profPic", ""), info.optString("username", "")));
                    }
                }
            } catch (JSONException e) {

            }
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back only hides the view; the loaded images stay until gotoHide clears them.
                setVisibility(GONE);
                break;
        }
    }

    public void gotoHide() {
        setVisibility(GONE);
        imageInfos.clear();
        adapter.notifyDataSetChanged();
    }

    class ViewScrollListener extends RecyclerView.OnScrollListener {

        final ImageBrowseView view;

        ViewScrollListener(ImageBrowseView view) {
            this.view = view;
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int lastItemOffset = layoutManager.findLastVisibleItemPosition();
            // The trigger is stricter than the activity's: the very last item must be visible.
            // With 20 items, the last visible position must be 19.
            if (dy > 0 && !loadingMore && lastItemOffset >= adapter.getItemCount() - 1) {
                loadingMore = true;
                // The flag is set before the delayed post, so scroll events during the 500 ms wait
                // add no further runnables.
                e_ThreadManager.postDelayed_Fun_C(new DelayedLoadRunnable(this), 500L);
            }
        }

        class DelayedLoadRunnable implements Runnable {

            final ViewScrollListener scrollListener;

            DelayedLoadRunnable(ViewScrollListener scrollListener) {
                this.scrollListener = scrollListener;
            }

            @Override
            public void run() {
                // The tab is looked up when the delay expires, so the script goes to whichever tab
                // is current at that moment.
                b_JavaScriptManager.tryInjectJsCode_ForKKAlbumIns(TabViewManager.instance().getCurrentTab().getContentView().getWebView());
            }
        }

    }

    /**
     * Opens the full-screen gallery for a tapped cell with a copy-wrapped reference to the current
     * list.
     */
    class GridItemClickListener implements a_BaseAdapter.a_BaseAdapter_Xing {

        final ImageBrowseView view;

        GridItemClickListener(ImageBrowseView view) {
            this.view = view;
        }

        @Override
        public void onItemClick(View v, int pos) {
            Intent intent = new Intent(view.getContext(), ImageBrowseGalleryActivity.class);
            intent.putExtra("position", pos);
            ImageListData listData = new ImageListData(view.imageInfos);
            intent.putExtra("image_list", listData);
            // The overridePendingTransition call on the next line casts the context to Activity,
            // so the view must be inflated with an Activity context.
            view.getContext().startActivity(intent);
            ((Activity) view.getContext()).overridePendingTransition(R.anim.alpha_scale_in, 0);
        }
    }
}
