/*
 * Shows a download notice dialog with the text from the "message" extra and a single middle button
 * that closes it with a fade-out.
 */
package com.telvitor.browser.downcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.telvitor.browser.R;
import com.telvitor.browser.common.ui.CommonDialogActivity;

public class DownloadAlertDialog extends CommonDialogActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            String messageString = intent.getStringExtra("message");
            // An empty or missing message leaves the first text line as the base dialog set it.
            if (!TextUtils.isEmpty(messageString))
                setText01(messageString,true);

            setTitle(R.string.download);

            // Hides the left button so only the middle one remains. This and the title are skipped
            // when there is no intent, but the click listener is still set.
            displayByRid(R.id.common_btn_left,false);
        }
        setOnClickListener_btnMiddle(new ConfirmClickListener(this));
    }

    static class ConfirmClickListener implements View.OnClickListener {
        final DownloadAlertDialog dialog;

        ConfirmClickListener(DownloadAlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            dialog.finish();
            dialog.overridePendingTransition(0, android.R.anim.fade_out);
        }
    }
}
