/*
 * A process-wide singleton that forwards download commands to l_DownloadManagerImp and receives
 * its callbacks as d_IInnDownloadObserver. Each callback is posted to l_ThreadManager handler 0,
 * where it updates the_Map, a cache of DownloadItemInfo keyed by id, and then relays the event to
 * the registered b_IDownloadObserver listeners. Adding and removing observers goes through the
 * same handler, so the listener list and the cache are changed only from runnables posted there.
 * The lookup methods, however, read the_Map directly on the caller's thread. Network callbacks
 * choose which failed downloads to resume and use an allow-list when wifi-only mode is on and the
 * connection is not wifi.
 */
package com.telvitor.browser.downcenter_structure;

import android.content.Context;

import com.telvitor.browser.downcenter_structure.provider.b_DownloadProvider;
import com.telvitor.browser.downcenter_structure.ppp109b.b_IDownloadObserver;
import com.telvitor.browser.downcenter_structure.ppp109b.d_IInnDownloadObserver;
import com.telvitor.browser.downcenter_structure.mobile.ManagerUIHandler;
import com.telvitor.browser.downcenter_structure.mobile.d_MoblieAllowDownloads;
import com.telvitor.browser.downcenter_structure.notify.c_DownloadNotify;
import com.telvitor.browser.downcenter_structure.util.i_ListenerList;
import com.telvitor.browser.library.ppp126b.c_NetWorkUtils;
import com.telvitor.browser.downcenter_structure.util.l_ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class j_DownloadManager
             implements d_IInnDownloadObserver,
                        ManagerUIHandler.a_ManagerUIHandler
{
	private l_DownloadManagerImp m_l_DownloadManagerImp;
	private static j_DownloadManager m_j_DownloadManager;
	/**
	 * When true and the connection is not wifi, the network callbacks resume only the downloads in
	 * the d_MoblieAllowDownloads list.
	 */
	public boolean isOnlyWifiDownload = true;

	private i_ListenerList<b_IDownloadObserver> the_i_ListenerList
	= new i_ListenerList<b_IDownloadObserver>();
	
	private Map<Long, DownloadItemInfo> the_Map;
	private boolean initialized;
	private Context mContext;
	public j_DownloadManager()
	{
		m_l_DownloadManagerImp = new l_DownloadManagerImp();
		the_Map = new HashMap<Long, DownloadItemInfo>();
		initialized = false;
	}
	
	/**
	 * The second null check inside the class lock stops two first callers from each building an
	 * instance.
	 */
	public static j_DownloadManager getInstance()
	{
		if (m_j_DownloadManager == null)
		{
			synchronized (j_DownloadManager.class)
			{
				if (m_j_DownloadManager == null)
				{
					m_j_DownloadManager = new j_DownloadManager();
				}
			}
		}

		return m_j_DownloadManager;
	}
	
	/**
	 * Registers this object as the implementation's callback target. mContext must be set before a
	 * network callback arrives, because the wifi check reads it.
	 */
	public void init(Context context) {
		m_l_DownloadManagerImp.init(context, this, true);
		initialized = true;
		mContext = context;
	}
	
	/**
	 * Null observers are ignored. The change takes effect only when handler 0 runs the posted
	 * runnable, not when this method returns.
	 */
	public void addObserver(final b_IDownloadObserver observer) {
        if (observer != null) {
	        postToHandler(new Runnable() {
	            @Override
	            public void run() {
	            	the_i_ListenerList.addListener(observer);
	            }
	        });
        }
    }
	
	public void removeObserver(final b_IDownloadObserver observer) {
        if (observer != null) {
	        postToHandler(new Runnable() {
	            @Override
	            public void run() {
	            	the_i_ListenerList.removeListener(observer);
	            }
	        });
        }
    }
	
	public boolean isWorking() {
        return m_l_DownloadManagerImp.restoreDownloads();
    }
	
	/**
	 * This reads the cache from the calling thread, not through the handler, and returns null for
	 * an id that is not cached.
	 */
	public DownloadItemInfo GetDownloadItemInfo_ById(long theId) {
		if (the_Map.containsKey(theId)) {
			return the_Map.get(theId);
		}
		return null;
	}
	
	/**
	 * Scans the cache in HashMap order and returns the first entry with an equal URL. A null URL
	 * never matches.
	 */
	public DownloadItemInfo GetDownloadItemInfo_ByUrl(String theUrl) {
		for (Map.Entry<Long, DownloadItemInfo> e : the_Map.entrySet()) {
			DownloadItemInfo theObj = e.getValue();
			if (null != theObj) {
				if ((null != theUrl) && (theUrl.equals(theObj.mUrl))) {
					return theObj;
				}
			}
		}
		return null;
	}
	
	public boolean addRequest(u_Request requestItem) {
		return m_l_DownloadManagerImp.startDownload(requestItem);
	}
	
	public boolean removeDownloads(long[] ids, boolean isCached) {
		return m_l_DownloadManagerImp.deleteDownloads(ids, isCached);
	}
	
	public boolean gotoContuningDownload(long id) {
		return m_l_DownloadManagerImp.gotoContuningDownload(id);
	}
	
	public boolean restartDownload(long id) {
		return m_l_DownloadManagerImp.pauseDownload(id);
	}
	
	public boolean gotoNewDownload(long id) {
		return m_l_DownloadManagerImp.gotoNewDownload(id);
	}
	
	/**
	 * Returns false for ids not in the cache. Otherwise it asks the cached item whether continuing
	 * is supported.
	 */
	public boolean isExistAndContuningSupported(long id) {
		if (the_Map.containsKey(id)) {
			return the_Map.get(id).isContuningDownloadSupported();
		}
		return false;
	}
	
	public boolean updateFilePath(long id, String url, b_DownloadProvider.c_DownloadProvider newProvider) {
        return m_l_DownloadManagerImp.updateFileName(id, url, newProvider);
    }

	@Override
	public void onListLoaded(final ArrayList<DownloadItemInfo> items) {
		postToHandler(new Runnable() {
            @Override
            public void run() {
            	the_Map.clear();
            	if (items != null && items.size() != 0) {
            		for (DownloadItemInfo info : items) {
                		the_Map.put(info.mId, info);
                	}
            	}
            	// beginIteration()/endIteration() bracket the loop so the listener list can handle
            	// changes made during it. An observer's exception is caught outside the loop, so
            	// later observers miss that event, and the exception is dropped.
            	the_i_ListenerList.beginIteration();
                try {
                	Iterator<b_IDownloadObserver> iterator = the_i_ListenerList.iterator();
	            	while (iterator.hasNext()) {
	            		b_IDownloadObserver observer = iterator.next();
	                    if (observer != null) {
	                        observer.onListLoaded(items);
	                    }
	                }
                } catch (Exception e) {
                	
                }
                finally
                {
                	the_i_ListenerList.endIteration();
                }
            }
        });
	}

	@Override
	public void onItemChanged(final boolean isAdd, final long id, final DownloadItemInfo info) {
		postToHandler(new Runnable() {
            @Override
            public void run() {
            	if (!the_Map.containsKey(id)) {
            		the_Map.put(id, info);
            		the_i_ListenerList.beginIteration();
                    try {
                    	Iterator<b_IDownloadObserver> iterator = the_i_ListenerList.iterator();
    	            	while (iterator.hasNext()) {
    	            		b_IDownloadObserver observer = iterator.next();
    	                    if (observer != null) {
    	                        observer.onItemChanged(isAdd, id, info);
    	                    }
    	                }
                    } catch (Exception e) {
                    	
                    }
                    finally
                    {
                    	the_i_ListenerList.endIteration();
                    }
            	}
            }
        });
	}

	@Override
	public void onIdsChanged(final boolean isCached, final long[] ids) {
		postToHandler(new Runnable() {
            @Override
            public void run() {
            	// Removes every listed id from the cache before the observers are told.
            	for (int i = 0; i < ids.length; i++) {
            		if (the_Map.get(ids[i]) != null) {
            			the_Map.remove(ids[i]);
            		}
            	}
            	the_i_ListenerList.beginIteration();
                try {
                	Iterator<b_IDownloadObserver> iterator = the_i_ListenerList.iterator();
	            	while (iterator.hasNext()) {
	            		b_IDownloadObserver observer = iterator.next();
	                    if (observer != null) {
	                        observer.onIdsChanged(isCached, ids);
	                    }
	                }
                } catch (Exception e) {
                	
                }
                finally
                {
                	the_i_ListenerList.endIteration();
                }
                
                // The notifications for the removed ids are cancelled after all observers have
                // run.
                c_DownloadNotify.cancelDownloadNotificationModule(ids);
            }
        });
		
	}

	@Override
	public void onTaskUpdated(final long id, final int status, final int reason) {
		postToHandler(new Runnable() {
            @Override
            public void run() {
            	DownloadItemInfo info = the_Map.get(id);
            	if (info != null) {
            		info.mStatus = status;
                	info.mReason = reason;
                	the_i_ListenerList.beginIteration();
                    try {
                    	Iterator<b_IDownloadObserver> iterator = the_i_ListenerList.iterator();
    	            	while (iterator.hasNext()) {
    	            		b_IDownloadObserver observer = iterator.next();
    	                    if (observer != null) {
    	                        observer.onTaskUpdated(id, status, reason);
    	                    }
    	                }
                    } catch (Exception e) {
                    	
                    }
                    finally
                    {
                    	the_i_ListenerList.endIteration();
                    }
            	}
            }
        });
	}

	@Override
	public void onBytesUpdated(final long id, final long currentBytes, final long totalBytes,
			final long speed) {
		postToHandler(new Runnable() {
            @Override
            public void run() {
            	DownloadItemInfo info = the_Map.get(id);
            	if (info != null) {
            		info.mCurrentBytes = currentBytes;
                	info.mTotalBytes = totalBytes;
                	the_i_ListenerList.beginIteration();
                    try {
                    	Iterator<b_IDownloadObserver> iterator = the_i_ListenerList.iterator();
    	            	while (iterator.hasNext()) {
    	            		b_IDownloadObserver observer = iterator.next();
    	                    if (observer != null) {
    	                        observer.onBytesUpdated(id, currentBytes, totalBytes, speed);
    	                    }
    	                }
                    } catch (Exception e) {
                    	
                    }
                    finally
                    {
                    	the_i_ListenerList.endIteration();
                    }
            	}
            }
        });
	}

	@Override
	public void onIdle() {
	}
	
	/**
	 * Every cache and listener change in this class goes through handler index 0.
	 */
	private void postToHandler(Runnable runnable) {
        l_ThreadManager.postDelayedHandlerByIndex(0, runnable);
    }

	@Override
	public void onContinuingStatusChanged(final long id, final int continuingState) {
		postToHandler(new Runnable() {
            @Override
            public void run() {
            	DownloadItemInfo info = the_Map.get(id);
            	if (info != null) {
            		info.mContinuingState = continuingState;
            	}
            }
        });
		
	}

	@Override
	public void onInnerEvent() {
		postToHandler(new Runnable() {
            @Override
            public void run() {
            	
            }
        });
	}

	@Override
	public void onNetworkConnected() {
		if (isOnlyWifiDownload && !c_NetWorkUtils.isWiFiType(mContext)) {
			m_l_DownloadManagerImp.resumeFailedDownloads(d_MoblieAllowDownloads.getInstance().getAllowedDownloads());
			resumeActiveDownloads();
		} else {
			m_l_DownloadManagerImp.resumeFailedDownloads(null);
		}
	}

	@Override
	public void onNetworkAvailable() {
		if (isOnlyWifiDownload && !c_NetWorkUtils.isWiFiType(mContext)) {
			m_l_DownloadManagerImp.resumeFailedDownloads(d_MoblieAllowDownloads.getInstance().getAllowedDownloads());
			resumeActiveDownloads();
		} else {
			m_l_DownloadManagerImp.resumeFailedDownloads(null);
		}
	}

	@Override
	public void onNetworkLost() {
		m_l_DownloadManagerImp.resumeFailedDownloads(null);
	}

	@Override
	public void onNetworkSuspended() {
		m_l_DownloadManagerImp.resumeFailedDownloads(null);
	}
	
	public void resetAllowedNetwork() {
		m_l_DownloadManagerImp.resumeFailedDownloads(null);
	}
	
	/**
	 * Calls pauseDownload() for each cached item whose status is 1, 2 or 4. It iterates the_Map on
	 * the callback's thread, not through handler 0.
	 */
	private void resumeActiveDownloads() {
		if (the_Map != null) {
			for (Map.Entry<Long, DownloadItemInfo> e : the_Map.entrySet()) {
				DownloadItemInfo theObj = e.getValue();
				if (null != theObj) {
					if (theObj.mStatus == 1
							|| theObj.mStatus == 2
							|| theObj.mStatus == 4) {
						m_l_DownloadManagerImp.pauseDownload(theObj.mId);
					}
				}
			}
		}
	}
	
	public void saveDownloadInfo(DownloadItemInfo info) {
		m_l_DownloadManagerImp.deleteDownloadObjFile(info);
	}
	
}
