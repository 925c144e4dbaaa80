/*
 * Lets the user send written feedback and contact details to the server together with device
 * details. onCreate wires the views and attaches a watcher that enables the send button only while
 * the feedback box has text. It also posts DeviceInfoLoader to a background thread to fill the
 * device fields. Tapping send checks for a network, shows a progress dialog and enqueues
 * userFeedBack; success shows a toast and leaves the screen, while failure only shows a toast.
 */
package com.telvitor.browser.settingcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.activity.BrowserActivity;
import com.telvitor.browser.base.WheatBaseActivity;
import com.telvitor.browser.common.api.a_RequestAPI;
import com.telvitor.browser.common.ui.CommonTitleBar;
import com.telvitor.browser.kklibrary.bean.base.Result;
import com.telvitor.browser.kklibrary.network.api.a_Api;
import com.telvitor.browser.kklibrary.network.d_ResultCallback;
import com.telvitor.browser.kklibrary.ppp135c.a_AdapterConvertor;
import com.telvitor.browser.kklibrary.ppp135c.f_MobilePerformanceUtil;
import com.telvitor.browser.library.ppp126b.c_NetWorkUtils;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.env.a_AppEnv;
import com.telvitor.browser.utils.ag_SysUtils;
import com.telvitor.browser.utils.f_CommonUtils;
import com.telvitor.browser.utils.k_CustomToastUtils;

import retrofit2.Call;
import retrofit2.Response;

public class FeedBackActivity extends WheatBaseActivity implements View.OnClickListener {
    private EditText feedbackEdit;
    private EditText contactEdit;
    private CommonTitleBar titleBar;
    private TextView submitButton;

    private String deviceId;
    private String deviceModel;
    private String screenResolution;
    private String carrierName;
    private String ramInfo;
    private String cpuInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
        bindFeedbackWatcher();
        e_ThreadManager.post_Fun_A(new DeviceInfoLoader());
    }

    private void initViews() {
        feedbackEdit = ((EditText) findViewById(R.id.et_feedback));
        contactEdit = ((EditText) findViewById(R.id.et_contactinfomation));
        titleBar = ((CommonTitleBar) findViewById(R.id.title_bar));
        titleBar.setSettingTxt(R.string.feedback_send);
        titleBar.setSettingVisible(true);
        titleBar.setOnButtonListener(this);
        // The send control is the title bar's setting text view, disabled until
        // FeedbackTextWatcher sees non-empty feedback.
        submitButton = ((TextView) titleBar.findViewById(R.id.common_tv_setting));
        submitButton.setEnabled(false);
        findViewById(R.id.feedback_whatsapp_img).setOnClickListener(this);

        // ADJUST_PAN moves the window so the focused field stays visible above the keyboard
        // instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private void bindFeedbackWatcher() {
        feedbackEdit.addTextChangedListener(new FeedbackTextWatcher());
    }

    @Override
    public void onClick(View v) {
        // Any click is dropped when f_CommonUtils.isTimeOK() returns true.
        if (f_CommonUtils.isTimeOK()) {
            return;
        }
        switch (v.getId()) {
            case R.id.common_img_back: {
                onBackPressed();
                break;
            }
            case R.id.common_tv_setting: {
                // Without a network connection nothing is sent and the failure toast is shown
                // instead.
                if (c_NetWorkUtils.isConnectedOrConnecting_Network(this)) {
                    submitFeedback();
                } else {
                    k_CustomToastUtils.instance().gotoShowToastByString(getString(R.string.feed_back_failed));
                }
                break;
            }
            case R.id.feedback_whatsapp_img: {
                Intent intent = new Intent(this, BrowserActivity.class);
                intent.setAction("ACTION_OPEN_PRODUCT_ABOUT");
                intent.putExtra("system_content_url", a_RequestAPI.my_URL_chat_whatsapp);
                // The chat page URL reaches BrowserActivity through the system_content_url extra
                // together with the ACTION_OPEN_PRODUCT_ABOUT action.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                break;
            }
        }
    }

    /**
     * Sends the device fields as they stand when send is tapped; until DeviceInfoLoader has run
     * they are still null. The progress dialog is dismissed in both callbacks, so it closes
     * whether the call succeeds or fails.
     */
    private void submitFeedback() {
        final b_SubmitFeedBackDialog submitDialog = new b_SubmitFeedBackDialog(this);
        submitDialog.show();
        a_Api.getInstance_a_Api()
                .userFeedBack(
                        feedbackEdit.getText().toString(),
                        contactEdit.getText().toString(),
                        deviceId,
                        deviceModel,
                        screenResolution,
                        carrierName,
                        ramInfo,
                        cpuInfo)
                .enqueue(new d_ResultCallback<String>() {
                    @Override
                    public void onSuccess(String dataMsg, Call<Result<String>> call, Response<Result<String>> response) throws Exception {
                        submitDialog.dismiss();
                        k_CustomToastUtils.instance().showToastWithDuration(R.string.feedback_ok,2000);
                        // Leaves the screen only after a successful send; on failure the typed
                        // text stays in place.
                        onBackPressed();
                    }

                    @Override
                    public void onFailure(Call<Result<String>> call, Throwable t) {
                        submitDialog.dismiss();
                        k_CustomToastUtils.instance().gotoShowToastByString(getString(R.string.feed_back_failed));
                    }
                });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slid_out_to_right);
    }

    class FeedbackTextWatcher
            implements TextWatcher {
        /**
         * Only emptiness counts: a single space still enables sending, since TextUtils.isEmpty
         * checks length only.
         */
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString()))
                submitButton.setEnabled(false);
            else
                submitButton.setEnabled(true);
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        FeedbackTextWatcher() {
        }
    }

    /**
     * Runs off the UI thread and fills the six device fields that submitFeedback reads later.
     * screenResolution joins the stored width and height with an asterisk, for example 1080*2340.
     */
    class DeviceInfoLoader
            implements Runnable {
        public void run() {
            deviceId = ag_SysUtils.getDeviceId(KKApp.getKKAppContext());
            deviceModel = android.os.Build.MODEL;
            screenResolution = a_AppEnv.widthPixels + "*" + a_AppEnv.heightPixels;
            carrierName = a_AdapterConvertor.getNetworkType(KKApp.getKKAppContext());
            ramInfo = f_MobilePerformanceUtil.getAvailableMemory(KKApp.getKKAppContext());
            cpuInfo = f_MobilePerformanceUtil.getCpuUsage();
        }
    }
}
