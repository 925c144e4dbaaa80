/*
 * Provides a shared debounce check for repeated taps and posts an ongoing search-bar notification
 * built from a custom layout. The debounce state is one static timestamp shared by every caller in
 * the process.
 */
package com.telvitor.browser.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;

public class f_CommonUtils {
    /**
     * Time of the last accepted call; it starts at 0, so the first call is accepted.
     */
    private static long tmpTimeMillis;

    /**
     * 按钮短时间内多次触发的问题；
     *
     * @return true if called again within 600 ms of the last accepted call.
     */
    public static boolean isTimeOK() {
        // Only an accepted call moves the timestamp. For example, taps at 0, 300 and 700 ms return
        // false, true and false, because 700 is measured from 0. An elapsed time of 0 or less, as
        // in the same millisecond or after the clock is set back, counts as accepted.
        long currentTimeInMillis = System.currentTimeMillis();
        long elapsed = currentTimeInMillis - tmpTimeMillis;
        if (elapsed > 0 && elapsed < 600) {
            return true;
        }
        tmpTimeMillis = currentTimeInMillis;
        return false;
    }

    /**
     * Builds and posts the notification under id 1, so calling again replaces it rather than
     * adding a second one. Both taps open cls, and the intent action tells them apart.
     */
    public static void addNotificationOfSearch(Context context, Class<? extends Activity> cls) {
        NotificationManager manager = (NotificationManager) KKApp.getKKApp().getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= 26) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            CharSequence name = "快捷搜索栏";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel("searchNotification", name, importance);
            channel.setSound(null, null);
            // The channel is silenced. On API 26+ the builder's channel id must match this one.
            manager.createNotificationChannel(channel);
        }

        // 获取远程RemoteViews
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notifi_search);

        // 意图
        Intent intent = new Intent(KKApp.getKKApp().getApplicationContext(), cls);
        intent.setAction("search");
        // The distinct request codes 1 and 2, plus the different actions, keep the two
        // PendingIntents separate. FLAG_UPDATE_CURRENT refreshes an existing match, and
        // FLAG_IMMUTABLE states the mutability that newer API levels require.
        PendingIntent pIntentSearch = PendingIntent.getActivity(context,
                1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // 绑定按钮事件
        views.setOnClickPendingIntent(R.id.search_area, pIntentSearch);

        Intent intentSetting = new Intent(KKApp.getKKApp().getApplicationContext(), cls);
        intentSetting.setAction("gosetting");

        PendingIntent pIntentSetting = PendingIntent.getActivity(context,
                2, intentSetting,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        views.setOnClickPendingIntent(R.id.btn_gosetting, pIntentSetting);

        // 创建Notification.Builder对象


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "searchNotification");

        builder.setContent(views)
                .setContentIntent(pIntentSearch)
                .setSmallIcon(R.drawable.notifi_icon);
        notification = builder.build();

        // The assignment replaces any flags the builder set and leaves only the ongoing flag, so
        // the user cannot swipe the notification away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        manager.notify(1, notification);


    }
}
