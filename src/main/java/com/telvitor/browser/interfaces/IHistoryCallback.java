package com.telvitor.browser.interfaces;

import com.telvitor.browser.history.HistoryInfo;

import java.util.List;

public interface IHistoryCallback {

    /**
     * The list may be empty, and nothing here rules out a null list.
     */
    void onHistoryLoaded(List<HistoryInfo> historyInfoList);

}
