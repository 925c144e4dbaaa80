package com.telvitor.browser.view;

/**
 * 搜索结果页的Call Back
 * Call Back Interface of search page.
 */

public interface d_ISearchPageCallBack {
    /**
     * On search.
     *
     * @param query the query
     */
    void onSearch(String query);

    /**
     * On search closed.
     */
    void onSearchClosed();

    /**
     * On search shown.
     */
    void onSearchShown();

    /**
     * On search reset.
     */
    void onSearchReset();
}
