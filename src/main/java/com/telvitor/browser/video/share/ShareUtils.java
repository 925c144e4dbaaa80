/*
 * Builds and launches share intents for a ShareContent, aimed at one named app, an SMS composer, a
 * mailto handler or the generic send action, or copies its link to the clipboard. Every route
 * applies the same payload rule: type 2 or 3 with a non-null image URI sends the image as
 * EXTRA_STREAM, and every other case sends the content as text. Null content or an exception ends
 * in a share-fail toast, not a thrown error.
 */
package com.telvitor.browser.video.share;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.utils.k_CustomToastUtils;

import java.util.List;

public class ShareUtils {

    /**
     * Scans installed packages for an exact match on shareToPackageName and starts the activity
     * only on that match. Any exception while building or starting the intent is caught and turned
     * into the share-fail toast.
     */
    public static void shareNowVideo(Context context,String shareToPackageName,String shareToClassString, ShareContent shareContent){
        if (shareContent == null) {
            k_CustomToastUtils.instance().gotoShowToast(R.string.share_fail);
            return;
        }
        // Flags 0 returns only basic package data, which is enough here because only the package
        // name is compared.
        List<PackageInfo> packages = KKApp.getKKApp().getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            // Only the package name is compared, so a match ends the loop through the break below
            // whether or not the launch succeeds.
            if (TextUtils.equals(packageInfo.packageName, shareToPackageName)) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    // Type 2 with a null image URI drops to the text branch, so it is shared as
                    // plain text.
                    if ((2 == shareContent.getType() || 3 == shareContent.getType()) && shareContent.getImgUri() != null) {//图片类型
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, shareContent.getImgUri());
                        if(3 == shareContent.getType()){//图文类型，需要文本
                            intent.putExtra(Intent.EXTRA_TEXT, shareContent.getContent());//分享的内容
                        }
                    } else {//文本类型
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, shareContent.getContent());//分享的内容
                    }
                    // The title goes under both EXTRA_TITLE and EXTRA_SUBJECT, so a target reading
                    // either key sees it.
                    if (shareContent.getTitle() != null) {
                        intent.putExtra(Intent.EXTRA_TITLE, shareContent.getTitle());
                        intent.putExtra(Intent.EXTRA_SUBJECT, shareContent.getTitle());
                    }

                    // NEW_TASK lets startActivity work from a non-Activity context such as the
                    // application.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // A caller that passes a class name gets an explicit component, while an empty
                    // class name falls back to targeting the package alone.
                    if (!TextUtils.isEmpty(shareToPackageName) && !TextUtils.isEmpty(shareToClassString)) {
                        ComponentName componentName = new ComponentName(shareToPackageName,shareToClassString);
                        intent.setComponent(componentName);
                    } else if (!TextUtils.isEmpty(shareToPackageName)) {
                        intent.setPackage(shareToPackageName);
                    }
                    // This runs whichever branch ran above, so the package restriction is always
                    // on the intent.
                    intent.setPackage(shareToPackageName);
                    Intent shareIntent = new Intent(intent);
                    context.startActivity(shareIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    k_CustomToastUtils.instance().gotoShowToast(R.string.share_fail);
                }
                break;
            } else if (i == packages.size() - 1) {
                k_CustomToastUtils.instance().gotoShowToast(R.string.share_fail_noInstallShareApp);
                break;
            }
        }
    }

    //Facebook
    public static void shareToFacebook(Context context, ShareContent shareContent) {
        // An empty class string makes shareNowVideo target only the package.
        shareNowVideo(context,"com.facebook.katana","",shareContent);
    }

    //Twitter
    public static void shareToTwitter(Context context, ShareContent shareContent) {
        shareNowVideo(context,"com.twitter.android","",shareContent);
    }

    //Whatsapp
    public static void shareToWhatsapp(Context context, ShareContent shareContent) {
        shareNowVideo(context,"com.whatsapp","",shareContent);
    }

    //QQ
    public static void shareToQQ(Context context, ShareContent shareContent) {
        // This caller and the next pass a specific activity class, so their intents are sent by
        // component.
        shareNowVideo(context,"com.tencent.mobileqq","com.tencent.mobileqq.activity.JumpActivity",shareContent);
    }

    //wechat
    public static void shareToWeChat(Context context,ShareContent shareContent){
        shareNowVideo(context,"com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI",shareContent);
    }

    //sms
    public static void shareToSms(Context context, ShareContent shareContent) {
        // Null content skips straight to the fail toast at the end.
        if (shareContent != null) {
            try {
                Intent intent;
                // Above Android 10 the intent carries an smsto: URI. From 7.0 through 10 it is
                // pointed at the stock messaging compose activity by class name, and below 7.0
                // only the smsto: URI is set.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    intent = new Intent(Intent.ACTION_SEND, Uri.parse("smsto:"));
                    // The read grant lets the receiving app open a content URI passed as
                    // EXTRA_STREAM.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
                } else {
                    intent = new Intent(Intent.ACTION_SEND, Uri.parse("smsto:"));
                }

                // This is the same payload rule as shareNowVideo, but the text goes in the
                // "sms_body" extra instead of EXTRA_TEXT.
                if ((2 == shareContent.getType() || 3 == shareContent.getType()) && shareContent.getImgUri() != null) {//图片类型
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, shareContent.getImgUri());
                    if(3 == shareContent.getType()){//图文类型，需要文本
                        intent.putExtra("sms_body", shareContent.getContent());//分享的内容
                    }
                } else {//文本类型
                    intent.setType("text/plain");
                    intent.putExtra("sms_body", shareContent.getContent());//分享的内容
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                PackageManager packageManager = KKApp.getKKApp().getPackageManager();
                // Lists the activities that can handle the built intent and searches them for one
                // in the com.android.mms package.
                List<ResolveInfo> info = packageManager.queryIntentActivities(intent, 0);

                String pkgNameResult = null;
                String classNameResult = null;
                for (int i = 0; i < info.size(); i++) {
                    String pkgName = info.get(i).activityInfo.packageName;//包名

                    if (TextUtils.equals(pkgName, "com.android.mms")) {
                        pkgNameResult = pkgName;
                        classNameResult = info.get(i).activityInfo.name;//获得启动 activity 的class 路径

                        break;
                    }
                }

                // If a match was found, its activity class is set explicitly; otherwise the intent
                // starts as built.
                if (pkgNameResult != null && classNameResult != null) {
                    intent.setClassName(pkgNameResult, classNameResult);
                }

                context.startActivity(intent);
                // Returning here skips the fail toast, so the toast is reached only by null
                // content or an exception.
                return;
            } catch (Exception e) {
                // An exception, such as ActivityNotFoundException when nothing handles the intent,
                // is only logged and then falls through to the fail toast.
                Log.e("XINGTAG","测试9191-700:错误:"+e.toString());
            }

        }
        k_CustomToastUtils.instance().gotoShowToast(R.string.share_fail);
    }

    //email
    public static void shareToEmail(Context context, ShareContent shareContent) {
        if (shareContent != null) {
            try {
                // ACTION_SENDTO with a mailto: URI limits resolution to apps that handle mailto.
                // No MIME type is set, so the payload rule below only decides which extras are
                // added.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                intent.putExtra(android.content.Intent.EXTRA_EMAIL, true);
                // The subject is added only for a non-null title; otherwise the mail starts
                // without one.
                if (shareContent.getTitle() != null) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, shareContent.getTitle());
                }
                if ((2 == shareContent.getType() || 3 == shareContent.getType()) && shareContent.getImgUri() != null) {//图片类型
                    intent.putExtra(Intent.EXTRA_STREAM, shareContent.getImgUri());
                    if(3 == shareContent.getType()){//图文类型，需要文本
                        intent.putExtra(Intent.EXTRA_TEXT, shareContent.getContent());//分享的内容
                    }
                } else {//文本类型
                    intent.putExtra(Intent.EXTRA_TEXT, shareContent.getContent());//分享的内容
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // On success it returns before the fail toast. An exception, such as no mail app
                // installed, is printed and then reaches the toast.
                context.startActivity(intent);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        k_CustomToastUtils.instance().gotoShowToast(R.string.share_fail);
    }

    //复制链接
    public static void copyLink(Context context, ShareContent shareContent) {
        // The try also covers the clipboard lookup, so a failure there ends in the share-fail
        // toast rather than a crash.
        try {
            if (shareContent != null) {
                // Null content or a null link both skip the copy and show share-fail instead of
                // the copy toast.
                if (shareContent.getWebUrlLink() != null) {
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Surrounding whitespace is trimmed before copying, e.g. "  abc  " is stored
                    // as "abc".
                    cm.setText(shareContent.getWebUrlLink().trim());
                    k_CustomToastUtils.instance().gotoShowToast(R.string.copy_link);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        k_CustomToastUtils.instance().gotoShowToast(R.string.share_fail);
    }

    //系统分享
    public static void shareToSystem(Context context, ShareContent shareContent) {
        // Uses a plain ACTION_SEND with no package or component, so the system resolves which app
        // receives it.
        if (shareContent != null) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                if ((2 == shareContent.getType() || 3 == shareContent.getType()) && shareContent.getImgUri() != null) {//图片类型
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, shareContent.getImgUri());
                    if(3 == shareContent.getType()){//图文类型，需要文本
                        intent.putExtra(Intent.EXTRA_TEXT, shareContent.getContent());//分享的内容
                    }
                } else {//文本类型
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, shareContent.getContent());//分享的内容
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // On success it returns before the fail toast. A launch exception is printed and
                // then falls through to the toast.
                context.startActivity(intent);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        k_CustomToastUtils.instance().gotoShowToast(R.string.share_fail);
    }

}
