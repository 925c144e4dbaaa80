/*
 * Backs the system news list with two parallel lists, newsList and checkedStates, which must stay
 * the same length and index-aligned: addNews appends one false per item, and deletion removes the
 * same index from both. Each row shows a read or unread icon, the title, the elapsed time and a
 * checkbox visible only in select mode. Tapping a row toggles its check in select mode; otherwise
 * it opens the item's URL and marks it read. Check changes go to the all-checked and any-checked
 * listeners, and bulk operations run on the IO handler and report through a b_SystemNewsAdapter
 * callback.
 */
package com.telvitor.browser.push;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.activity.BrowserActivity;
import com.telvitor.browser.common.api.a_RequestAPI;
import com.telvitor.browser.common.ui.CommonCheckBox1;
import com.telvitor.browser.kklibrary.bean.db.SystemNews;
import com.telvitor.browser.kklibrary.ppp133b.a_CustomOpenHelper;
import com.telvitor.browser.kklibrary.ppp133b.e_SystemNewsApi;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.utils.l_DateUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/* 系统消息列表适配器
* */
public class c_SystemNewsAdapter extends BaseAdapter {
    private final List<SystemNews> newsList = new ArrayList<>();
    /**
     * checkedStates.get(i) is the check for newsList.get(i); the check helpers loop over
     * newsList's size but index this list, so the two must never differ in length.
     */
    private ArrayList<Boolean> checkedStates = new ArrayList<>();
    private final Context context;
    private boolean selectMode;
    private a_SystemNewsAdapter allCheckedListener;
    private c_SystemNewsAdapter_Xing anyCheckedListener;
    private d_SystemNewsAdapter editStateListener;

    public c_SystemNewsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so the id of an item changes after an earlier item is deleted.
        return position;
    }

    /**
     * A recycled row keeps its holder in the view tag, so a lookup happens only when the row is
     * first inflated; every other field is set again on each bind.
     */
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        class e_SystemNewsAdapter{
            public TextView timeView;
            public CommonCheckBox1 checkBox;
            public ImageView imageView;
            public TextView titleView;
        }
        final e_SystemNewsAdapter holder;
        final View v;
        if (view == null) {
            holder = new e_SystemNewsAdapter();
            v=(View) LayoutInflater.from(context).inflate(R.layout.item_system_news, null);
            holder.titleView = (TextView)v.findViewById(R.id.titleTV);
            holder.timeView = (TextView)v.findViewById(R.id.timeTV);
            holder.imageView = (ImageView) v.findViewById(R.id.image_view);
            holder.checkBox = v.findViewById(R.id.check_box);
            v.setTag(holder);
        } else {
            v = view;
            holder = ( e_SystemNewsAdapter) v.getTag();
        }
        final SystemNews systemNews = newsList.get(i);
        if (systemNews.isRead()) {
            holder.imageView.setImageResource(R.drawable.push_system_tip_open);
        } else {
            holder.imageView.setImageResource(R.drawable.push_system_tip);
        }
        if (selectMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        // The check state is applied on every bind because a recycled row still shows the state of
        // the item it last displayed.
        holder.checkBox.setChecked(checkedStates.get(i));
        // 点击勾选框时转交给整行处理
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View checkBoxView) {
                v.performClick();
            }
        });
        // A new listener is made on each bind, capturing this position and item, so a recycled row
        // never acts on its previous item.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    toggleItem(i);
                } else {
                    // URLs containing a_RequestAPI.my_URL_help open in BrowserActivity; all others
                    // open in loadWebDetailsActivity, and both carry the URL under
                    // "system_content_url".
                    if (systemNews.getContentURL().contains(a_RequestAPI.my_URL_help)) {
                        Intent intent = new Intent(context, BrowserActivity.class);
                        intent.setAction("ACTION_OPEN_PRODUCT_ABOUT");
                        intent.putExtra("system_content_url", systemNews.getContentURL());
                        // Needed because the context may be the application context, which cannot
                        // start an activity into an existing task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, loadWebDetailsActivity.class);
                        intent.setAction("ACTION_OPEN_SYSTEMNEWS_DATA");
                        intent.putExtra("system_content_url", systemNews.getContentURL());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    // The item is marked read in memory at once; the database write follows on the
                    // post_Fun_A runnable, and only after it succeeds is a redraw posted to swap
                    // the icon.
                    systemNews.setRead(true);
                    e_ThreadManager.post_Fun_A(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                e_SystemNewsApi.getInstance(a_CustomOpenHelper.getInstance(KKApp.getKKAppContext())).
                                        updateNews(systemNews);
                                e_ThreadManager.post_Fun_C(new Runnable() {
                                    @Override
                                    public void run() {
                                        notifyDataSetChanged();
                                    }
                                });
                            } catch (SQLException e) {
                                // On a failed update no redraw is posted and the error is only
                                // printed.
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
        holder.titleView.setText(systemNews.getTitle());
        // The elapsed time is computed against the moment of binding, so it updates only when the
        // row is redrawn.
        holder.timeView.setText(l_DateUtils.getHavePassedTime(systemNews.getReceivedTime(), new Date()));
        return v;
    }

    /**
     * Appends rather than replaces, adding an unchecked state for each new item; an empty list
     * changes nothing and triggers no redraw.
     */
    public void addNews(List<SystemNews> data) {
        int size=data.size();
        if (data != null && size > 0) {
            newsList.addAll(data);
            for (int i=0;i<size;i++){
                checkedStates.add(false);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Flips one check (a null state counts as unchecked), then reports the whole-list and any-item
     * states; e.g. 3 unchecked items with item 0 toggled reports all=false, then any=true.
     */
    public void toggleItem(int position) {
        checkedStates.set(position, !isChecked(checkedStates.get(position)));
        if (allCheckedListener != null) {
            allCheckedListener.onAllCheckedChanged(isAllChecked());
        }
        if (anyCheckedListener != null) {
            anyCheckedListener.onAnyCheckedChanged(hasCheckedItem());
        }
        notifyDataSetChanged();
    }

    private boolean isChecked(Boolean value) {
        return value != null ? value : false;
    }

    /**
     * The passed value is reported to both listeners directly instead of being recomputed; the
     * redraw follows.
     */
    public void setAllChecked(boolean allChecked) {
        int size=checkedStates.size();
        for (int i=0;i<size;i++){
            checkedStates.set(i,allChecked);
        }
        if (allCheckedListener != null) {
            allCheckedListener.onAllCheckedChanged(allChecked);
        }
        if (anyCheckedListener != null) {
            anyCheckedListener.onAnyCheckedChanged(allChecked);
        }
        notifyDataSetChanged();
    }

    protected boolean hasCheckedItem() {
        for (int i = 0; i < newsList.size(); i++) {
            if (isChecked(checkedStates.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty list counts as all checked, so toggleAllChecked on an empty list calls
     * setAllChecked(false).
     */
    public boolean isAllChecked() {
        for (int i = 0; i < newsList.size(); i++) {
            if (!isChecked(checkedStates.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * With 2 of 3 checked this checks all three; with 3 of 3 it clears all three.
     */
    public void toggleAllChecked() {
        setAllChecked(!isAllChecked());
    }

    public void setAllCheckedListener(a_SystemNewsAdapter listener) {
        this.allCheckedListener = listener;
    }

    public void setAnyCheckedListener(c_SystemNewsAdapter_Xing listener) {
        this.anyCheckedListener = listener;
    }

    public void setEditStateListener(d_SystemNewsAdapter listener) {
        this.editStateListener = listener;
    }

    /**
     * The redraw shows or hides every row's checkbox.
     */
    public void setSelectMode(boolean selectMode){
        this.selectMode=selectMode;
        notifyDataSetChanged();
    }

    public void deleteChecked(final b_SystemNewsAdapter callback) {
        // The checked items are collected here, on the UI thread that owns and draws both lists.
        // Removal later looks each item up again, because indices may have moved meanwhile.
        final List<SystemNews> toDelete = new ArrayList<>();
        // Walking from the end collects the checked items in reverse position order.
        for (int i = checkedStates.size() - 1; i >= 0; i--) {
            if (isChecked(checkedStates.get(i))) {
                toDelete.add(newsList.get(i));
            }
        }
        // Each delete is a separate database call, so one failure does not stop the rest.
        e_ThreadManager.get_tmp_IOHandler().post(new Runnable() {
            @Override
            public void run() {
                final List<SystemNews> deleted = new ArrayList<>();
                for (SystemNews news : toDelete) {
                    try {
                        e_SystemNewsApi.
                                getInstance(a_CustomOpenHelper.getInstance(KKApp.getKKAppContext())).
                                deleteNews(news);

                        // Only items whose delete succeeded are later removed from the lists.
                        deleted.add(news);
                    } catch (SQLException e) {
                        e.printStackTrace();
                        // A failed item stays in the list and the loop continues, so onError
                        // can be followed by onSuccess (run on the UI thread).
                        callback.onError(e);
                    }
                }
                // Both lists change only inside this posted runnable and at the same index i,
                // keeping them aligned; indexOf skips an item that is no longer in the list.
                e_ThreadManager.post_Fun_C(new Runnable() {
                    @Override
                    public void run() {
                        for (SystemNews news : deleted) {
                            int i = newsList.indexOf(news);
                            if (i >= 0) {
                                newsList.remove(i);
                                checkedStates.remove(i);
                            }
                        }
                        // Called even if every delete failed; this method does not redraw, so the
                        // callback's refresh is what updates the list view.
                        callback.onSuccess();
                    }
                });
            }
        });
    }

    /**
     * The whole pass runs in the IO-posted runnable, reading and changing newsList items and
     * checkedStates there. For each checked item an unread one is marked read and written to the
     * database, then its check is cleared; an item already read skips the write but is still
     * unchecked. The listeners are not told about the cleared checks, and the redraw is left to
     * the callback.
     */
    public void markCheckedAsRead(final b_SystemNewsAdapter callback) {
        e_ThreadManager.get_tmp_IOHandler().post(new Runnable() {
            @Override
            public void run() {
                for (int i = checkedStates.size() - 1; i >= 0; i--) {
                    if (isChecked(checkedStates.get(i))) {
                        try {
                            SystemNews news = newsList.get(i);
                            if (!news.isRead()) {
                                news.setRead(true);
                                e_SystemNewsApi.getInstance(a_CustomOpenHelper.getInstance(KKApp.getKKAppContext())).
                                        updateNews(news);
                            }

                            // The item is known to be checked here, so this clears it; if the
                            // write threw, this step is skipped and the item stays checked though
                            // already marked read in memory.
                            checkedStates.set(i, !isChecked(checkedStates.get(i)));
                        } catch (SQLException e) {
                            e.printStackTrace();
                            callback.onError(e);
                        }
                    }
                }
                // Runs once after the loop, after any onError calls, on the same background
                // thread.
                callback.onSuccess();
            }

        });
    }

    /**
     * Receives whether every item is checked after a change.
     */
    public interface a_SystemNewsAdapter {
        void onAllCheckedChanged(boolean allChecked);
    }

    /**
     * Receives whether at least one item is checked after a change.
     */
    public interface c_SystemNewsAdapter_Xing {
        void onAnyCheckedChanged(boolean anyChecked);
    }

    public interface d_SystemNewsAdapter {
    }

    /**
     * Result callback for the bulk operations; onError may arrive once per failed item, and
     * onSuccess is still called once at the end.
     */
    public interface b_SystemNewsAdapter {
        void onSuccess();

        void onError(SQLException e);
    }
}
