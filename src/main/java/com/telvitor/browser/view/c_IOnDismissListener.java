package com.telvitor.browser.view;

/**
 * Gets notice when tab is dismissed or restored.
 */

public interface c_IOnDismissListener {
    /**
     * Called when a tab is dismissed.
     *
     * @param tab The tab that was dismissed.
     */
    void onTabDismissed(TabPage tab);

    /**
     * Called when a dismissed tab is restored.
     *
     * @param tab The tab that was restored.
     */
    void onTabRestored(TabPage tab);
}
