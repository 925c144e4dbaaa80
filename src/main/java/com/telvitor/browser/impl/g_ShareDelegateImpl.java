/*
 * Shares the current page or the home page. Each share call first rebuilds the share text and
 * image path, then renders the watermark view into a PNG at that path, and finally hands the text
 * and a URI for that file to another app through aa_ShareUtils or an Intent. The order matters:
 * imgShareFullPath, set by gotoCreateShareContents, is both where addWatermark writes and what the
 * URI points to. gotoCopyLink is the exception and copies only a URL. The constructor fills the
 * text fields from resource strings, and every share replaces them.
 */
package com.telvitor.browser.impl;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.manager.TabViewManager;
import com.telvitor.browser.manager.f_KKStoragerManager;
import com.telvitor.browser.interfaces.IShareDelegate;
import com.telvitor.browser.utils.aa_ShareUtils;
import com.telvitor.browser.utils.al_ViewUtils;
import com.telvitor.browser.utils.k_CustomToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class g_ShareDelegateImpl implements IShareDelegate {

    private View watermarkView;
    /**
     * Field initializers run before the constructor body, so the image folder is looked up at
     * construction. gotoCreateShareContents reassigns this path on every share.
     */
    private String imgShareFullPath = getImageFolder() + "share.png";

    private String webNowTitle;
    private String webNowURL;
    private String textShareContent;

    public g_ShareDelegateImpl(View watermarkView) {
        this.watermarkView = watermarkView;

        webNowTitle = watermarkView.getContext().getString(R.string.share_title);
        webNowURL = watermarkView.getContext().getString(R.string.official_website);
        textShareContent = watermarkView.getContext().getString(R.string.share_content);
    }

    /**
     * The home page uses share_home.png and the text "<share_content> --<share_from><website>",
     * with no space before the address. A page with both a title and a URL uses share.png and
     * "Title --<share_from> URL". If either is empty, share_content is used in place of the title,
     * followed by whatever URL there is.
     */
    private void gotoCreateShareContents() {
        if (TabViewManager.instance().isHomeShowing()) {
            imgShareFullPath = getImageFolder() + "share_home.png";
            webNowTitle = KKApp.getKKApp().getString(R.string.share_title);
            webNowURL = KKApp.getKKApp().getString(R.string.official_website);
            textShareContent = KKApp.getKKApp().getText(R.string.share_content).toString() + " --"
                    + KKApp.getKKApp().getText(R.string.share_from).toString()
                    + webNowURL;
        } else {
            imgShareFullPath = getImageFolder() + "share.png";
            webNowTitle = TabViewManager.instance().getNowTitle();
            webNowURL = TabViewManager.instance().getNowURL();
            if (!TextUtils.isEmpty(webNowTitle) && !TextUtils.isEmpty(webNowURL)) {
                textShareContent = webNowTitle
                        + " --"
                        + KKApp.getKKApp().getText(R.string.share_from).toString()
                        + " " + webNowURL;
            } else {
                textShareContent = KKApp.getKKApp().getText(R.string.share_content).toString()
                        + " --"
                        + KKApp.getKKApp().getText(R.string.share_from).toString() + " "
                        + webNowURL;
            }
        }
    }

    /**
     * Share to facebook
     */
    @Override
    public void gotoShareToFacebook() {
        // Must run before addWatermark, so the image is written to the path chosen for this share.
        gotoCreateShareContents();
        addWatermark(watermarkView);
        aa_ShareUtils.shareNow(KKApp.getKKAppContext(),
                "com.facebook.katana",
                "",
                textShareContent,
                f_KKStoragerManager.instance().getUriOkXing(new File(imgShareFullPath)));
    }

    /**
     * Share to twitter
     */
    @Override
    public void gotoShareToTwitter() {
        gotoCreateShareContents();
        addWatermark(watermarkView);
        // Same flow as the method above, aimed at another package with no explicit activity.
        aa_ShareUtils.shareNow(KKApp.getKKAppContext(),
                "com.twitter.android",
                "",
                textShareContent,
                f_KKStoragerManager.instance().getUriOkXing(new File(imgShareFullPath)));
    }

    /**
     * 分享到Whatsapp
     */
    @Override
    public void gotoShareToWhatsapp() {
        gotoCreateShareContents();
        addWatermark(watermarkView);
        aa_ShareUtils.shareNow(KKApp.getKKAppContext(),
                "com.whatsapp",
                "",
                textShareContent,
                f_KKStoragerManager.instance().getUriOkXing(new File(imgShareFullPath)));
    }

    /**
     * Share to WeChat_Xing
     */
    @Override
    public void gotoShareToWeChat_Xing() {
        gotoCreateShareContents();
        addWatermark(watermarkView);
        // Here both the package and a specific activity class are passed, so the share opens that
        // screen directly.
        aa_ShareUtils.shareNow(KKApp.getKKAppContext(),
                "com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareImgUI",
                textShareContent,
                f_KKStoragerManager.instance().getUriOkXing(new File(imgShareFullPath)));
    }

    /**
     * Share to QQ
     */
    @Override
    public void gotoShareToQQ_Xing() {
        gotoCreateShareContents();
        addWatermark(watermarkView);

        // Same three steps, with an explicit activity in the target package.
        aa_ShareUtils.shareNow(KKApp.getKKAppContext(),
                "com.tencent.mobileqq",
                "com.tencent.mobileqq.activity.JumpActivity",
                textShareContent,
                f_KKStoragerManager.instance().getUriOkXing(new File(imgShareFullPath)));
    }

    /**
     * Share to sms
     */
    @Override
    public void gotoShareToSMS() {
        gotoCreateShareContents();
        addWatermark(watermarkView);
        Intent intent = null;
        // Above SDK 29 and below 24, the intent carries an smsto address. From 24 to 29 it names
        // the system messaging compose activity directly.
        if (Build.VERSION.SDK_INT > 29) {//如果大于29
            intent = new Intent(Intent.ACTION_SEND, Uri.parse("smsto:"));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果大于等于7.0
            intent = new Intent(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
        } else {//小于7.0
            intent = new Intent(Intent.ACTION_SEND, Uri.parse("smsto:"));
        }
        intent.setType("image/png");// 图片分享
        intent.putExtra(Intent.EXTRA_STREAM, f_KKStoragerManager.instance().getUriOkXing(new File(imgShareFullPath)));

        // 在这里填入短信内容
        intent.putExtra("sms_body", textShareContent);

        // The activity is started from the application context, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        // 获取资源管理对象
        PackageManager pm = KKApp.getKKApp().getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);

        String packageStr = null;
        String activityStr = null;
        // Looks for a resolved activity from the system messaging package and stops at the first
        // match.
        for (int i = 0; i < resInfo.size(); i++) {
            packageStr = resInfo.get(i).activityInfo.packageName;

            if (TextUtils.equals(packageStr, "com.android.mms")) {
                activityStr = resInfo.get(i).activityInfo.name;
                break;
            }
        }

        // 如果找到了系统默认短信客户端，那么就设置这个客户端的包名和类名
        if (packageStr != null && activityStr != null) {
            intent.setClassName(packageStr, activityStr);
        }


        // If no app can take the intent, startActivity throws and the user sees the share-failed
        // toast instead.
        try {
            KKApp.getKKApp().startActivity(intent); // 开始分享
        } catch (Exception e) {
            Log.e("SHARETAG", "测试9191-702:错误:" + e.toString());
            k_CustomToastUtils.instance().gotoShowToast(R.string.share_fail);
        }
    }


    /**
     * 分享到Email
     */
    @Override
    public void gotoShareToEmail() {
        gotoCreateShareContents();
        addWatermark(watermarkView);
        try {
            // The share text goes in as the subject and the watermarked image as the attached
            // stream.
            Intent data = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            data.putExtra(Intent.EXTRA_EMAIL, true);
            data.putExtra(Intent.EXTRA_SUBJECT, textShareContent);
            Uri uri = f_KKStoragerManager.instance().getUriOkXing(new File(imgShareFullPath));
            data.putExtra(Intent.EXTRA_STREAM, uri);
            data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            KKApp.getKKApp().startActivity(data);
        } catch (Exception e) {
            k_CustomToastUtils.instance().gotoShowToast(R.string.share_fail);
        }
    }


    /**
     * Copy to clipboard
     */
    @Override
    public void gotoCopyLink() {
        // Copies only the page URL, or the official website string when there is no URL. No image
        // or share text is built.
        ClipboardManager clipboard = (ClipboardManager) KKApp.getKKApp().getSystemService(Context.CLIPBOARD_SERVICE);
        String url = TabViewManager.instance().getNowURL();
        ClipData clip;
        if (TextUtils.isEmpty(url)) {
            clip = ClipData.newPlainText(null, KKApp.getKKApp().getString(R.string.official_website));
        } else {
            clip = ClipData.newPlainText(null, url);
        }
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Share to system
     */
    @Override
    public void gotoShareToSystem() {
        gotoCreateShareContents();
        addWatermark(watermarkView);
        Intent dataTemp = new Intent(Intent.ACTION_SEND);
        dataTemp.putExtra(Intent.EXTRA_TEXT, textShareContent);
        Uri uri = f_KKStoragerManager.instance().getUriOkXing(new File(imgShareFullPath));
        dataTemp.putExtra(Intent.EXTRA_STREAM, uri);
        dataTemp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dataTemp.setType("image/*");

        try {
            KKApp.getKKApp().startActivity(dataTemp);
        } catch (Exception e) {
            k_CustomToastUtils.instance().gotoShowToast(R.string.share_fail);
        }

    }

    /**
     * Renders the view with a watermark and writes it as a PNG to imgShareFullPath. Returns false
     * when rendering gives no bitmap or the file cannot be opened.
     */
    private boolean addWatermark(View v) {
        //加水印
        Bitmap bmpWithWatermark = al_ViewUtils.gotoAddWatermark001(v);
        if (bmpWithWatermark == null) {
            return false;
        }
        // 保存处理结果
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(imgShareFullPath);
        } catch (Exception e) {
            return false;
        } catch (Throwable e) {
            try {
                throw e;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        try {
            // PNG is lossless, so the quality value of 80 has no effect on the output.
            if (bmpWithWatermark.compress(Bitmap.CompressFormat.PNG, 80, out)) {
                return true;
            }
        } catch (Exception e) {
            return false;
        } finally {
            // The stream is closed whether or not compression succeeded.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }


    private String getImageFolder() {
        return f_KKStoragerManager.instance().getImageFolderPath();
    }
}
