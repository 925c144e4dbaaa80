/*
 * Forwards tab start and finish events unchanged to the address bar given at construction. The
 * address bar decides whether they change the visible progress or only a background tab.
 */
package com.telvitor.browser.impl;

import com.telvitor.browser.interfaces.c_IAddressBar;
import com.telvitor.browser.interfaces.s_IProgressCallback;

public class f_ProgressBarImpl implements s_IProgressCallback {
	
	private c_IAddressBar addressBar;
	
	public f_ProgressBarImpl(c_IAddressBar addressBar) {
		this.addressBar = addressBar;
	}

	@Override
	public void onTabStarted(int tabId, boolean isHome) {
		addressBar.onTabStarted(tabId, isHome);
	}

	@Override
	public void onTabFinished(int tabId, boolean isHome) {
		addressBar.onTabFinished(tabId, isHome);
	}

}
