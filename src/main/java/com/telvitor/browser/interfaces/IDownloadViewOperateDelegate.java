package com.telvitor.browser.interfaces;

import android.content.ContentValues;
import android.net.Uri;

public interface IDownloadViewOperateDelegate {

    void onEditStart();

    void onEditCancel();

    void onDeleteSelected();

    void onShareSelected();

    void onOpenSelected();

    void onRenameSelected();

    /**
     * Adds check-all, uncheck-all and toggle handling on top of the edit operations.
     */
    interface ICheckableOperateDelegate extends IDownloadViewOperateDelegate{

        void onCheckAll();

        void onUncheckAll();

        void onToggleCheck();

        void setAllChecked(boolean isChecked);

        int getDataCount();

        int getCheckedCount();

        /**
         * The uri, values, selection and selectionArgs arguments follow the order of
         * ContentResolver.update.
         */
        void performOperation(int type, Object cookie,
                              Uri uri, ContentValues values,
                              String selection, String[] selectionArgs);
    }
}
