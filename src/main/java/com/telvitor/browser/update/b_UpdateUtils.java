/*
 * Asks the update API asynchronously through Retrofit whether a newer APK exists for the current
 * version code. It stores the returned description, URL and MD5 through ConfigWrapper. Each value
 * is saved only when the previous one was non-empty, so a later key is never written in a response
 * that lacks an earlier one. When a newer nonzero update time arrives, the update tip flags are
 * reset so the prompt can show again. Failures and exceptions are ignored, which leaves stored
 * values unchanged.
 */
package com.telvitor.browser.update;

import android.text.TextUtils;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.common.config.b_ConfigDefine;
import com.telvitor.browser.kklibrary.bean.UpdateApkInfo;
import com.telvitor.browser.kklibrary.network.api.a_Api;
import com.telvitor.browser.kklibrary.ppp135c.b_ApiUtil;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.env.a_AppEnv;
import com.telvitor.browser.utils.ConfigWrapper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Update Browser apk
 */

public class b_UpdateUtils {
    public static void tryUpdateApk() {
        // Sends "appupdate" with the app's version code. The callbacks run whenever the response
        // arrives, so code after this call cannot rely on the stored values yet.
        a_Api.getInstance_a_Api().updateApk("appupdate", b_ApiUtil.getVercode(KKApp.getKKAppContext())).enqueue(new Callback<UpdateApkInfo>() {

            @Override
            public void onResponse(Call<UpdateApkInfo> call, Response<UpdateApkInfo> response) {
                try {
                    UpdateApkInfo info = response.body();
                    if (info != null && info.getData() != null) {
                        int updateStatus = info.getUpdateStatus();
                        // Status 0 stores nothing. Status 1 has no break, so it saves the status
                        // and then continues into default. Any other status runs default without
                        // saving the status.
                        switch (updateStatus) {
                            case 0: {
                                break;
                            }
                            case 1: {
                                ConfigWrapper.putInt(b_ConfigDefine.str_updatestatus, updateStatus);
                                ConfigWrapper.apply();
                            }
                            default: {
                                String desc = info.getData().getDesc();
                                if (!TextUtils.isEmpty(desc)) {
                                    ConfigWrapper.putString(b_ConfigDefine.str_desc, desc);
                                    ConfigWrapper.apply();
                                    String url = info.getData().getUrl();
                                    if (!TextUtils.isEmpty(url)) {
                                        ConfigWrapper.putString(b_ConfigDefine.str_url, url);
                                        ConfigWrapper.apply();
                                        String md5 = info.getData().getMd5();
                                        if (!TextUtils.isEmpty(md5)) {
                                            ConfigWrapper.putString(b_ConfigDefine.str_md5, md5);
                                            ConfigWrapper.apply();

                                            long updateTime = info.getData().getUpdateTime();
                                            // The incoming time is compared with the stored one,
                                            // which is 0 if none was stored. If the stored time is
                                            // 100 and 200 arrives, 200 is saved and the flags are
                                            // reset. If 100 arrives again, the flags stay
                                            // untouched, so the same release resets the prompt
                                            // only once.
                                            if (updateTime != 0 && updateTime > ConfigWrapper.getLong(b_ConfigDefine.str_updateLastTime, 0)) { // 有更新时间，且比之前的新
                                                ConfigWrapper.putLong(b_ConfigDefine.str_updateLastTime, updateTime);
                                                ConfigWrapper.apply();

                                                // Clears the tip flag in a_ConfigManager and also
                                                // clears the static a_AppEnv.isShowUpdateApkTip.
                                                a_ConfigManager.getInstance().setShowUpdateApkTip_false(); // 没有弹窗过，可以弹
                                                a_AppEnv.isShowUpdateApkTip = false;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<UpdateApkInfo> call, Throwable t) {
            }
        });
    }
}
