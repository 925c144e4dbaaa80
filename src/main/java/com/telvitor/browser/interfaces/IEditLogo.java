package com.telvitor.browser.interfaces;

import android.widget.ScrollView;

public interface IEditLogo {

    void onLogoReset();

    /**
     * Both int coordinates come first, followed by the scroll view and the isMove flag.
     */
    void onLogoMoved(int logoX, int logoY, ScrollView scrollView, boolean isMove);
}
