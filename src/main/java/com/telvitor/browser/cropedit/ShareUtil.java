package com.telvitor.browser.cropedit;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.manager.f_KKStoragerManager;
import com.telvitor.browser.utils.aa_ShareUtils;
import com.telvitor.browser.utils.k_CustomToastUtils;

import java.io.File;
import java.util.List;

public class ShareUtil {
    /**
     * Every share method sends this one fixed screenshot file, so it must be written before any
     * share is started.
     */
    private String imgFullPath = f_KKStoragerManager.instance().getImageFolderPath() + "share_shot.png";; // 完整文件路径
    private boolean theFlag;
    private static  ShareUtil mShareUtil;

    private ShareUtil(){}

    /**
     * Lazy singleton without synchronization: it assumes calls come from one thread, normally the
     * main thread.
     */
    public static ShareUtil instance(){
        if(mShareUtil == null){
            mShareUtil = new ShareUtil();
        }
        return mShareUtil;
    }

    public void setFlag() {
        if (!theFlag) {
            theFlag = true;
        }
    }

    private String titleStr = "分享截图";

    // first .
    public void gotoShareToFacebook(Context context) {
        // An empty class name lets the helper pick the activity inside the given package.
        aa_ShareUtils.shareNow(context, "com.facebook.katana", "", titleStr, f_KKStoragerManager.instance().getUriOkXing(new File(imgFullPath)));
    }

    // second .
    public void gotoShareToTwitter(Context context) {
        aa_ShareUtils.shareNow(context, "com.twitter.android", "", titleStr, f_KKStoragerManager.instance().getUriOkXing(new File(imgFullPath)));
    }

    // third .
    public void gotoShareToWhatsapp(Context context) {
        aa_ShareUtils.shareNow(context, "com.whatsapp", "", titleStr, f_KKStoragerManager.instance().getUriOkXing(new File(imgFullPath)));
    }

    // forth .
    public void gotoShareToQQ(Context context) {
        aa_ShareUtils.shareNow(context, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity", titleStr, f_KKStoragerManager.instance().getUriOkXing(new File(imgFullPath)));
    }

    // fifth .
    public void gotoShareToWeChat(Context context) {
        aa_ShareUtils.shareNow(context, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", titleStr, f_KKStoragerManager.instance().getUriOkXing(new File(imgFullPath)));
    }

    // six .
    public void gotoShareToSms_Xing(Context context) {
        Intent dataIntent ;
        // From API 30 up the intent carries a smsto: data URI and no explicit class, so any SMS
        // app can resolve it; the read grant lets the receiver open the shared screenshot URI.
        if (Build.VERSION.SDK_INT > 29)
        {
            dataIntent = new Intent(Intent.ACTION_SEND, Uri.parse("smsto:"));
            dataIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // On API 24 to 29 the intent is pinned to the stock messaging compose screen; below 24
            // no URI grant flag is added.
            if (Build.VERSION.SDK_INT >= 24) {
                dataIntent = new Intent(Intent.ACTION_SEND);
                dataIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                dataIntent.setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
            } else {
                dataIntent = new Intent(Intent.ACTION_SEND, Uri.parse("smsto:"));
            }
        }
        // Setting the type after the constructor clears the smsto: data URI set above, because
        // Intent.setType also resets the data.
        dataIntent.setType("image/*");
        dataIntent.putExtra(Intent.EXTRA_STREAM, f_KKStoragerManager.instance().getUriOkXing(new File(imgFullPath)));
        dataIntent.putExtra("sms_body", titleStr);
        // setFlags replaces every earlier flag, so the read URI grant added above is dropped here.
        dataIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // 优先使用系统短信应用处理
        PackageManager packageManager = KKApp.getKKApp().getPackageManager();
        // If com.android.mms is among the resolvers, its own activity is targeted. Otherwise
        // tmp_Activity stays null and the intent is sent unchanged.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(dataIntent, 0);
        String tmp_packageName = null;
        String tmp_Activity = null;
        for (int i = 0; i < resolveInfos.size(); i++) {
            tmp_packageName = resolveInfos.get(i).activityInfo.packageName;
            if (TextUtils.equals(tmp_packageName, "com.android.mms")) {
                tmp_Activity = resolveInfos.get(i).activityInfo.name;
                break;
            }
        }
        if (tmp_packageName != null && tmp_Activity != null) {
            dataIntent.setClassName(tmp_packageName, tmp_Activity);
        }

        // A missing handler or a rejected URI only logs and shows a toast; the exception never
        // reaches the caller.
        try {
            context.startActivity(dataIntent);
        } catch (Exception e) {
            Log.e("XINGTAG", "测试9191-" + "701" + ":" + "错误" + ":" + e.toString());
            k_CustomToastUtils.instance().gotoShowToast(R.string.share_fail);
        }
    }

    // seventh.
    public void gotoShareToEmail_Xing(Context context) {
        try {
            // ACTION_SENDTO with mailto: only matches mail clients. EXTRA_EMAIL is given a
            // boolean, not an address array.
            Intent dataIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            dataIntent.putExtra(Intent.EXTRA_EMAIL, true);
            dataIntent.putExtra(Intent.EXTRA_SUBJECT, titleStr);
            Uri shotUri = f_KKStoragerManager.instance().getUriOkXing(new File(imgFullPath));
            dataIntent.putExtra(Intent.EXTRA_STREAM, shotUri);
            dataIntent.setClipData(ClipData.newRawUri("", shotUri));
            dataIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(dataIntent);
        } catch (Exception e) {
            k_CustomToastUtils.instance().gotoShowToast(R.string.share_fail);
        }
    }
    
    // finally.
    public void gotoShareToSystem_Xing(Context context) {
        Intent dataIntent = new Intent(Intent.ACTION_SEND);
        dataIntent.putExtra(Intent.EXTRA_TEXT, titleStr);
        dataIntent.putExtra(Intent.EXTRA_STREAM, f_KKStoragerManager.instance().getUriOkXing(new File(imgFullPath)));
        dataIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dataIntent.setType("image/*");
        try {
            context.startActivity(dataIntent);
        } catch (Exception e) {
            k_CustomToastUtils.instance().gotoShowToast(R.string.share_fail);
        }
    }
}
