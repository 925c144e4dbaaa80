package com.telvitor.browser.downcenter_structure.ppp109b;

import com.telvitor.browser.downcenter_structure.DownloadItemInfo;

import java.util.ArrayList;

/**
 * Observer of download tasks: per-task status and byte progress, the loaded task list, single item
 * changes and batches of changed ids.
 */
public interface b_IDownloadObserver {
   void onTaskUpdated(long id, int status, int progress);

   void onBytesUpdated(long id, long bytes, long speed, long total);

   void onListLoaded(ArrayList<DownloadItemInfo> tasks);

   void onItemChanged(boolean needRefresh, long taskId, DownloadItemInfo task);

   void onIdsChanged(boolean modified, long[] ids);
}
