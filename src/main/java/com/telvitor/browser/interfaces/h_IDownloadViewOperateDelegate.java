package com.telvitor.browser.interfaces;

import android.content.ContentValues;
import android.net.Uri;

public interface h_IDownloadViewOperateDelegate {

    void onClearRequested();

    void onEditRequested();

    void onCompleteRequested();

    void onDeleteRequested();

    void onMoreRequested();

    void onShareRequested();

    /**
     * Adds edit mode, check-all, refresh and update handling on top of the button callbacks.
     */
    interface a_IDownloadViewOperateDelegate extends h_IDownloadViewOperateDelegate{

        void enterEditMode();

        void exitEditMode();

        void refreshData();

        void setAllChecked(boolean isChecked);

        int getDataCount();

        int getCheckedCount();

        /**
         * The uri, values, selection and selectionArgs arguments follow the order of
         * ContentResolver.update.
         */
        void requestUpdate(int type, Object cookie,
                              Uri uri, ContentValues values,
                              String selection, String[] selectionArgs);
    }
}
