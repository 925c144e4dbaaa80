package com.telvitor.browser.downcenter_structure;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.telvitor.browser.downcenter_structure.dialog.DownloadBase64ImgDialog;
import com.telvitor.browser.downcenter_structure.util.c_Base64;
import com.telvitor.browser.downcenter_structure.util.e_FileUtil;
import com.telvitor.browser.downcenter_structure.util.j_PathResolver;
import com.telvitor.browser.downcenter_structure.util.l_ThreadManager;

import java.io.File;
import java.io.FileOutputStream;

/** Saves "data:<mime>;base64,..." images: asks for the name, decodes to the download folder, lists it as done. */
public class b_Base64ImageDownloader {
    public static boolean isBase64Data(String url) {
        return url != null && url.startsWith("data:") && url.indexOf(";base64,") > 0;
    }

    public static void openDialogBeforeBase64ImageDownloading(Context context, String url, String mimeType, String referer) {
        String type = url.substring(5, url.indexOf(";base64,"));
        if (!TextUtils.isEmpty(type)) mimeType = type;
        String ext = e_FileUtil.getExtensionByMimetype(mimeType);
        Intent intent = new Intent(context, DownloadBase64ImgDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("filename", "image_" + System.currentTimeMillis() + (ext == null ? ".jpg" : ext));
        intent.putExtra("imgData", url);
        intent.putExtra("mimeType", mimeType);
        intent.putExtra("referer", referer);
        intent.putExtra("contentLength", (long) (url.length() - url.indexOf(";base64,") - 8) * 3 / 4);
        context.startActivity(intent);
    }

    /** data: the whole data URL. The file is written first; its row is then added and marked done by the task. */
    public static void download(final String data, final String name, final String mimeType, final String referer) {
        l_ThreadManager.postDelayedHandlerByIndex(2, new Runnable() {
            public void run() {
                String folder = j_PathResolver.getDownloadFolderNow(null);
                try {
                    byte[] bytes = c_Base64.decode(data.substring(data.indexOf(";base64,") + 8).getBytes("US-ASCII"));
                    FileOutputStream out = new FileOutputStream(new File(folder, name));
                    try {
                        out.write(bytes);
                    } finally {
                        out.close();
                    }
                } catch (Exception e) {
                    return;
                }
                u_Request request = new u_Request(Uri.parse(data));
                request.setMimeType(mimeType);
                request.setReferer(referer);
                request.setDestination(folder, name);
                j_DownloadManager.getInstance().addRequest(request);
            }
        });
    }
}
