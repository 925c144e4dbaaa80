/*
 * Tells the user the network changed during a download. The middle button, labelled download, and
 * the left button both just close the dialog with the same fade-out, so neither acts on the
 * download here.
 */
package com.telvitor.browser.downcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telvitor.browser.R;
import com.telvitor.browser.common.ui.CommonDialogActivity;

public class DownloadNetChangeDialog extends CommonDialogActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Title, text and the middle label are set only when an intent is present, while both
        // click listeners are set regardless.
        if (intent != null) {
            setTitle(R.string.tips);

            setText02(R.string.net_changed_when_downloading);

            setTextByRid(R.id.common_btn_middle, R.string.download);
        }
        setOnClickListener_btnMiddle(new MiddleClickListener(this));
        setOnClickListener_btnLeft(new LeftClickListener(this));
    }

    static class MiddleClickListener implements View.OnClickListener {
        final DownloadNetChangeDialog dialog;

        MiddleClickListener(DownloadNetChangeDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            dialog.finish();
            dialog.overridePendingTransition(0, android.R.anim.fade_out);
        }
    }

    static class LeftClickListener implements View.OnClickListener {
        final DownloadNetChangeDialog dialog;

        LeftClickListener(DownloadNetChangeDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            dialog.finish();
            dialog.overridePendingTransition(0, android.R.anim.fade_out);
        }
    }
}
