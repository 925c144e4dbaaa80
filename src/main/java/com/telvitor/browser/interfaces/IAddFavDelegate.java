package com.telvitor.browser.interfaces;

import android.content.Context;

public interface IAddFavDelegate {

    void showDialog(Context context);

    void dismissDialog();

    String getFavUrl();

    String getFavTitle();

    /**
     * addFavorite needs a Context, whereas updateFavorite does not.
     */
    void addFavorite(Context context, String title, String url);

    void updateFavorite(String title, String url);

    void onFavoriteAdded();

}
