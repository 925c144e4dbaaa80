package com.telvitor.browser.interfaces;

import android.view.View;

public interface ISearchFrame {

    /**
     * Nothing here rejects an empty or null inputStr.
     */
    void onSearchAction(int actionId, String inputStr, View view);

    void showQRcodeActivity();
}
