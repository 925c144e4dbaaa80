/*
 * Holds the state of one download and decides whether it may run now. start() checks
 * isReadyToStart() under the object's lock, sets status 190 and submits a new m_DownloadTask
 * through the g_DownloadExecutor. It keeps the task and its future so that stop() can later cancel
 * it. Readiness depends on the status code, the stop flag theDownControl, the external storage
 * state, the retry backoff from nextRetryTime() and a network check chain: checkNetworkStatus() to
 * checkNetworkType() to checkSizeAgainstLimits(). A status change is reported to the status
 * notifier only when the value actually differs.
 */
package com.telvitor.browser.downcenter_structure;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Pair;

import com.telvitor.browser.downcenter_structure.ppp109b.a_IContinuingStatusChange;
import com.telvitor.browser.downcenter_structure.ppp109b.e_IProgressChange;
import com.telvitor.browser.downcenter_structure.ppp109b.f_IStatusChange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;

public class i_DownloadInfo {

	public enum a_DownloadInfo {
		OK,
		NO_CONNECTION,
		UNUSABLE_DUE_TO_SIZE,
		RECOMMENDED_UNUSABLE_DUE_TO_SIZE,
		CANNOT_USE_ROAMING,
		TYPE_DISALLOWED_BY_REQUESTOR,
		BLOCKED
	}

	private final x_SystemFacade mSystemFacade;
	private final w_StorageManager mStorageManager;
	private final f_IStatusChange mNotifier;
	private final e_IProgressChange mProgressNotifier;
	private final a_IContinuingStatusChange mCotinueNotifier;

	private final Context mContext;

	public List<Pair<String, String>> theList_Pair = new ArrayList<Pair<String, String>>();
	public int allowedNetworkTypes;      // bit flags
	public boolean allowedOverRoaming;

	public long theId_Download;
	public int theDownStatus;
	private m_DownloadTask the_m_DownloadTask;
	public int theRndNum;     // 在下载失败后，为了延迟给予一个随机的值
	public String userAgent;

	public long INFO_total_bytes;
	public long INFO_current_bytes;
	public String INFO_etag;
	public String referer;  //引用的URL
	private FutureTask<?> the_FutureTask;
	public String INFO_download_file;  //下载的名字
	public int theDownControl;
	public int extraFlags;
	public String cookies;
	public int priority;
	public boolean isPublicApi;
	public String description;

	public int visibility;
	public int recommendedSizeCheck;
	public String INFO_media_type;

	public String contentDisposition;

	public String INFO_request_url;  //请求的URL
	public String INFO_file_LocalFullPath;  //文件保存路径
	public int numFailedAttempts;      //错误次数标识
	public int retryAfterSeconds;
	public long retryBaseTime;
	public int notificationVisible;
	public int destinationType;

	public DownloadItemInfo toDownloadItemInfo() {
        DownloadItemInfo item = new DownloadItemInfo();
        item.mId = theId_Download;
        item.mUrl = INFO_request_url;
        item.mReferer = referer;
        item.mMediaType = INFO_media_type;
        item.mStatus = y_UiStatusDefine.getStatusClass(theDownStatus);
        item.mFilePath = INFO_file_LocalFullPath;
        item.mCurrentBytes = INFO_current_bytes;
        item.mTotalBytes = INFO_total_bytes;
        return item;
    }
	
	/**
	 * Picks 193 when the running task still has its handler and 194 otherwise. The future is
	 * cancelled without interrupting a thread that is already running, and it is dropped from the
	 * executor. Setting theDownControl to 1 makes isReadyToStart() return false afterwards.
	 */
	public void stop() {
		if (the_m_DownloadTask != null && the_m_DownloadTask.isNoNull_the_Handler()) {
			setStatus(193);
		} else {
			setStatus(194);
		}
		
		if(the_FutureTask != null)
		{
			the_FutureTask.cancel(false);
			g_DownloadExecutor.getInstance().removeFuture(the_FutureTask);
		}

		synchronized (this) {
			theDownControl = 1;
		}
	}

	public Collection<Pair<String, String>> getListPair() {
		return Collections.unmodifiableList(theList_Pair);
	}
	
	/**
	 * Zero gives the value 6, which is bits 2 and 4 from mapNetworkTypeToFlag(), so the mobile bit
	 * 1 is left out.
	 */
	public void setAllowedNetworkTypes(int allowedNetworkTypes) {
        if (allowedNetworkTypes == 0) {
            // wifi and bluetooth
            this.allowedNetworkTypes = 6;
        } else {
            this.allowedNetworkTypes = allowedNetworkTypes;
        }
    }
	
	/**
	 * Before any failure the download may retry at once. After a failure the server's
	 * retryAfterSeconds is added as is to retryBaseTime; otherwise an exponential backoff is used.
	 */
	public long nextRetryTime(long now) {
		long okToRetryTime;
		if (numFailedAttempts == 0) {
			okToRetryTime = now;
		} else {
			if (retryAfterSeconds > 0) {
				okToRetryTime = retryBaseTime + retryAfterSeconds;
	        } else {
	        	// With theRndNum 500 and 3 failures: (500 + 1000) * 30 * 4 = 180000 is added to
	        	// retryBaseTime. Since theRndNum is 0..1000, the factor stays between 1000 and
	        	// 2000, which spreads out the retries of different downloads.
	        	okToRetryTime = retryBaseTime + (theRndNum + 1000) * 30 * (1 << (numFailedAttempts - 1));
	        }  //要加上这样的一个随机数把
		}
		
		return okToRetryTime;
	}

	/**
	 * This is not a pure query: for statuses 196 and 197 it may call setStatus(), which fires the
	 * status notifier.
	 */
	public boolean isReadyToStart() {
		if (theDownControl == 1) {
			return false;
		}
		
		int status = theDownStatus;
		
		if (status == 0) {
			return true;
		} else if (status == 199) {
			return Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
		} else if (status >= 189 && status <= 193) {
			return true;
		} else if (status == 195) {
			// The clock comes from the system facade, so that the comparison uses the same time
			// base as retryBaseTime.
			long now = mSystemFacade.getLastmod_ForDown();
			long when = nextRetryTime(now);
			return when <= now;
		} else if (status == 196
				|| status == 197) {
			a_DownloadInfo networkUsable = checkNetworkStatus();
			if (networkUsable == a_DownloadInfo.OK) {
				return true;
			} else if ((networkUsable == a_DownloadInfo.UNUSABLE_DUE_TO_SIZE) ||
			           (networkUsable == a_DownloadInfo.RECOMMENDED_UNUSABLE_DUE_TO_SIZE)) {
				setStatus(197);
				return false;
			} else {
				setStatus(196);
				return false;
			}
		}

		return false;
	}
	
	public boolean isRunning() {
		if(the_FutureTask != null && !the_FutureTask.isDone())
		{
			return true;
		}
		
		return false;
	}
	
	public a_DownloadInfo checkNetworkStatus() {
		// check network connection
		NetworkInfo info = mSystemFacade.getNetworkInfo();
		if (info == null || !info.isConnected()) {
			return a_DownloadInfo.NO_CONNECTION;
		}
		
		if (NetworkInfo.DetailedState.BLOCKED.equals(info.getDetailedState())) {
			return a_DownloadInfo.BLOCKED;
		}

		return checkNetworkType(info.getType());
	}
	
	private a_DownloadInfo checkNetworkType(int mNetworkType)
	{		
		final int networkType = mapNetworkTypeToFlag(mNetworkType);
		// A mapped type of 0 means an unknown connection, which is never allowed. Example: with
		// allowed types 6 on mobile, the flag is 1 and 6 & 1 = 0, so the result is
		// UNUSABLE_DUE_TO_SIZE. On bluetooth the flag is 4, so 6 & 4 = 4 and the size limits are
		// checked next.
		if ((allowedNetworkTypes & networkType) == 0) {
			// mobile network not allowed: wait for wifi
			if (networkType == 1) {
				return a_DownloadInfo.UNUSABLE_DUE_TO_SIZE;
			}
			return a_DownloadInfo.TYPE_DISALLOWED_BY_REQUESTOR;
		}

		return checkSizeAgainstLimits(mNetworkType);
	}
	
	private a_DownloadInfo checkSizeAgainstLimits(int mNetworkType) {
		// A total size of zero or below means the size is unknown, so no limit can apply.
		if (INFO_total_bytes <= 0) {
			return a_DownloadInfo.OK;
		}

		// no size limits over wifi
		if (mNetworkType == 1) {
			return a_DownloadInfo.OK;
		}
		
		// The facade's getTotalBytes() is a hard limit. getCurrentBytes() is a recommended limit,
		// checked only when recommendedSizeCheck is 0. A null from either call means that limit is
		// skipped.
		Long theTotalBytes = mSystemFacade.getTotalBytes();
		if (theTotalBytes != null && INFO_total_bytes > theTotalBytes) 
		{
			return a_DownloadInfo.UNUSABLE_DUE_TO_SIZE;
		} 
		else if (recommendedSizeCheck == 0) 
		{
			Long theCurrentLastMod = mSystemFacade.getCurrentBytes();
			if (theCurrentLastMod != null  && INFO_total_bytes > theCurrentLastMod) 
			{
				return a_DownloadInfo.RECOMMENDED_UNUSABLE_DUE_TO_SIZE;
			}
		}
		return a_DownloadInfo.OK;
	}
	
	// maps the connectivity type (mobile 0, wifi 1, bluetooth 7) to an allowed-network bit
	private int mapNetworkTypeToFlag(int networkType) {
		switch (networkType) {
			case 0:
				return 1;
			case 1:
				return 2;
			case 7:
				return 4;
			default:
				return 0;
		}
	}
	
	/**
	 * Setting the same value twice sends no second notification.
	 */
	public void setStatus(int theStatus) {
		if (theDownStatus != theStatus) {
			theDownStatus = theStatus;

			updateDownloadStatusFun(theStatus);
		}
	}

	public void updateDownloadStatusFun(int theStatus) {

		mNotifier.onStatusChanged(theId_Download, theStatus);
	}

	public boolean start(g_DownloadExecutor executor) {
		
		// The lock makes the check, the status change and the submit one step. Two start() calls
		// at the same time cannot submit two tasks.
		synchronized (this) {
			if (!isReadyToStart()) 
			{
				return false;
			}
			
			// A download that is ready and already running counts as started, and no second task
			// is created.
			if (isRunning()) 
			{
				return true;
			}
			setStatus(190);

			m_DownloadTask task = new m_DownloadTask(mContext, mSystemFacade, this, mStorageManager,
					mProgressNotifier,mCotinueNotifier);
			the_m_DownloadTask = task;
			the_FutureTask = executor.submitTask(task);
			return true;
		}
	}
	
	public i_DownloadInfo(Context context, x_SystemFacade systemFacade, w_StorageManager storageManager, f_IStatusChange notifier,
			e_IProgressChange progressNotifier, a_IContinuingStatusChange continueNotifier) {
        mContext = context;
        mSystemFacade = systemFacade;
        mStorageManager = storageManager;
        // nextInt(1001) gives 0..1000 inclusive. This value is drawn once for each instance and is
        // used by nextRetryTime().
        theRndNum = s_Helpers.theNewRandom.nextInt(1001);
        mNotifier = notifier;
        mProgressNotifier = progressNotifier;
        mCotinueNotifier = continueNotifier;
    }

}
