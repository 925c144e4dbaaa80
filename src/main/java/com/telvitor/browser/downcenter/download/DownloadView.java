package com.telvitor.browser.downcenter.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.downcenter_structure.DownloadItemInfo;
import com.telvitor.browser.downcenter_structure.j_DownloadManager;
import com.telvitor.browser.downcenter_structure.ppp109b.b_IDownloadObserver;
import com.telvitor.browser.downcenter_structure.ppp109b.c_IDownloadUIDelegate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Page 1 of the download centre: the download tasks (newest first), one DownloadItem per row,
 * kept in step with j_DownloadManager as its observer. Manager callbacks come on its own thread
 * and are applied on the main thread.
 */
public class DownloadView extends FrameLayout implements b_IDownloadObserver {
    private final List<DownloadItemInfo> downloads = new ArrayList<DownloadItemInfo>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ListView listView;
    private final TextView emptyView;
    private final DownloadAdapter adapter = new DownloadAdapter();
    private c_IDownloadUIDelegate uiDelegate;
    private boolean editMode;

    public DownloadView(Context context) {
        super(context);
        listView = new ListView(context);
        addView(listView);
        emptyView = new TextView(context);
        emptyView.setText(R.string.dlui_no_download);
        emptyView.setGravity(Gravity.CENTER);
        addView(emptyView);
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);
    }

    public void loadData() {
        j_DownloadManager.getInstance().addObserver(this);
        j_DownloadManager.getInstance().isWorking();
    }

    public void setDownloadUIDelegate(c_IDownloadUIDelegate delegate) {
        uiDelegate = delegate;
    }

    public void release() {
        j_DownloadManager.getInstance().removeObserver(this);
    }

    public List<DownloadItemInfo> getDownloadList() {
        return downloads;
    }

    public boolean hasDownloads() {
        return !downloads.isEmpty();
    }

    public List<DownloadItemInfo> getCheckedItemList() {
        List<DownloadItemInfo> list = new ArrayList<DownloadItemInfo>();
        for (DownloadItemInfo info : downloads) if (info.isChecked) list.add(info);
        return list;
    }

    public int getCheckItemCount() {
        return getCheckedItemList().size();
    }

    public boolean isAllChecked() {
        return !downloads.isEmpty() && getCheckItemCount() == downloads.size();
    }

    public void setAllChecked(boolean checked) {
        for (DownloadItemInfo info : downloads) info.isChecked = checked;
        adapter.notifyDataSetChanged();
    }

    public void setEditMode(boolean edit) {
        editMode = edit;
        for (DownloadItemInfo info : downloads) {
            info.isEditing = edit;
            if (!edit) info.isChecked = false;
        }
        adapter.notifyDataSetChanged();
    }

    public void deleteCheckedItems(boolean deleteFile) {
        remove(getCheckedItemList(), deleteFile);
    }

    public void deleteItem(DownloadItemInfo info, boolean deleteFile) {
        remove(Collections.singletonList(info), deleteFile);
    }

    public void deleteAllItems(boolean deleteFile) {
        remove(new ArrayList<DownloadItemInfo>(downloads), deleteFile);
    }

    /** The manager deletes the rows (and files) and then reports the ids through onIdsChanged. */
    private void remove(List<DownloadItemInfo> list, boolean deleteFile) {
        if (list.isEmpty()) return;
        long[] ids = new long[list.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = list.get(i).mId;
        j_DownloadManager.getInstance().removeDownloads(ids, deleteFile);
    }

    private void runOnMain(Runnable r) {
        mainHandler.post(r);
    }

    private void changed() {
        Collections.sort(downloads, new Comparator<DownloadItemInfo>() {
            @Override
            public int compare(DownloadItemInfo a, DownloadItemInfo b) {
                return Long.compare(b.mId, a.mId);
            }
        });
        for (DownloadItemInfo info : downloads) info.isEditing = editMode;
        adapter.notifyDataSetChanged();
        if (uiDelegate != null) uiDelegate.onDownloadListChanged();
    }

    @Override
    public void onListLoaded(final ArrayList<DownloadItemInfo> tasks) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                downloads.clear();
                if (tasks != null) downloads.addAll(tasks);
                changed();
            }
        });
    }

    @Override
    public void onItemChanged(boolean needRefresh, final long taskId, final DownloadItemInfo task) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (DownloadItemInfo info : downloads) if (info.mId == taskId) return;
                if (task != null) downloads.add(task);
                changed();
            }
        });
    }

    @Override
    public void onIdsChanged(boolean modified, final long[] ids) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (long id : ids) {
                    for (int i = downloads.size() - 1; i >= 0; i--) if (downloads.get(i).mId == id) downloads.remove(i);
                }
                changed();
            }
        });
    }

    @Override
    public void onTaskUpdated(long id, int status, int reason) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /** The manager passes (id, current bytes, total bytes, speed). */
    @Override
    public void onBytesUpdated(final long id, final long current, final long total, final long speed) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < listView.getChildCount(); i++) {
                    View child = listView.getChildAt(i);
                    if (child instanceof DownloadItem) ((DownloadItem) child).updateUI_Speed_Progress(id, current, total, speed);
                }
            }
        });
    }

    private class DownloadAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return downloads.size();
        }

        @Override
        public DownloadItemInfo getItem(int position) {
            return downloads.get(position);
        }

        @Override
        public long getItemId(int position) {
            return downloads.get(position).mId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DownloadItem item = convertView instanceof DownloadItem ? (DownloadItem) convertView : new DownloadItem(getContext());
            item.updateUI_DownloadItem(downloads.get(position));
            return item;
        }
    }
}
