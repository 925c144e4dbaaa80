package com.telvitor.browser.downcenter_structure.util;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

/** MIME type and extension helpers of the download engine. */
public class e_FileUtil {
    /** The bare lower-case MIME type of a Content-Type value ("" for none). */
    public static String getMimetype_Fun(String contentType) {
        if (contentType == null) return "";
        int i = contentType.indexOf(';');
        return (i >= 0 ? contentType.substring(0, i) : contentType).trim().toLowerCase();
    }

    /** ext with its dot, e.g. ".jpg" */
    public static boolean isKnownExtension(String ext) {
        if (TextUtils.isEmpty(ext)) return false;
        return MimeTypeMap.getSingleton().hasExtension(ext.startsWith(".") ? ext.substring(1).toLowerCase() : ext.toLowerCase());
    }

    /** The extension, with its dot, for a MIME type, or null. */
    public static String getExtensionByMimetype(String mimetype) {
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getMimetype_Fun(mimetype));
        return TextUtils.isEmpty(ext) ? null : "." + ext;
    }
}
