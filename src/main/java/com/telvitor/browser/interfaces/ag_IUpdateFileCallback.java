package com.telvitor.browser.interfaces;

import java.io.File;

/**
 * Callback for updating file
 */
public interface ag_IUpdateFileCallback {

    /**
     * when update file is done, notify the file
     */
    void onFileUpdated(String url, File file);
}
