package com.telvitor.browser.safe.ssl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.telvitor.browser.R;

/**
 * Asks whether to load a page despite its SSL error; the answer goes to the pending handler kept
 * by a_SafeSslErrorHandler under the id in "SafeSslErrorContext". Leaving without an answer cancels.
 */
public class SSLDialog extends Activity {

    private a_SafeSslErrorHandler.a_SafeSslErrorHandler_Xing pending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pending = a_SafeSslErrorHandler.instance().getValueById(getIntent().getLongExtra("SafeSslErrorContext", -1));
        if (pending == null) {
            finish();
            return;
        }
        String url = pending.get_mSslError() != null ? pending.get_mSslError().getUrl() : null;
        new AlertDialog.Builder(this).setTitle(R.string.ssl_warning_title)
                .setMessage(getString(R.string.ssl_warning_message) + (url != null ? "\n" + url : ""))
                .setPositiveButton(R.string.ssl_warning_proceed, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(true);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        answer(false);
                    }
                }).show();
    }

    private void answer(boolean proceed) {
        if (pending != null) {
            if (proceed) pending.gotoProceed();
            else pending.gotoCancel();
            pending = null;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (pending != null) pending.gotoCancel();
        super.onDestroy();
    }
}
