package com.telvitor.browser.utils;

import android.content.Context;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import com.telvitor.browser.R;
import com.telvitor.browser.manager.f_KKStoragerManager;

import java.io.File;

public class t_OpenFileUtils {

    /** True when the name ends with one of the endings (".jpg" style), ignoring case. */
    public static boolean isInFileTypes(String name, String[] endings) {
        String lower = name.toLowerCase();
        for (String ending : endings) {
            if (lower.endsWith(ending.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public static int getIconByFileType(String name) {
        switch (o_FileUtils.getFileType(name)) {
            case "apk":
                return R.drawable.file_icon_apk;
            case "audio":
                return R.drawable.file_icon_music;
            case "video":
                return R.drawable.file_icon_video;
            case "zip_file":
                return R.drawable.file_icon_zip;
            case "doc":
                return R.drawable.file_icon_doc;
            default:
                return R.drawable.file_icon_other;
        }
    }

    /** Archives and images open in OpenFileActivity; anything else goes to a system app. */
    public static void tryOpenFileNow(File file, Context context) {
        String type = o_FileUtils.getFileType(file.getName());
        if ("zip_file".equals(type) || "image".equals(type)) {
            Intent intent = new Intent().setClassName(context, "com.telvitor.browser.downcenter.OpenFileActivity");
            intent.putExtra("type", "image".equals(type) ? "image" : "Compress");
            intent.putExtra("filePath", file.getPath());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            wantOpenFileNow(file.getPath(), context);
        }
    }

    /** Opens the file with a system app chosen by its MIME type; shows a tip if none can. */
    public static void wantOpenFileNow(String path, Context context) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        try {
            context.startActivity(viewIntent(new File(path), mime != null ? mime : "*/*"));
        } catch (Exception e) {
            k_CustomToastUtils.instance().gotoShowToast(R.string.openfile_error);
        }
    }

    public static Intent openFileAPK(File file) {
        return viewIntent(file, "application/vnd.android.package-archive");
    }

    public static Intent openFileAudio(File file) {
        return viewIntent(file, "audio/*");
    }

    public static Intent openFileVideo(File file) {
        return viewIntent(file, "video/*");
    }

    private static Intent viewIntent(File file, String mime) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(f_KKStoragerManager.instance().getUriOkXing(file), mime);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
