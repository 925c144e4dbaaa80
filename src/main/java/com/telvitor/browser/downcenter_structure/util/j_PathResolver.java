/*
 * Works out where downloads are saved and what file names they get. The folder comes from the
 * caller's path, else a stored download root, else an external or internal default chosen by the
 * media-mounted state, and it always ends with '/'. buildFilePath joins a name onto that folder.
 * findUniqueFilePath and fileExists use it to test for existing files, and appendIndexSuffix
 * produces the "(n)" variant names.
 */
package com.telvitor.browser.downcenter_structure.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.downcenter_structure.e_DownloadEnvironment;
import com.telvitor.browser.downcenter_structure.n_DownloadUtil;
import com.telvitor.browser.manager.f_KKStoragerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class j_PathResolver {

    private static final String TAG = "j_PathResolver";
    /**
     * Filled once when the class loads; it stays an empty list if loading throws.
     */
    private static List<Object> cachedStorages = new ArrayList<>();

    static {
        initStorages();
    }

    /**
     * Exceptions, such as the app context being unavailable, are swallowed, which leaves the
     * previous list in place.
     */
    public static void initStorages(){
        try{
            cachedStorages = g_KSystemUtils.getStorageVolumes(KKApp.getKKApp().getApplicationContext());
        }catch (Exception e){

        }
    }

    public static String getDefaultDownloadDir(){
        String toReturn = "";

        // Chooses the external download directory only when external storage reports
        // MEDIA_MOUNTED; any other state uses internal storage.
        boolean sdCardExist = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            Log.e("测试9191", "测试9191:此时SD是可读写的!!!");
            toReturn = e_DownloadEnvironment.getExternalDownloadDir();
        } else {
            Log.e("测试9191", "测试9191:此时SD是不可读写的!!!");
            toReturn = e_DownloadEnvironment.getInternalDownloadDir();
        }
        return toReturn;
    }

    /**
     * Priority is the given path, then the stored root key, then the default directory, e.g. an
     * empty path with an empty key gives the default folder plus "/".
     */
    public static String getDownloadFolderNow(String downloadPath){
        String result = downloadPath;
        String key = f_KKStoragerManager.instance().getKeyDownRoot();
        if (n_DownloadUtil.isEmpty(downloadPath)){
            if (n_DownloadUtil.isEmpty(key)){
                result = getDefaultDownloadDir();
            }else {
                result = key;
            }
        }
        return ensureTrailingSlash(result);
    }

    private static String ensureTrailingSlash(String str){
        if (str.endsWith("/")){
            return str;
        }else {
            // Appends '/' only if it is missing, e.g. "/sdcard/Download" -> "/sdcard/Download/".
            return String.format("%s/", str);
        }
    }

    public static String buildFilePath(String fileName, String downloadPath){
        String result = getDownloadFolderNow(downloadPath);
        // getDownloadFolderNow always ends with '/', so the first branch is the one taken.
        return result.endsWith("/") ? result + fileName : result + "/" + fileName;
    }

    /**
     * Returns the first unused name, not a full path. For "a.mp4" it tries a.mp4, then a(1).mp4,
     * a(2).mp4 and so on until no such file exists in the folder. A null or empty name is returned
     * unchanged.
     */
    public static String findUniqueFilePath(String fileName, String downloadPath){
        if (TextUtils.isEmpty(fileName)){
            return fileName;
        }else {
            String toReturn;
            int index = 1;
            File target;
            String mediaName = "";
            do {
                if (index > 1){
                    mediaName = appendIndexSuffix(fileName, index - 1);
                }else {
                    mediaName = fileName;
                }
                target = new File(buildFilePath(mediaName, downloadPath));
                index++;
            }while (target.exists());

            toReturn =  mediaName;
            return toReturn;
        }
    }

    /**
     * Inserts "(index)" before the last '.', e.g. ("file.tar.gz", 2) -> "file.tar(2).gz",
     * ("readme", 3) -> "readme(3)" and (".cfg", 1) -> "(1).cfg".
     */
    public static String appendIndexSuffix(String path, int index){
        if (TextUtils.isEmpty(path)){
            return path;
        }else {
            String indexSuffix;
            if (path.lastIndexOf('.') == -1){
                indexSuffix = String.format("%s(%d)", path, index);
            }else {
                indexSuffix = String.format("%s(%d)%s", path.substring(0, path.lastIndexOf('.')), index, path.subSequence(path.lastIndexOf('.'), path.length()));
            }
            return indexSuffix;
        }
    }

    /**
     * Checks whether the name exists inside the resolved download folder; an empty name is false
     * without touching the file system.
     */
    public static boolean fileExists(String fileName, String downloadPath){
        boolean result = false;
        if (TextUtils.isEmpty(fileName)){
            result = false;
        }else {
            String filePath = buildFilePath(fileName, downloadPath);
            File file = new File(filePath);
            if (file.exists()){
                result = true;
            }
        }
        return result;
    }
}
