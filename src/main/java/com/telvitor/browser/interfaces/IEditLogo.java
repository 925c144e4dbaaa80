package com.telvitor.browser.interfaces;

import android.widget.ScrollView;

public interface IEditLogo {
    /**
     * Both int margins come first, followed by the scroll view and the scrollToBottom flag.
     */
    void enterEditMode(int gridTopMargin, int logoTopMarginExcludeStatusBar, ScrollView scrollView, boolean scrollToBottom);

    void exitEditMode();
}
