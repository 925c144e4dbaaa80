/*
 * Click listener that opens one of two download-center screens, chosen by the action type given at
 * construction: 1 opens DecompresstionFolderActivity, 2 opens DownloadActivity, and any other
 * value does nothing.
 */
package com.telvitor.browser.view;

import android.content.Intent;
import android.view.View;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.downcenter.DecompresstionFolderActivity;
import com.telvitor.browser.downcenter.DownloadActivity;

public class ToastClickListener implements View.OnClickListener {
    private int actionType;

    public ToastClickListener(int type) {
        actionType = type;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (actionType) {
            case 1:
                intent = new Intent(KKApp.getKKAppContext(), DecompresstionFolderActivity.class);
                // The activity is started through KKApp's app-wide context rather than an
                // Activity, which Android allows only with FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                KKApp.getKKAppContext().startActivity(intent);
                break;

            case 2:
                intent = new Intent(KKApp.getKKAppContext(), DownloadActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                KKApp.getKKAppContext().startActivity(intent);
                break;
        }
    }
}
