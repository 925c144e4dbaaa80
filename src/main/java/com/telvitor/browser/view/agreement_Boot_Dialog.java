/*
 * Shows the startup agreement dialog built from dialog_agreement_boot and records the user's
 * answer in a_ConfigManager. OK dismisses the dialog and stores true. Cancel dismisses it, stores
 * false and finishes the hosting activity.
 */
package com.telvitor.browser.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvitor.browser.R;
import com.telvitor.browser.common.ui.b_CommonBaseDialog;
import com.telvitor.browser.manager.a_ConfigManager;

import java.util.ArrayList;

/**
 * 启动协议确认
 */

public class agreement_Boot_Dialog extends b_CommonBaseDialog implements View.OnClickListener {

    private View tmpLayout;
    private Context mTmpContext;
    private boolean mTmpFlag;

    /**
     * Constructor.
     *
     * @param context       the context
     * @param themeResId    the theme res id
     * @param mTmpStringArr the m tmp string arr
     */
    public agreement_Boot_Dialog(Context context, int themeResId, ArrayList<String> mTmpStringArr) {
        super(context, themeResId);
        // The context is kept for the cancel path, which casts it to Activity, so callers must
        // pass an Activity.
        mTmpContext = context;
        initIDS();
    }

    private void initIDS() {
        tmpLayout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_agreement_boot, null);
        addContentView(tmpLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The layout must be added first, because these buttons are looked up through the dialog's
        // content.
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        if (mTmpFlag) {
            setCancelable(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                dismiss();
                //保存用户是否同意协议
                a_ConfigManager.getInstance().set_Has_Agreement_Boot(true);
                break;
            case R.id.btn_cancel:
                // The dialog is dismissed before the answer is saved and the activity is finished,
                // so it does not stay attached to a finishing activity.
                dismiss();
                //保存用户是否同意协议
                a_ConfigManager.getInstance().set_Has_Agreement_Boot(false);
                ((Activity) mTmpContext).finish();
                break;
        }

    }



}
