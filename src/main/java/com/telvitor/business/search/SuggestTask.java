/*
 * Runnable that passes its input to NativeManager.addressInput2 and forwards the returned string
 * to its callback, on the thread that runs it.
 */
package com.telvitor.business.search;

import com.telvitor.browser.jni.NativeManager;

public class SuggestTask implements Runnable{
	private String theStr;
	private SuggestCallBack suggestCallBack;

	public SuggestTask(String str,SuggestCallBack callBack){
		theStr = str;
		suggestCallBack = callBack;
	}
	
	public void run() {
		String jsonResult = NativeManager.addressInput2(theStr);
		suggestCallBack.onSuggest(jsonResult);
	}
}
