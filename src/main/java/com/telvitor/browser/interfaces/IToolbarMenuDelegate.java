package com.telvitor.browser.interfaces;

/**
 * Each menu action is a separate no-argument call, so implementers carry any needed state.
 */
public interface IToolbarMenuDelegate {

    void onToggleFullScreen();

    void onAddFavorite();

    void onOpenHistory();

    void onOpenDownloads();

    void onOpenSettings();

    void onShareClick();

    void onRefreshClick();

    void onCopyLinkClick();

    void onExitClick();
}
