package com.telvitor.browser.interfaces;

import com.telvitor.browser.history.b_HistoryInfo;

import java.util.List;

public interface n_IHistoryCallback {

    /**
     * The list may be empty, and nothing here rules out a null list.
     */
    void onHistoryResult(List<b_HistoryInfo> historyInfoList);

}
