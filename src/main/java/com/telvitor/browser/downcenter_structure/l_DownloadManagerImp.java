/*
 * Runs download tasks on a single worker thread (handler index 3 of l_ThreadManager): each public
 * method posts its work there and returns at once, so a boolean return is true no matter how the
 * work turns out. Database reads and writes go through b_DownloadProvider, which does its work on
 * thread index 1 and calls back, often onto handler 3. The live tasks sit in downloadInfos, which
 * is only changed from handler-3 runnables. The class also receives status and progress callbacks
 * from each i_DownloadInfo and passes them on to the observer given to init. init sets every field
 * the other methods use, so it must run first.
 */
package com.telvitor.browser.downcenter_structure;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.downcenter_structure.provider.b_DownloadProvider;
import com.telvitor.browser.downcenter_structure.ppp109b.a_IContinuingStatusChange;
import com.telvitor.browser.downcenter_structure.ppp109b.d_IInnDownloadObserver;
import com.telvitor.browser.downcenter_structure.ppp109b.e_IProgressChange;
import com.telvitor.browser.downcenter_structure.ppp109b.f_IStatusChange;
import com.telvitor.browser.downcenter_structure.util.l_ThreadManager;
import com.telvitor.browser.manager.f_KKStoragerManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class l_DownloadManagerImp implements a_IContinuingStatusChange, d_IInnDownloadObserver, e_IProgressChange, f_IStatusChange {

	// 下载的上下文环境
	private Context context;

	// 内外联系
	private x_SystemFacade systemFacade;
	private w_StorageManager storageManager;

	// 处理所有的下载数据
	private b_DownloadProvider downloadProvider;

	/**
	 * Live tasks keyed by download id; entries are added in startDownloadTask and removed only by
	 * the delete path.
	 */
	private Map<Long, i_DownloadInfo> downloadInfos = new HashMap<Long, i_DownloadInfo>();

	private d_IInnDownloadObserver mIInnDownloadObserver;

	/**
	 * When true, loadAllDownloads restarts rows with status 1 or 2, or status 4 with reason 12 or
	 * 13.
	 */
	private boolean autoResume;

	/**
	 * Builds the helpers, initialises the shared provider, then loads and reports all stored
	 * downloads on handler 3.
	 */
	public void init(Context context, d_IInnDownloadObserver observer, boolean autoResume) {
		this.context = context;
		this.mIInnDownloadObserver = observer;
		this.systemFacade = new x_SystemFacade(context);
		this.storageManager = new w_StorageManager(context);
		downloadProvider = b_DownloadProvider.getInstance();
		downloadProvider.init(context);
		this.autoResume = autoResume;

		// 启动线程，遍历数据库
		inThreadToRun3(new Runnable() {

			@Override
			public void run() {
				loadAllDownloads();
			}

		});
	}

	/**
	 * A null list makes every failed row with reason 12 or 13 eligible, not none of them.
	 */
	public void resumeFailedDownloads(final List<String> urls) {
		inThreadToRun3(new Runnable() {

			@Override
			public void run() {
				queryFailedByUrls(urls);
			}

		});
	}

	/**
	 * The download list reaches the observer later through onListLoaded; it is not returned here.
	 */
	public boolean restoreDownloads() {
		inThreadToRun3(new Runnable() {

			@Override
			public void run() {
				restoreDownloadsInThread();
			}
		});
		return true;
	}

	public boolean startDownload(final u_Request request) {
		inThreadToRun3(new Runnable() {

			@Override
			public void run() {
				addNewDownload(request);
			}
		});
		return true;
	}

	public boolean deleteDownloads(final long[] ids, final boolean deleteFiles) {
		inThreadToRun3(new Runnable() {

			@Override
			public void run() {
				deleteDownloadsInThread(ids, deleteFiles);
			}
		});
		return true;
	}

	/**
	 * Reuses the task in downloadInfos if there is one; otherwise a fresh i_DownloadInfo is filled
	 * from the database row.
	 */
	public boolean gotoContuningDownload(final long theId_Download) {
		inThreadToRun3(new Runnable() {

			@Override
			public void run() {
				initAndBeginContinueDownload(theId_Download);
			}
		});
		return true;
	}

	public boolean pauseDownload(final long id) {
		inThreadToRun3(new Runnable() {

			@Override
			public void run() {
				pauseDownloadInThread(id);
			}
		});
		return true;
	}

	/**
	 * Resets the row's progress and status first, then continues it like a paused download.
	 */
	public boolean gotoNewDownload(final long theId_Download) {
		inThreadToRun3(new Runnable() {

			@Override
			public void run() {
				initAndBeginNewDownload(theId_Download);
			}
		});
		return true;
	}

	/**
	 * Runs on the caller's thread. It builds the name as data folder path + filename + ".obj", the
	 * same scheme deleteCacheObj uses.
	 */
	public void deleteDownloadObjFile(final DownloadItemInfo downloadItemInfo) {
		File objFile = new File(f_KKStoragerManager.instance().getDownloadDataFolderPath() + downloadItemInfo.getFilename() + ".obj");
		if (objFile.exists()) objFile.delete();
	}

	public boolean updateFileName(final long id, final String name, final b_DownloadProvider.c_DownloadProvider listener) {
		inThreadToRun3(new Runnable() {

			@Override
			public void run() {
				updateFileNameInThread(id, name, listener);
			}
		});
		return true;
	}
	
	
	/**
	 * Any exception from the query is swallowed, so the observer then gets no list.
	 */
	private void restoreDownloadsInThread() {
		checkDownloadThread();
		try {
			
			if (downloadProvider != null) {
				// Passing the handler makes onQueryResult run on handler 3, which
				// checkDownloadThread expects.
				downloadProvider.queryDownloadsWithHandler(new b_DownloadProvider.b_DownloadProvider_Xing() {

					@Override
					public void onQueryResult(ArrayList<DownloadItemInfo> downloads) {
						checkDownloadThread();
						onListLoaded(downloads);
					}
				}, getHandler());

			}

		} catch (Exception e) {

		}
	}

	private void addNewDownload(final u_Request request) {
		checkDownloadThread();
		// The insert callback runs on the provider thread, and the new id is started as a new task
		// so that onItemChanged announces it.
		downloadProvider.insertDownload(request.toContentValues(), new b_DownloadProvider.a_DownloadProvider() {
			@Override
			public void onInserted(long theId_Download) {
				checkBackgroundThread();
				startNewDownloadById(theId_Download);
			}
		});
	}

	/**
	 * Tasks with status 192 are stopped before their rows go. Ids not in the map get a throwaway
	 * i_DownloadInfo that only carries the id, so the row can still be read and deleted.
	 */
	private void deleteDownloadsInThread(final long[] ids, final boolean deleteFiles) {
		checkDownloadThread();
		final ArrayList<i_DownloadInfo> downloads_tobe_del = new ArrayList<i_DownloadInfo>();
		for (int i = 0; i < ids.length; i++) {
			i_DownloadInfo download = downloadInfos.get(ids[i]);
			if (downloadInfos.containsKey(ids[i])) {
				download = downloadInfos.get(ids[i]);
				if (download.theDownStatus == 192) {
					download.stop();
				}
			} else {
				download = new i_DownloadInfo(context, systemFacade, storageManager, this, this, this);
				download.theId_Download = ids[i];
			}
			downloads_tobe_del.add(download);
		}

		// File and row deletion run on the provider thread; the map cleanup then goes back to
		// handler 3 so the map is only touched there.
		downloadProvider.inThreadToRun1(new Runnable() {

			@Override
			public void run() {
				checkBackgroundThread();
				for (int i = 0; i < downloads_tobe_del.size(); i++) {
					i_DownloadInfo downloadInfo = downloads_tobe_del.get(i);
					// The row must be read before it is deleted, because the file paths below come
					// from it.
					downloadProvider.readDownloadInfo(downloadInfo.theId_Download, downloadInfo);
					int status = downloadInfo.theDownStatus;
					if (deleteFiles) {
						deleteFile(downloadInfo.INFO_file_LocalFullPath);
						deleteFile(downloadInfo.INFO_download_file);
					}
					deleteCacheObj(downloadInfo.INFO_file_LocalFullPath);
					downloadProvider.deleteDownload(downloadInfo.theId_Download);
				}

				inThreadToRun3(new Runnable() {

					@Override
					public void run() {
						checkDownloadThread();
						for (long id : ids) {
							downloadInfos.remove(id);
						}
						onIdsChanged(true, ids);
					}
				});
			}
		});
	}

	private void initAndBeginContinueDownload(final long id) {
		checkDownloadThread();
		final i_DownloadInfo downloadInfo;
		if (downloadInfos.containsKey(id)) {
			downloadInfo = downloadInfos.get(id);
		} else {
			downloadInfo = new i_DownloadInfo(context, systemFacade, storageManager, this, this, this);
			downloadInfo.theId_Download = id;
		}

		// The database read and the file creation run on the provider thread; startDownloadTask
		// then returns to handler 3 to start the task.
		downloadProvider.inThreadToRun1(new Runnable() {

			@Override
			public void run() {
				startDownloadTask(id, downloadInfo, false);
			}
		});
	}

	private void pauseDownloadInThread(final long id) {
		checkDownloadThread();
		i_DownloadInfo downloadInfo = downloadInfos.get(id);

		if (downloadInfo != null) {
			downloadInfo.stop();
		}
	}

	/**
	 * Sets current bytes to 0, total to -1, control to 0, status to 189 and the failure count to
	 * 0. The callback then refreshes the file columns and reposts a continue for the id it gets
	 * back.
	 */
	private void initAndBeginNewDownload(final long id) {
		checkDownloadThread();
		ContentValues updateValues = new ContentValues();
		updateValues.put("current_bytes", 0);
		updateValues.put("total_bytes", -1);
		updateValues.put("control", 0);
		updateValues.put("status", 189);
		updateValues.put("numfailed", 0);

		downloadProvider.updateDownload(id, updateValues, new b_DownloadProvider.c_DownloadProvider() {

			@Override
			public void onUpdated(boolean result, long newId) {
				downloadProvider.updateDatabase_download_file_And_file(newId);
				gotoContuningDownload(newId);
			}
		});
	}

	private void startNewDownloadById(long theId_Download) {
		checkBackgroundThread();
		final i_DownloadInfo downloadInfo_new = new i_DownloadInfo(context, systemFacade, storageManager, this, this, this);
		downloadInfo_new.theId_Download = theId_Download;
		startDownloadTask(theId_Download, downloadInfo_new, true);

	}

	/**
	 * An id of -1 skips the database read and update. The task is still stored under key -1, and a
	 * new one is reported as onItemChanged(false, -1, item).
	 */
	private void startDownloadTask(final long id, final i_DownloadInfo downloadInfo, final boolean isNewDownloadTask) {
		checkBackgroundThread();

		if (id != -1) {
			downloadProvider.readDownloadInfo(id, downloadInfo);
			// Creates an empty file at the local path before the transfer starts, if none exists.
			createLocalFile(downloadInfo.INFO_file_LocalFullPath);

			ContentValues updateValues = new ContentValues();
			updateValues.put("control", 0);
			updateValues.put("status", 189);

			// The row and the in-memory object are both set to control 0 and status 189, so they
			// agree before start is called.
			downloadProvider.updateDatabase_control_And_status(id, updateValues);
			downloadInfo.theDownStatus = 189;
			downloadInfo.theDownControl = 0;
		}

		// 存入
		inThreadToRun3(new Runnable() {

			@Override
			public void run() {
				checkDownloadThread();
				if (downloadInfo.start(g_DownloadExecutor.getInstance())) {
					downloadInfos.put(id, downloadInfo);
				} else {
					downloadInfos.put(id, downloadInfo);
				}
				// Only new tasks are announced here; continued ones show up through status
				// callbacks.
				if (isNewDownloadTask) {
					onItemChanged(id != -1, id, downloadInfo.toDownloadItemInfo());
				}
			}
		});
	}

	private void createLocalFile(String localFullPath) {
		if (localFullPath != null && !localFullPath.isEmpty()) {
			File file = new File(localFullPath);
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The parameter shadows the field, so this.downloadProvider is the provider and
	 * downloadProvider is the caller's listener.
	 */
	private void updateFileNameInThread(final long id, final String name, final b_DownloadProvider.c_DownloadProvider downloadProvider) {
		if (id != -1 && this.downloadProvider != null) {
			ContentValues updateValues = new ContentValues();
			updateValues.put("file", name);
			this.downloadProvider.updateDownloadWithHandler(id, updateValues, downloadProvider, getHandler());
		}
	}

	// 这里的所有回调都发生在线程中
	@Override
	public void onStatusChanged(final long id, final int newStatus) {

		// The status is saved first. The callback then updates the cached status on handler 3 and
		// passes on the status class and UI status that y_UiStatusDefine derives from it.
		downloadProvider.updateStatus(id, newStatus, new b_DownloadProvider.d_DownloadProvider() {

			@Override
			public void onStatusUpdated(boolean result, long id, int status) {
				checkDownloadThread();
				i_DownloadInfo info = downloadInfos.get(id);
				if (info != null) {
					info.theDownStatus = status;
				}
				onTaskUpdated(id, y_UiStatusDefine.getStatusClass(status), y_UiStatusDefine.toUiStatus(status));
			}
		}, getHandler());
	}

	@Override
	public void onContinuingStatusChanged(long id, int newStatus) {
		verifyCallbackThread();
		mIInnDownloadObserver.onContinuingStatusChanged(id, newStatus);
	}

	@Override
	public void onProgressChanged(long id, long current, long total, long speedInKBpS) {
		verifyCallbackThread();
		onBytesUpdated(id, current, total, speedInKBpS);
	}

	// 回调到外部
	@Override
	public void onTaskUpdated(long id, int statusClass, int uiStatus) {
		verifyCallbackThread();
		mIInnDownloadObserver.onTaskUpdated(id, statusClass, uiStatus);

		// For status class 8, the file goes through the completion handling and an action
		// broadcast is sent with HAS_DOWNLOADING_TASK set to true.
		if (statusClass == 8 && alwaysTrue()) {
			handleCompleted(id);
			Intent intent = new Intent("com.telvitor.browser.action_has_downloading_task");
			intent.putExtra("HAS_DOWNLOADING_TASK", true);
			KKApp.getKKApp().sendBroadcast(intent);
		}
	}

	@Override
	public void onBytesUpdated(long id, long current, long total, long speedInKBpS) {
		verifyCallbackThread();
		mIInnDownloadObserver.onBytesUpdated(id, current, total, speedInKBpS);
	}

	@Override
	public void onListLoaded(ArrayList<DownloadItemInfo> downloads) {
		verifyCallbackThread();
		mIInnDownloadObserver.onListLoaded(downloads);
	}

	@Override
	public void onItemChanged(boolean isAdd, long id, DownloadItemInfo item) {
		verifyCallbackThread();
		mIInnDownloadObserver.onItemChanged(isAdd, id, item);
	}

	@Override
	public void onIdsChanged(boolean delete, long[] ids) {
		verifyCallbackThread();
		mIInnDownloadObserver.onIdsChanged(delete, ids);
	}
	
	private void loadAllDownloads() {
		checkDownloadThread();
		// No handler is given, so the thread this callback runs on is up to the provider. Restarts
		// are triggered before the list is reported.
		downloadProvider.queryDownloads(new b_DownloadProvider.b_DownloadProvider_Xing() {

			@Override
			public void onQueryResult(ArrayList<DownloadItemInfo> downloads) {
				resumeRestoredDownloads(downloads);
				onListLoaded(downloads);
			}
		});

	}

	/**
	 * With autoResume true, a row with status 4 and reason 12 triggers onInnerEvent (only for the
	 * first match) and is then continued. Status 4 rows with other reasons are set to 194. With
	 * autoResume false, every row with status 1, 2 or 4 is set to 194.
	 */
	private void resumeRestoredDownloads(ArrayList<DownloadItemInfo> downloads) {
		verifyCallbackThread();
		boolean onced = true;
		for (DownloadItemInfo item : downloads) {
			if ((item.mStatus == 2 || item.mStatus == 1
					|| (item.mStatus == 4 && (item.mReason == 12 || item.mReason == 13)))
					&& isAutoResume()) {

				if (onced) {
					onInnerEvent();
					onced = false;
				}
				self().gotoContuningDownload(item.mId);
				continue;
			}

			if (item.mStatus == 2 || item.mStatus == 1
					|| item.mStatus == 4) {
				downloadProvider.setStatus(item.mId, 194);
			}
		}
	}
	
	private void queryFailedByUrls(final List<String> urls) {
		checkDownloadThread();
		downloadProvider.queryDownloads(new b_DownloadProvider.b_DownloadProvider_Xing() {

			@Override
			public void onQueryResult(ArrayList<DownloadItemInfo> downloads) {
				resumeMatchingFailed(downloads, urls);
			}
		});
	}

	/**
	 * A row is continued only if it has status 4 with reason 12 or 13 and its URL is in the list,
	 * or the list is null. For example, with urls ["a"], a row whose URL is "b" is skipped.
	 */
	private void resumeMatchingFailed(ArrayList<DownloadItemInfo> downloads, List<String> urls) {
		verifyCallbackThread();
		for (DownloadItemInfo item : downloads) {
			if (item.mStatus == 4
					&& (item.mReason == 12 || item.mReason == 13)
					&& ((urls != null && urls.contains(item.mUrl)) || urls == null)) {
				self().gotoContuningDownload(item.mId);
			}
		}
	}
	
	
	private boolean isAutoResume() {
		return autoResume;
	}

	/**
	 * Only tasks still in the map are handled; the media scan is asked for with the task's local
	 * path.
	 */
	private void handleCompleted(long id) {
		checkDownloadThread();
		i_DownloadInfo downloadInfo = downloadInfos.get(id);
		if (downloadInfo != null) {
			checkIsApk(downloadInfo);
			n_DownloadUtil.scanMediaFile(downloadInfo.INFO_file_LocalFullPath);
		}
	}

	private void checkIsApk(i_DownloadInfo downloadInfo) {
		if (downloadInfo.INFO_file_LocalFullPath != null && !downloadInfo.INFO_file_LocalFullPath.isEmpty()) {
			downloadInfo.INFO_file_LocalFullPath.toLowerCase().endsWith(".apk");
		}
	}

	/**
	 * A null or empty path is ignored, and a failed delete is not reported.
	 */
	private void deleteFile(String filePath) {
		if (TextUtils.isEmpty(filePath)) return;
		File file = new File(filePath);
		if (file.exists()) file.delete();
	}

	private void deleteCacheObj(String filePath) {
		if (TextUtils.isEmpty(filePath)) return;
		// Only the file's name is used, so "/sdcard/x/a.zip" maps to the data folder path followed
		// by "a.zip.obj".
		File objFile = new File(f_KKStoragerManager.instance().getDownloadDataFolderPath() + new File(filePath).getName() + ".obj");
		if (objFile.exists()) objFile.delete();
	}

	private boolean alwaysTrue() {
		return true;
	}

	private l_DownloadManagerImp self() {
		return this;
	}

	private void verifyCallbackThread() {

	}

	/**
	 * Posts to handler index 3, the thread checkDownloadThread compares against.
	 */
	public void inThreadToRun3(Runnable runnable) {
		l_ThreadManager.postDelayedHandlerByIndex(3, runnable);
	}

	private Handler getHandler() {
		// Handed to the provider so its results arrive on the same thread that owns downloadInfos.
		return l_ThreadManager.getHandlerByIndex(3);
	}

	// =======线程检查======
	private void checkBackgroundThread() {
		// Compares the id of handler 1's looper thread with the current thread's id.
		boolean bs = l_ThreadManager.getHandlerByIndex(1).getLooper().getThread().getId() == Thread.currentThread().getId();
		ensureThread(bs);
	}

	private void checkDownloadThread() {
		boolean ds = l_ThreadManager.getHandlerByIndex(3).getLooper().getThread().getId() == Thread.currentThread().getId();
		ensureThread(ds);
	}

	// Thread checks are computed but not enforced
	private void ensureThread(boolean ds) {
	}

	@Override
	public void onInnerEvent() {
		mIInnDownloadObserver.onInnerEvent();
	}
}
