package com.telvitor.browser.homecenter.webcard;

import android.view.ViewGroup;

/**
 * Web cards of the home page. Nothing in this build feeds cards in, so there are none to stop or
 * remove.
 */
public class HomeWebCardController {

    public HomeWebCardController(ViewGroup viewGroup) {
    }

    public void gotoStopAndRemoveAllViews() {
    }
}
