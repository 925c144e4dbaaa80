/*
 * Static path and file helpers built on java.io.File. They join paths, copy files, move files by
 * copying and then deleting the source, and delete single files or whole directory trees
 * recursively. Failures are reported as a false or null return instead of an exception, and most
 * exceptions are caught and printed. moveFile depends on copyFile and deletePath, and deletePath
 * chooses between the file and folder delete methods.
 */
package com.telvitor.browser.downcenter_structure.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class f_FileUtils {

    /**
     * Returns null if either part is null. A separator is added only when begin does not already
     * end in '/', e.g. "/sdcard/" + "a.apk" -> "/sdcard/a.apk".
     */
    public static String joinPath(String begin, String end) {
        String result = null;
        if(begin != null && end != null) {
            try {
                if(begin.endsWith("/")) {
                    result = begin + end;
                } else {
                    result = begin + File.separator + end;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        } else {
            return null;
        }
    }

    public static boolean moveFile(String src, String dest) {
        // The source is deleted only after a successful copy. If that delete fails, false is
        // returned even though the copy already exists at dest.
        return copyFile(src, dest)?deletePath(src):false;
    }

    public static boolean copyFile(String src, String dest) {
        boolean result = false;
        if(src != null && dest != null) {
            try {
                File srcFile = new File(src);
                File dest_f = new File(dest);
                // Never overwrites: a missing source or an existing destination returns false
                // without touching either file.
                if(!srcFile.exists() || dest_f.exists()) {
                    return result;
                }

                // A dest with no parent component makes getParentFile() return null; the resulting
                // exception is caught and false is returned.
                if(!dest_f.getParentFile().exists()) {
                    dest_f.getParentFile().mkdirs();
                }

                FileInputStream fileInputStream = new FileInputStream(src);
                FileOutputStream fileOutputStream = new FileOutputStream(dest);
                byte[] buffer = new byte[4096];

                int readLen;
                // Copies in 4 KB chunks until read signals end of stream with -1.
                while((readLen = fileInputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, readLen);
                }

                fileInputStream.close();
                fileOutputStream.close();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        } else {
            return false;
        }
    }

    public static boolean deletePath(String path) {
        boolean result = false;
        File pathFile = new File(path);
        // A missing path returns false; otherwise the call goes to the file or folder delete
        // depending on the path type.
        if(!pathFile.exists()) {
            return result;
        } else {
            if(pathFile.isFile()) {
                result = deleteFileByPathString(path);
            } else {
                result = deleteFolderByPathString(path);
            }

            return result;
        }
    }

    public static boolean deleteFileByPathString(String filepath) {
        File deleteFile = new File(filepath);
        return deleteFile.exists() && deleteFile.isFile()?deleteFile.delete():false;
    }

    public static boolean deleteFolderByPathString(String dirParh) {
        if(dirParh == null) {
            return false;
        } else {
            // A trailing separator is added so the directory path is consistent before listing its
            // children.
            if(!dirParh.endsWith(File.separator)) {
                dirParh = dirParh + File.separator;
            }

            File dir = new File(dirParh);
            if(dir.exists() && dir.isDirectory()) {
                File[] s = dir.listFiles();

                // Depth-first: files are deleted and subdirectories recursed into. Failures of
                // individual children are ignored here, but they make dir.delete() fail below,
                // because a directory must be empty to be deleted.
                for(int i = 0; i < s.length; ++i) {
                    if(s[i].isFile()) {
                        deleteFileByPathString(s[i].getAbsolutePath());
                    } else if(s[i].isDirectory()) {
                        deleteFolderByPathString(s[i].getAbsolutePath());
                    }
                }

                if(dir.delete()) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Compares the two strings exactly after removing at most one trailing '/', so "/a/" equals
     * "/a", but "/a//" or "/a/../a" do not. Either argument being null returns false.
     */
    public static boolean isSameFolderPath(String src, String dest) {
        boolean result = false;
        if(src != null && dest != null) {
            try {
                String srcPath = src;
                if(src.endsWith("/")) {
                    srcPath = src.substring(0, src.length() - 1);
                }

                String destPath = dest;
                if(dest.endsWith("/")) {
                    destPath = dest.substring(0, dest.length() - 1);
                }

                return srcPath.equals(destPath);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        } else {
            return false;
        }
    }
}
