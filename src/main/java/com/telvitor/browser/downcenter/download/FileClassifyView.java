package com.telvitor.browser.downcenter.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.downcenter.FileClassifyDetailActivity;
import com.telvitor.browser.utils.m_DensityUtil;
import com.telvitor.browser.utils.v_QueryUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Page 2 of the download centre: one row per file category with its count (from
 * v_QueryUtils.theHashMapFileCount); a tap opens FileClassifyDetailActivity for that type.
 */
public class FileClassifyView extends LinearLayout implements View.OnClickListener {
    private static final String[] TYPES = {"apk", "image", "video", "audio", "zip_file", "doc", "other", "web_page"};
    private static final int[] TITLES = {R.string.file_classify_apk, R.string.file_classify_image, R.string.navigate_title_video,
            R.string.navigate_title_music, R.string.file_classify_zip_file, R.string.file_classify_document,
            R.string.file_classify_other, R.string.offline_web_title};
    private static final int[] ICONS = {R.drawable.file_icon_apk, R.drawable.icon_album, R.drawable.file_icon_video,
            R.drawable.file_icon_music, R.drawable.file_icon_zip, R.drawable.file_icon_doc, R.drawable.file_icon_other,
            R.drawable.offline_files};
    private final Map<String, TextView> countViews = new HashMap<String, TextView>();

    public FileClassifyView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = m_DensityUtil.getHeight(context, 14);
        for (int i = 0; i < TYPES.length; i++) {
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            row.setBackgroundResource(R.drawable.common_list_row1);
            row.setTag(TYPES[i]);
            row.setOnClickListener(this);
            TextView title = new TextView(context);
            title.setText(TITLES[i]);
            title.setCompoundDrawablesWithIntrinsicBounds(ICONS[i], 0, 0, 0);
            title.setCompoundDrawablePadding(pad);
            row.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            TextView count = new TextView(context);
            row.addView(count);
            countViews.put(TYPES[i], count);
            addView(row);
        }
    }

    public void gotoSetTextFileCount() {
        for (String type : TYPES) gotoSetTextFileCountByType(type);
    }

    public void gotoSetTextFileCountByList(List<String> types) {
        if (types != null) for (String type : types) gotoSetTextFileCountByType(type);
    }

    /** Callers also use it from the IO thread; the text is then set on the main thread. */
    public void gotoSetTextFileCountByType(final String type) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    gotoSetTextFileCountByType(type);
                }
            });
            return;
        }
        TextView view = countViews.get(type);
        if (view == null) return;
        Integer count = v_QueryUtils.theHashMapFileCount.get(type);
        view.setText(String.valueOf(count == null ? 0 : count));
    }

    @Override
    public void onClick(View v) {
        FileClassifyDetailActivity.openFileClassifyDetailByType(getContext(), (String) v.getTag());
    }
}
