/*
 * Shows images in a three-column grid built from a JSON string in the "image_list" extra, whose
 * "imgs" array holds url, width, height, profPic and username entries. Scrolling down near the end
 * injects script into the current tab's WebView once and sets loadingMore. onNewIntent with a
 * non-empty list replaces the items and clears the flag, which allows the next injection. Tapping
 * a cell opens ImageBrowseGalleryActivity with the tapped position and the whole list.
 */
package com.telvitor.browser.imagebrowse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvitor.browser.R;
import com.telvitor.browser.manager.TabViewManager;
import com.telvitor.browser.manager.b_JavaScriptManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageBrowseActivity extends Activity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private c_ImageBrowseAdapter adapter;
    private GridLayoutManager layoutManager;
    private List<ImageInfo> imageInfos;
    private boolean loadingMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_browse);
        initRecyclerView();
        // Must run after initRecyclerView because it attaches the adapter to recyclerView. When
        // the extra is empty, adapter and imageInfos stay null.
        loadImageList();
        bindListeners();
    }

    private void bindListeners() {
        findViewById(R.id.back).setOnClickListener(this);
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this));
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.rv_images);
        layoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new b_GridDivider());
    }

    private void loadImageList() {
        Intent intent = getIntent();
        String imageList = intent.getStringExtra("image_list");
        // The adapter and the shared imageInfos list are created only here, and only for a
        // non-empty extra.
        if (!TextUtils.isEmpty(imageList)) {
            imageInfos = parseImageList(imageList);
            adapter = new c_ImageBrowseAdapter(this, imageInfos);
            recyclerView.setAdapter(adapter);
            adapter.setItemClickListener(new GalleryItemClickListener(this));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.hasExtra("image_list")) {
            String imageList = intent.getStringExtra("image_list");
            if (!TextUtils.isEmpty(imageList)) {
                // The page sends the whole list so far; it replaces the one the adapter holds.
                imageInfos.clear();
                // The list is updated in place because the adapter holds this same list object, so
                // notifyDataSetChanged is enough to redraw.
                imageInfos.addAll(parseImageList(imageList));
                adapter.notifyDataSetChanged();
                // Clearing the flag here is the only way another scroll can trigger a further
                // injection.
                loadingMore = false;
            }
        }
    }

    /**
     * Returns an empty list for a null or empty string. Missing fields default to "" or 0, so
     * {"imgs":[{"url":"a"}]} gives one ImageInfo("a", 0, 0, "", ""). A JSONException, for example
     * from a non-object array element, ends parsing but keeps the entries added before it.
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
                finish();
                break;
        }
    }

    class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

        final ImageBrowseActivity activity;

        LoadMoreScrollListener(ImageBrowseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int lastItemOffset = layoutManager.findLastVisibleItemPosition();
            // The request fires only on a downward scroll when one of the last five positions is
            // visible. With 30 items, the last visible position must be 25 to 29. The loadingMore
            // flag then blocks repeats until onNewIntent clears it.
            if (dy > 0 && lastItemOffset > adapter.getItemCount() - 6 && !loadingMore) {
                b_JavaScriptManager.tryInjectJsCode_ForKKAlbumIns(TabViewManager.instance().getCurrentTab().getContentView().getWebView());
                loadingMore = true;
            }
        }

    }

    /**
     * Opens the full-screen gallery for a tapped cell.
     */
    class GalleryItemClickListener implements a_BaseAdapter.a_BaseAdapter_Xing {

        final ImageBrowseActivity activity;

        GalleryItemClickListener(ImageBrowseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(View v, int pos) {
            Intent intent = new Intent(ImageBrowseActivity.this, ImageBrowseGalleryActivity.class);
            intent.putExtra("position", pos);
            // The whole list is wrapped in ImageListData so the gallery can page through every
            // image, starting at pos.
            ImageListData list = new ImageListData(imageInfos);
            intent.putExtra("image_list", list);
            startActivity(intent);
            overridePendingTransition(R.anim.alpha_scale_in, 0);
        }
    }
}
