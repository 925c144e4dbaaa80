/*
 * A plain Android Service whose notification, validation and news-handling methods all have empty
 * bodies, so calling any of them has no effect; validateMessage only tests the message for
 * emptiness and does nothing with the result.
 */
package com.telvitor.browser.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.telvitor.browser.kklibrary.bean.db.News;
import com.telvitor.browser.kklibrary.bean.db.SystemNews;

/* 推送消息服务（当前为空实现）
* */
public class CustomFirebaseMessagingService extends Service{
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null from onBind means no client can bind to this service.
        return null;
    }
    private void showNotification(int newsTypeValue, Intent intent, int channel, String title, String text, String urlOrBody) {

    }
    private void validateMessage(String tag, String message) {
        if (TextUtils.isEmpty(message)) {

        }


    }
    public void handleNews(News news) {

    }
    public void handleSystemNews(SystemNews data) {


    }
}
