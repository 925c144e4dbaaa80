package com.telvitor.browser.folder;

/** Told by a folder row that the user picked a folder. */
public interface c_IRefresh {
    void wantChangeFolder(String directoryPath, boolean flagShouldOpenFile);
}
