package com.telvitor.browser.utils.iconloader;

import android.content.Context;
import android.os.Environment;

import com.telvitor.browser.library.ppp126b.d_SecurityUtil;
import com.telvitor.browser.library.ppp126b.e_SystemUtils;

import java.io.File;

public class DiskCacheUtils {

    /** uniqueName under the external cache dir when storage is mounted, else under the internal one. */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? context.getExternalCacheDir() : null;
        return new File(dir != null ? dir : context.getCacheDir(), uniqueName);
    }

    public static int getAppVersion(Context context) {
        return e_SystemUtils.getAppVersionCode(context);
    }

    /** MD5 hex of the key, a valid DiskLruCache key. */
    public static String hashKeyForDisk(String key) {
        return d_SecurityUtil.gotoReadyEncryptString(key);
    }
}
