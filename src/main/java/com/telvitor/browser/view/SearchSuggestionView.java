package com.telvitor.browser.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitor.browser.common.api.a_RequestAPI;
import com.telvitor.browser.interfaces.IConfigObserver;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.utils.o_FileUtils;
import com.telvitor.browser.utils.z_SearchUtils;

import org.json.JSONArray;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The search overlay's header of online suggestions ("联想词") for the typed words; a tap opens
 * the current engine's search for the suggestion. Fetched on the network thread from suggestUrl,
 * which answers ["words", ["suggestion", ...]].
 */
public class SearchSuggestionView extends LinearLayout implements IConfigObserver {

    public interface INTERFACE_tmpDelegate {
        void openUrlNowForSearchSuggestionView(String theUrl);
    }

    public static String suggestUrl = a_RequestAPI.my_URL_baseUrl + "suggest?q=";
    private static final int MAX_ROWS = 5;
    private INTERFACE_tmpDelegate delegate;
    private volatile String keyword = "";

    public SearchSuggestionView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        a_ConfigManager.getInstance().addToArrayList(this);
    }

    public void setOpenUrlDelegate(INTERFACE_tmpDelegate delegate) {
        this.delegate = delegate;
    }

    public void gotoSearchSuggestion2(final String words) {
        keyword = words == null ? "" : words.trim();
        if (TextUtils.isEmpty(keyword)) {
            removeAllViews();
            return;
        }
        final String asked = keyword;
        e_ThreadManager.post_Fun_B(new Runnable() {
            @Override
            public void run() {
                final List<String> list = fetch(asked);
                e_ThreadManager.post_Fun_C(new Runnable() {
                    @Override
                    public void run() {
                        if (asked.equals(keyword)) show(list);
                    }
                });
            }
        });
    }

    private static List<String> fetch(String words) {
        List<String> list = new ArrayList<>();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(suggestUrl + URLEncoder.encode(words, "UTF-8")).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            JSONArray items = new JSONArray(new String(o_FileUtils.readAll(conn.getInputStream()), "UTF-8")).getJSONArray(1);
            for (int i = 0; i < items.length() && list.size() < MAX_ROWS; i++) list.add(items.getString(i));
        } catch (Exception e) {
        }
        return list;
    }

    private void show(List<String> list) {
        removeAllViews();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (final String word : list) {
            TextView row = new TextView(getContext());
            row.setText(word);
            row.setTextSize(16);
            row.setSingleLine(true);
            row.setPadding(pad, pad, pad, pad);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        delegate.openUrlNowForSearchSuggestionView(z_SearchUtils.getSearchUrlContainsKeyword(word, getContext()));
                    }
                }
            });
            addView(row);
        }
    }

    public void gotoRemoveFromArrayList() {
        a_ConfigManager.getInstance().removeFromArrayList(this);
    }

    @Override
    public void onIntConfigChanged(String configKey, int configValue) {
    }

    @Override
    public void onStringConfigChanged(String configKey, String configValue) {
    }

    @Override
    public void onBooleanConfigChanged(String configKey, boolean configValue) {
    }
}
