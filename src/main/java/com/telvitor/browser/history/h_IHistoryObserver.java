/*
 * Observer that d_HistoryManager calls with an integer change code after history changes.
 */
package com.telvitor.browser.history;

public interface h_IHistoryObserver {
    void DataChangeNotify(int type);
}
