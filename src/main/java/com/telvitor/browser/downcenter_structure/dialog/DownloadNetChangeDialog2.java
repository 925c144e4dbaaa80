/*
 * Shows a tips dialog when the network changes while a download is running, and lets the user
 * either go on downloading or close it. The middle button resets the allowed network on the
 * j_DownloadManager singleton, lets the pending k_DownloadManagerCheck use mobile data and starts
 * it. The left button only closes.
 */
package com.telvitor.browser.downcenter_structure.dialog;

import android.os.Bundle;
import android.view.View;

import com.telvitor.browser.R;
import com.telvitor.browser.common.ui.CommonDialogActivity;
import com.telvitor.browser.downcenter_structure.j_DownloadManager;
import com.telvitor.browser.downcenter_structure.k_DownloadManagerCheck;

public class DownloadNetChangeDialog2 extends CommonDialogActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Title, message and middle-button label are set only when an intent is present, but both
        // listeners are attached in every case.
        if (getIntent() != null) {
            setTitle(R.string.tips);
            setText02(R.string.net_changed_when_downloading);
            setTextByRid(R.id.common_btn_middle, R.string.download);
        }
        setOnClickListener_btnMiddle(new MiddleButtonListener(DownloadNetChangeDialog2.this));
        setOnClickListener_btnLeft(new LeftButtonListener(DownloadNetChangeDialog2.this));
    }

    class MiddleButtonListener implements View.OnClickListener {
        final DownloadNetChangeDialog2 dialog;

        MiddleButtonListener(DownloadNetChangeDialog2 dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // The reset runs before the pending check is started, so the started download sees the
            // new network setting.
            j_DownloadManager.getInstance().resetAllowedNetwork();
            k_DownloadManagerCheck pending = k_DownloadManagerCheck.getSelfClass();
            // When no pending check is held, this does nothing and the dialog still closes.
            if (pending != null) { pending.setMobileAllowed(true); pending.startDownload(); }
            dialog.finish();
            // Passing 0 for the enter animation together with the platform fade_out makes the
            // dialog fade away with no incoming animation.
            dialog.overridePendingTransition(0, android.R.anim.fade_out);
        }
    }

    class LeftButtonListener implements View.OnClickListener {
        final DownloadNetChangeDialog2 dialog;

        LeftButtonListener(DownloadNetChangeDialog2 dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.finish();
            dialog.overridePendingTransition(0, android.R.anim.fade_out);
        }
    }
}
