package com.telvitor.business.search.view;

import com.telvitor.browser.history.HistoryOftenInfo;

import java.util.List;

public interface OftenHistorySearchCallback {
	/**
	 * Receives the frequently visited history entries that match.
	 */
	public void onResult(final List<HistoryOftenInfo> infos);
}
