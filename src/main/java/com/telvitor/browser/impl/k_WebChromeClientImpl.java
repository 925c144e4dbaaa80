/*
 * Forwards each WebChromeClient video callback to the a_H5PlayerFullScreenMgr singleton, which the
 * constructor initialises with the given context. The callbacks covered are the loading view,
 * showing and hiding the full-screen custom view, the default poster and leaving full screen.
 */
package com.telvitor.browser.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;

import com.telvitor.browser.interfaces.am_IWebChromeClientDelegate;
import com.telvitor.browser.video.a_H5PlayerFullScreenMgr;

/**
 * Provide a default implementation of WebChromeClient 
 */
public class k_WebChromeClientImpl implements am_IWebChromeClientDelegate{
	public k_WebChromeClientImpl(Context context) {
		a_H5PlayerFullScreenMgr.getInstance().init(context);
	}

	@Override
	public View getVideoLoadingView() {
		return a_H5PlayerFullScreenMgr.getInstance().getLoadingView();
	}

	@Override
	public void onShowCustomView(View view,  WebChromeClient.CustomViewCallback callback) {
		a_H5PlayerFullScreenMgr.getInstance().showCustomView(view, callback);
	}

	@Override
	public void onHideCustomView() {
		a_H5PlayerFullScreenMgr.getInstance().hideCustomView();

	}

	@Override
	public Bitmap getDefaultVideoPoster() {
		return a_H5PlayerFullScreenMgr.getInstance().getPoster();
	}

	@Override
	public void onExitFullScreen() {
		// Leaving full screen releases the manager instead of only hiding its view.
		a_H5PlayerFullScreenMgr.getInstance().release();
	}
}
