package com.telvitor.browser.interfaces;

import android.content.Context;

public interface b_IAddFavDelegate {

    String getTitle();

    String getUrl();

    void addFavorite();

    void addLogo();

    void addLogo(String title, String url);

    /**
     * The forms without title and url take them from getTitle and getUrl.
     */
    void addShortcut(Context context);

    void addShortcut(Context context, String title, String url);

}
