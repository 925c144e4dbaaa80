/*
 * Shows a crash-notice screen that is started with a log file name, then ends the whole process. A
 * static helper builds the launch intent, and onCreate reads the same extra back, so the key
 * string must match in both places. onCreate sets the layout and shows a dialog at once. Both of
 * that dialog's buttons dismiss it and call gotoFinish, which finishes the activity and exits the
 * VM. A second dialog builder and the ActivityExit and DismissClickListener helpers route to the
 * same gotoFinish.
 */
package com.telvitor.browser.crashhandler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telvitor.browser.R;
import com.telvitor.browser.base.BaseActivity;
import com.telvitor.browser.common.ui.c_CommonDialog;

public class CrashUploadActivity extends BaseActivity {

    private c_CommonDialog commonDialog;
    private String fileName;
    /**
     * ActivityExit forwards gotoExit to gotoFinish, so a caller holding only the c_IExit interface
     * can close this screen and the process.
     */
    private c_IExit iExit = new ActivityExit(CrashUploadActivity.this);

    public static void openCrashUploadActivity(Context context, String fileName) {
        Intent intent = new Intent(context, CrashUploadActivity.class);
        // Android requires this flag when an activity is started from a non-Activity context, such
        // as the application context the crash handler holds.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(
                "UpdateCrash.The.FileName",
                fileName);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent in = getIntent();
        // This is null if the activity was started without this extra.
        fileName = in.getStringExtra(
                "UpdateCrash.The.FileName");

        {
            setTitle(R.string.app_name);

            setContentView(R.layout.activity_crash_upload);
            showDialog();
        }
    }

    private void showDialog() {
        gotoDialog();
    }

    private void gotoFinish() {
        finish();
        // finish alone would only close the screen; exiting with status 0 ends the whole process.
        System.exit(0);
    }

    private void gotoDialog() {
        final c_CommonDialog dialog;
        String tip;

        tip = getString(R.string.app_crash_upload_tip);

        dialog = new c_CommonDialog(
                CrashUploadActivity.this,
                getString(R.string.app_name),
                tip);
        dialog.setOnClickListener_ButtonCancel(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        CrashUploadActivity.this.gotoFinish();
                    }
                });
        dialog.setOnClickListener_ButtonOK(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        CrashUploadActivity.this.gotoFinish();
                    }
                });
        dialog.show();
    }

    // 显示错误日志上传中对话框
    private void showCrashUploadingDialog() {
        commonDialog = new c_CommonDialog(
                CrashUploadActivity.this,
                getString(R.string.app_name),
                getString(R.string.app_crash_uploading));
        // The middle button is hidden, which leaves cancel; cancel dismisses the dialog and exits
        // through DismissClickListener.
        commonDialog.displayTheButton(R.id.common_btn_middle, false);
        commonDialog.setOnClickListener_ButtonCancel(
                new DismissClickListener(CrashUploadActivity.this));
        commonDialog.show();
    }

    class DismissClickListener implements View.OnClickListener {
        final CrashUploadActivity mThis;

        DismissClickListener(CrashUploadActivity mThis) {
            this.mThis = mThis;
        }

        @Override
        public void onClick(View v) {
            mThis.commonDialog.dismiss();
            mThis.gotoFinish();
        }
    }

    class ActivityExit implements c_IExit {
        final CrashUploadActivity activity;

        ActivityExit(CrashUploadActivity activity) {
            this.activity = activity;
        }

        @Override
        public void gotoExit() {
            activity.gotoFinish();
        }
    }
}
