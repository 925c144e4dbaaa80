/*
 * Handles two system broadcasts. A locale change sets the language-changed-restart flag in
 * a_ConfigManager. Boot completion posts a persistent quick-search notification, but only when
 * a_ConfigManager reports quick search as enabled. Any other action, and an intent without an
 * action, is ignored.
 */
package com.telvitor.browser.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.telvitor.browser.R;
import com.telvitor.browser.activity.BrowserActivity;

public class KKBroadcastReceiver extends BroadcastReceiver {
    /**
     * The switch runs only after the empty check, because switching on a null string would throw.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        String intentAction = intent.getAction();
        if (TextUtils.isEmpty(intentAction)) {
            return;
        }

        switch (intentAction) {
            case Intent.ACTION_LOCALE_CHANGED: {
                a_ConfigManager.getInstance().Set_isLanChangedRestart(true);
                break;
            }

            case Intent.ACTION_BOOT_COMPLETED: {

                if (a_ConfigManager.getInstance().is_EnableQuickSearch()) {
                    showSearchNotification(context);
                }

                break;
            }
        }

    }



    /**
     * Builds a custom RemoteViews notification with two tap targets, both opening BrowserActivity.
     * They differ by the actions "search" and "gosetting" and by request codes 1 and 2, so
     * FLAG_UPDATE_CURRENT does not merge the two PendingIntents.
     */
    private void showSearchNotification(Context context) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            //只在Android O之上需要渠道
            NotificationChannel notificationChannel = new NotificationChannel("searchNotification","快捷搜索栏",NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setSound(null,null);
            // Creating a channel with an id that already exists does not change that channel's
            // importance or sound.
            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "searchNotification");

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notifi_search);

        Intent searchIntent = new Intent(context, BrowserActivity.class);
        searchIntent.setAction("search");
        // FLAG_IMMUTABLE matters because Android 12 and later reject PendingIntents without a
        // mutability flag.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, searchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.search_area,pendingIntent);

        //进入常规设置
        Intent goSettingIntent = new Intent(context, BrowserActivity.class);
        goSettingIntent.setAction("gosetting");
        PendingIntent settingPendingIntent = PendingIntent.getActivity(context, 2, goSettingIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.btn_gosetting,settingPendingIntent);



        builder.setContent(remoteViews)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.notifi_icon);
        Notification notification = builder.build();
        // This assignment replaces any flags the builder set, leaving only FLAG_ONGOING_EVENT,
        // which keeps the user from swiping the notification away.
        notification.flags= Notification.FLAG_ONGOING_EVENT;
        // Using the fixed id 1 means each boot replaces the earlier notification instead of adding
        // another.
        notificationManager.notify(1, notification);
    }


}
