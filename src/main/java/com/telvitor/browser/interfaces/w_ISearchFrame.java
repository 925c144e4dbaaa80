package com.telvitor.browser.interfaces;

import android.view.View;

public interface w_ISearchFrame {

    /**
     * Nothing here rejects an empty or null url.
     */
    void handleAction(int openUrlAction, String url, View theViewFrame_);

    void showQRcodeActivity();
}
