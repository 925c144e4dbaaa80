package com.telvitor.business.search.view;

import com.telvitor.browser.history.e_HistoryOftenInfo;

import java.util.List;

public interface a_IOftenHistorySearchCallback {
	/**
	 * Receives the frequently visited history entries that match.
	 */
	public void onOftenHistoryResult(final List<e_HistoryOftenInfo> infos);
}
