/*
 * Downloads a URL into a file on the thread of this handler's Looper. enqueueDownload and
 * enqueueDownloadDelayed wrap the context, URL, file and callback in a task sent as message 1 or
 * 2. handleMessage runs downloadToFile for either code and passes the boolean result to the task's
 * callback. getInstance creates the singleton on its first call, and getInstanceIfCreated returns
 * it or null. The delayed variant also keeps the task it queued in lastTask.
 */
package com.telvitor.browser.ppp119g;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.telvitor.browser.base.a_BaseHandler;
import com.telvitor.browser.utils.s_NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.client.HttpClient;

public class c_NetworkHandler extends a_BaseHandler {

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {

			case 1:
			case 2:
				final int requestCode = msg.what;
				final a_NetworkHandler data = (a_NetworkHandler) msg.obj;

				if (data != null) {

					// The download blocks the Looper thread, so later messages wait until it
					// finishes.
					boolean downloadSuccessed = downloadToFile(data);

					// The callback is optional, and a null callback just skips the report.
					if (data.callback != null) {

						data.callback.onDownloadFinished(downloadSuccessed);
					}
				}

				break;
		}
	}

	/**
	 * @param data the download task
	 * @return true if the file was downloaded
	 */
	private boolean downloadToFile(a_NetworkHandler data) {

		// The proxy is looked up from the task's own context for each download.
		HttpClient httpClient = s_NetworkUtils.createHttpClient(s_NetworkUtils.getProxy(data.context));

		long downloadedBytes = 0;

		int writeBytes = 0;
		{
			FileOutputStream outputStream = null;
			try {
				try {

					// Opens in overwrite mode, so existing bytes in the file are discarded and new data
					// starts at the beginning.
					outputStream = new FileOutputStream(data.file, false);
				} catch (Exception e) {

					// If the file cannot be opened, it is removed and the callback receives false.
					data.file.delete();
					return false;
				}
				try {

					writeBytes = s_NetworkUtils.downloadToStream(httpClient, data.url, outputStream, downloadedBytes, null, 4194304L, 0l);
				} catch (Exception e) {

					data.file.delete();

					// catch but don't throw
					return false;
				}
				try {
					outputStream.close();
				} catch (Exception ignore) {
				}
			} catch (Throwable t) {

				try {
					if (outputStream != null) {
						outputStream.close();
					}
				} catch (IOException ie) {
					ie.printStackTrace();
				}
				t.printStackTrace();
			}
		}

		// A count of 0 or less counts as failure, and the partial file is deleted; for example,
		// writeBytes 0 yields delete and false.
		if(writeBytes <= 0) {

			data.file.delete();
		}

		return writeBytes > 0;
	}

	/**
	 * One queued download: where to fetch from, where to write, and whom to notify.
	 */
	private class a_NetworkHandler {
		public Context context;
		public String url;
		public File file;
		
		public b_NetworkHandler callback;

		public a_NetworkHandler(Context context0, String url0, File file0, b_NetworkHandler callback0) {
			
			this.context = context0;
			this.url = url0;
			this.file = file0;
			this.callback = callback0;
		}
	}
	
	
	// Singleton.
    public static interface b_NetworkHandler {

    	void onDownloadFinished(boolean succ);
    }

    private static c_NetworkHandler instance;
    private a_NetworkHandler lastTask;
    
    private c_NetworkHandler(Looper looper) {
    	
    	super(looper);
    }

    public static c_NetworkHandler getInstance(Looper looper) {

    	if(instance == null)
    		instance = new c_NetworkHandler(looper);
    	
    	return instance;
    }

    /**
     * Returns null until getInstance has been called once.
     */
    public static c_NetworkHandler getInstanceIfCreated() {
    	return instance;
    }

    public void enqueueDownload(Context context, String url, File file, b_NetworkHandler callback) {

        Message message = Message.obtain(this, 1, new a_NetworkHandler(context, url, file,callback));
        sendMessage(message);
    }
    
    public void enqueueDownloadDelayed(Context context, String url, File file, b_NetworkHandler callback, int delay) {
    	
    	// Each delayed call replaces lastTask with the newest task. The delay is in milliseconds,
    	// as sendMessageDelayed expects.
    	this.lastTask = new a_NetworkHandler(context, url, file,callback);
        Message message = Message.obtain(this, 2, this.lastTask);
        sendMessageDelayed(message, delay);
    }
}
