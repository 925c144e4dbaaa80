package com.telvitor.browser.downcenter_structure.ppp109b;

/**
 * Callback asking the download UI to redraw itself.
 */
public interface c_IDownloadUIDelegate {
   void onDownloadListChanged();
}
