package com.telvitor.browser.downcenter_structure.ppp109b;

/**
 * Combines the continuing-status and download observers and adds one extra event with no
 * arguments.
 */
public interface d_IInnDownloadObserver extends a_IContinuingStatusChange, b_IDownloadObserver {
   void onInnerEvent();
}
