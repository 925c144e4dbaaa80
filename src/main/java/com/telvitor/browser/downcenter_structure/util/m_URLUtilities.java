package com.telvitor.browser.downcenter_structure.util;

import android.webkit.MimeTypeMap;

import java.net.URLDecoder;
import java.util.regex.Pattern;

public class m_URLUtilities {
    /** Regular expression for the common social media URLs.  */
    private static final Pattern SOCIAL_IMAGE_PATTERN = Pattern.compile(
            "\\S*(www\\.pinterest\\.com|www\\.tumblr\\.com|imgur\\" +
                    ".com|instagram\\.com)\\S*");

    /**
     * Compute a filename from a given url. Will use the content disposition
     * if provided.
     * @param url     The string representation of the url.
     * @param contentDisposition The content disposition of the http resource.
     * @param mimetype The mimetype of the http resource.
     * @param addExtension If true, will add the proper extension.
     * @return A {@link String} with an appropriate filename.
     */
    public static String generateFileName(String url,  String contentDisposition,
                                          String mimetype, boolean addExtension) {
        // Filename precedence is Content-Disposition, then the last URL path segment (with a
        // timestamp inserted), then a "downloadfile_" timestamp name. An extension is appended
        // only when the chosen name has no dot and addExtension is true.
        String filename = null;
        if (contentDisposition!=null) {
            filename = getFilenameFromContentDisposition(contentDisposition);
            if(filename!=null){
                // Keeps only the part after the last slash, so "dir/a.pdf" becomes "a.pdf". With
                // no slash, lastIndexOf gives -1, index is 0 and the name stays unchanged.
                int index = filename.lastIndexOf('/') + 1;
                if (index > 0) {
                    filename = filename.substring(index);
                }
            }
        }

        // If we couldn't do anything with the hint, move to the last resort:
        // try using the last segment of the url path.
        String extension = "";
        if(filename==null && url!=null){
            try {
                // Decoding runs before the query and fragment are cut off, so an encoded "%3F"
                // turns into "?" and is treated as the start of a query. If decoding throws, the
                // raw URL is kept.
                url = URLDecoder.decode(url, "UTF-8");
            } catch (Exception e) {   }
            if (url != null) {
                // Let's see if there is a query type string on the url
                // and chop that off.
                int index = url.indexOf("?");
                // The check is index > 0, so a "?" at position 0 is left in place.
                if (index > 0) {
                    // Chop off the query string.
                    url = url.substring(0, index);
                }
                // Chop off the fragment style string "#dkjskdf"
                index = url.indexOf("#");
                if(index > 0)url = url.substring(0, index);
                // A URL ending in "/" has no last segment, so it falls through to the timestamp
                // name.
                if (!url.endsWith("/")) {
                    index = url.lastIndexOf('/') + 1;
                    if (index > 0) {
                        filename = url.substring(index);

                        // Let's see if the filename has a . and an extension
                        index = filename.lastIndexOf(".");
                        String urlExtension;
                        // index > 0 treats a leading dot as part of the base name, not an
                        // extension. ".bashrc" therefore becomes ".bashrc_1700000000000".
                        if (index > 0) {
                            String base = filename.substring(0, index);
                            urlExtension = filename.substring(index);
                            filename = base;
                        } else {
                            urlExtension = "";
                        }
                        // Insert the current time between base name and extension
                        filename = filename + "_" + System.currentTimeMillis() + urlExtension;
                    }
                }
            }
        }

        // We couldn't generate a filename based on the content disposition or the url
        // given, so just use the system current time as the name.
        if (filename == null) {
            filename = "downloadfile_" + System.currentTimeMillis();
        }

        // Add an extension if filename does not have one
        int index = filename.indexOf(".");
        if(index < 0 && addExtension) {
            String ext = null;

            // If the contentDisposition didn't have an extension, try to get one from the mimetype
            if (mimetype != null) {
                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                ext = mimeTypeMap.getExtensionFromMimeType(mimetype);
                if (ext != null) {
                    ext = "." + ext;
                }
            }

            // If we have no extension info whatsoever and this is text, use the default
            // text file extension, ".txt".
            if (ext == null) {
                if (mimetype != null
                        && mimetype.toLowerCase().startsWith("text/")) {
                    if (mimetype.equalsIgnoreCase("text/html")) {
                        ext = ".html";
                    } else {
                        ext = ".txt";
                    }
                } else {
                    ext = ".bin";
                }
            }
            extension = ext;
        }else if(index>0 && addExtension){//假如有扩展名了，就去掉多余的参数
            String exts = filename.substring(index);
            if(exts.contains("&")){//说明拼接了多余的参数
                // Example: "file.mp3&x=1" becomes "file.mp3". Everything from the first "&" after
                // the first dot is removed.
                filename = filename.replace(exts.substring(exts.indexOf("&")), "");
            }
        }

        // Truncation runs before the generated extension is appended, so that extension is never
        // cut. An extension already inside the name can still be truncated.
        filename = truncateName(filename, 120);//文件名长度限制
        filename = filename + extension;
        return sanitizeFileName(filename);
    }

    /**
     * 截取文件名, 超过maxLen时只保留前maxLen-1个字符
     */
    private static String truncateName(String filename, int maxLen){
        if(filename.length() > maxLen){
            // Longer names keep maxLen-1 characters, so a 120 limit yields 119, not 120.
            return filename.substring(0, maxLen-1);
        }
        return filename;
    }

    /**
     * 把文件名中的特殊字符替换为下划线, 连续的特殊字符只替换为一个下划线.
     * @param value 输入的文件名
     * @return 不含特殊字符的文件名
     */
    private static String sanitizeFileName(String value) {
        StringBuffer buffer = new StringBuffer();
        // Non-null means the previous character was replaced. This collapses "a<>b" to "a_b"
        // rather than "a__b".
        Integer lastReplaced = null;
        for (int offset = 0; offset < value.length(); offset++) {
            char c = value.charAt(offset);
            if((c >= 0 && c <= 31)//control characters(0x00-0x1F)
                    || c == 34  //quotation mark
                    || c == 42  //asterisk
                    || c == 47  //slash
                    || c == 58  //colon
                    || c == 60  //less-than sign
                    || c == 62  //greater-than sign
                    || c == 63  //question mark
                    || c == 92  //backslash
                    || c == 124 //vertical bar or pipe
                    || c == 127){//0x7F
                if(lastReplaced==null){
                    buffer.append('_');
                    lastReplaced = 1;
                }
            }else{
                buffer.append(c);
                lastReplaced = null;
            }
        }
        return buffer.toString();
    }

    /**
     * Parse the Content-Disposition HTTP Header. The format of the header
     * is defined here: http://www.w3.org/Protocols/rfc2616/rfc2616-sec19.html
     * This header provides a filename for content that is going to be
     * downloaded to the file system. The last filename parameter wins.
     */
    public static String getFilenameFromContentDisposition(String disposition) {
        String filename = null;
        // Splitting on ";" and "=" means a quoted filename containing either character no longer
        // has exactly two parts and is skipped. A later filename entry overwrites an earlier one.
        for (String entry : disposition.split(";")) {
            String[] tmp = entry.split("=");
            // startsWith also matches "filename*". Removing the first "UTF-8" and all quotes turns
            // filename*=UTF-8''a.txt into "''a.txt".
            if (tmp.length == 2 && tmp[0].trim().toLowerCase().startsWith("filename")) {
                filename = tmp[1].trim().replaceFirst("UTF-8", "").replaceAll("\"", "");
            }
        }
        return filename;
    }
}
