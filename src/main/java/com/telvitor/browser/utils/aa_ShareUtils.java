package com.telvitor.browser.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.telvitor.browser.R;

public class aa_ShareUtils {

    /** Shares the image with the text to the given app; an empty class name targets the package only. */
    public static void shareNow(Context context, String packageName, String className, String text, Uri imageUri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        if (TextUtils.isEmpty(className)) {
            intent.setPackage(packageName);
        } else {
            intent.setClassName(packageName, className);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            k_CustomToastUtils.instance().gotoShowToast(R.string.share_fail_noInstallShareApp);
        } catch (Exception e) {
            k_CustomToastUtils.instance().gotoShowToast(R.string.share_fail);
        }
    }
}
