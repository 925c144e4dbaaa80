/*
 * Bound service that gives clients a binder implementing the IAdBlockService transactions. When
 * created, it initializes the shared AdFilter instance, and its binder passes rule-file updates on
 * to that filter and can end the whole process.
 */
package com.telvitor.browser.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.adblokxing.AdFilter;
import com.telvitor.browser.jni.NativeManager;

public class AdBlockService extends Service
{

	private Context				mContext;
	/**
	 * One binder is built with each service instance, and onBind returns that same object to every
	 * client.
	 */
	private IAdBlockService.Stub	theXing	= new AdBlockServiceBinder(this);
	
	private void gotoInit()
	{
		AdFilter.instance().init();
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		mContext = KKApp.getKKAppContext();
		gotoInit();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return theXing;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	static
	{
		// Runs once when the class is loaded, so the native library is in place before onCreate or
		// any binder call.
		NativeManager.gotoLoadLibrary();
	}
	
	class	AdBlockServiceBinder extends com.telvitor.browser.service.IAdBlockService.Stub
	{
		final AdBlockService service;

		AdBlockServiceBinder(AdBlockService s)
		{
			service = s;
		}

		@Override
		public boolean shouldBlockRequest(String url, String field) throws RemoteException
		{
			return false;
		}

		@Override
		public String getFilteredUrl(String filterListName) throws RemoteException
		{
			return	"";
		}

		@Override
		public void updateRuleFile(String urlmd5) throws RemoteException
		{
			// Names are matched case-insensitively; a null or empty name, or any name other than
			// the two listed files, leaves the rules unchanged.
			if (!TextUtils.isEmpty(urlmd5))
			{
				if (urlmd5.equalsIgnoreCase("rawAdblock.dat"))
				{
					AdFilter.instance().updateAdBlockRules(1);
				}
				else if (urlmd5.equalsIgnoreCase("winAdblock.dat"))
				{
					AdFilter.instance().updateAdBlockRules(2);
				}
			}
		}
		
		@Override
		public void	gotoExit()
		{
			try
			{
				android.os.Process.killProcess(android.os.Process.myPid());
				// System.exit is a second way to stop the process, and any exception from either
				// call is ignored.
				System.exit(1);
			}
			catch (Exception e)
			{}
		}
		
	}
	
}
