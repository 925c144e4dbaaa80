package com.telvitor.browser.push.api;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.kklibrary.ppp133b.a_CustomOpenHelper;
import com.telvitor.browser.kklibrary.ppp133b.e_SystemNewsApi;
import com.telvitor.browser.manager.e_ThreadManager;

import java.sql.SQLException;

/** Counts the unread rows of the SystemNews table on the IO thread (0 when the read fails). */
public class d_SystemNewsAsyncApi {
    private static final d_SystemNewsAsyncApi INSTANCE = new d_SystemNewsAsyncApi();

    public static d_SystemNewsAsyncApi getInstance() {
        return INSTANCE;
    }

    public void loadNewsNumber(final b_ISystemNewsNumberCallback callback) {
        e_ThreadManager.post_Fun_A(new Runnable() {
            @Override
            public void run() {
                long number = 0;
                try {
                    number = e_SystemNewsApi.getInstance(a_CustomOpenHelper.getInstance(KKApp.getKKAppContext())).countUnread();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                callback.onNumberLoaded(number);
            }
        });
    }
}
