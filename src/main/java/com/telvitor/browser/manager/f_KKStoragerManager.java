/*
 * Builds the app's directory paths, creates any missing directories and returns the paths. A
 * private root comes from the app's external files directory, or its internal one when that is
 * unavailable; update, config and download-data folders sit under its MCFolder. The download
 * folder goes under the public Downloads directory when storage is mounted, images under DCIM, and
 * plug_data and hasoffer under internal files. Each getter rebuilds its path on every call, caches
 * it in a field and returns it. createStoragerRootAndFolder calls the getters in turn to create
 * the folders up front. The class also keeps a first-run marker file and turns a file into a
 * shareable Uri.
 */
package com.telvitor.browser.manager;

import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.utils.ConfigWrapper;

import java.io.File;
import java.io.IOException;

public class f_KKStoragerManager
{
    private static f_KKStoragerManager mKKStoragerManager;
    private String theKKBRoot;
    private String theKeyDownRoot;
    private String theDownloadFolderPath;
    private String theImageFolderPath;
    private String theUpdateFolderPath;
    private String theConfigFolderPath;
    private String theDownloadDataFolderPath;
    private String thePlugDataFolderPath;

    private f_KKStoragerManager(){

    }

    public static f_KKStoragerManager instance(){
        // Double-checked creation: the lock is only taken while the instance is still null.
        if(mKKStoragerManager == null){
            synchronized (f_KKStoragerManager.class){
                if(mKKStoragerManager == null){
                    mKKStoragerManager = new f_KKStoragerManager();
                }
            }
        }
        return mKKStoragerManager;
    }

    private static boolean isMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private static boolean is_ExternalStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }

    public String[] gotoGetVolumePaths() {
        // A one-element array holding only the public Downloads directory.
        String[] paths = {Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()};
        return paths;
    }

    /**
     * 取出外部存储空间下的应用 files 目录
     */
    public String getStorageDirectoryRoot(){
        // getExternalFilesDir returns null when shared storage is unavailable; the internal files
        // directory is used then.
        File externalDir = KKApp.getKKApp().getExternalFilesDir(null);
        return (externalDir != null ? externalDir : KKApp.getKKApp().getFilesDir()).toString();
    }

    /**
     * 外部存储已挂载时返回公共下载目录，否则返回应用 files 目录
     */
    public String getDownloadRoot(){
        // Falls back to the storage root (the app's external files directory, or its internal files
        // directory if that is unavailable) when storage is not mounted, so download paths move
        // with the storage state.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            // When storage is mounted, for example, this returns the public Downloads path, and
            // getDownloadFolderPath appends "/MC_download/" to it.
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        }else{
            return getStorageDirectoryRoot();
        }
    }

    /**
     * make dirs
     */
    private static boolean makeDirsIfNotExist(String dirPath) {

        File dir = new File(dirPath);
        // An existing directory counts as success. mkdirs also creates missing parents and returns
        // false if it could not. The getters below return their path whether or not this succeeds.
        if (dir.exists()) return true;
        return dir.mkdirs();
    }


    /**
     * 创建根目录
     */
    public void createStoragerRootAndFolder(){
        tryCreateRootAndFolder();
    }

    /**
     * The getters are called only for their side effect of creating directories. Their return
     * values are discarded, but each one stores its path in its field.
     */
    private void tryCreateRootAndFolder(){
        getKKBRoot();
        getDownloadFolderPath();
        getKeyDownRoot();
        getImageFolderPath();
        getUpdateFolderPath();
        getConfigFolderPath();
        getDownloadDataFolderPath();
        getPlugDataFolderPath();
    }

    public String getKKBRoot(){
        // Unlike the subfolder paths, this one has no trailing separator: a root of R gives R +
        // "/MCFolder".
        theKKBRoot = new StringBuffer().append(getStorageDirectoryRoot()).append(File.separator).append("MCFolder").toString();
        makeDirsIfNotExist(theKKBRoot);
        return theKKBRoot;
    }

    /**
     * 下载目录
     */
    public String getDownloadFolderPath(){
        // The trailing separator does not affect mkdirs, because File drops it when parsing the
        // path.
        theDownloadFolderPath = new StringBuffer().append(getDownloadRoot()).append(  File.separator).append("MC_download").append(File.separator).toString();
        makeDirsIfNotExist(theDownloadFolderPath);
        return theDownloadFolderPath;

    }

    /**
     * 下载文件根目录，优先使用配置中保存的路径
     */
    public String getKeyDownRoot(){
        StringBuffer sb = new StringBuffer();
        // A path saved under "key_down_root" takes priority. With none saved, the result equals
        // getDownloadFolderPath's path. setKeyDownRoot only sets the field, and this getter
        // overwrites that field on every call.
        theKeyDownRoot = ConfigWrapper.getString("key_down_root", null);
        if(theKeyDownRoot == null){
            theKeyDownRoot = sb.append(getDownloadRoot()).append(File.separator).append("MC_download").append(File.separator).toString();
        }
        makeDirsIfNotExist(theKeyDownRoot);
        return theKeyDownRoot;
    }

    public void setKeyDownRoot(String keyDownRoot){
        theKeyDownRoot = keyDownRoot;
    }

    /**
     * 图片目录
     */
    public String getImageFolderPath(){
        // Uses the public DCIM directory without checking whether storage is mounted.
        theImageFolderPath = new StringBuffer().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()).append( File.separator).append("MC_image").append(File.separator).toString();
        makeDirsIfNotExist(theImageFolderPath);
        return theImageFolderPath;
    }

    /**
     * 更新文件下载目录
     */
    public String getUpdateFolderPath(){
        // Nests under the same MCFolder as getKKBRoot: a root of R gives R +
        // "/MCFolder/MC_update/". The config and download-data paths below follow the same
        // pattern.
        theUpdateFolderPath = new StringBuffer().append(getStorageDirectoryRoot()).append(File.separator).append("MCFolder").append(  File.separator).append("MC_update").append(File.separator).toString();
        makeDirsIfNotExist(theUpdateFolderPath);
        return theUpdateFolderPath;
    }

    /**
     * 设置文件、配置文件
     */
    public String getConfigFolderPath(){
        theConfigFolderPath = new StringBuffer().append(getStorageDirectoryRoot()).append(File.separator).append("MCFolder").append(File.separator).append("MC_config").append(File.separator).toString();
        makeDirsIfNotExist(theConfigFolderPath);
        return theConfigFolderPath;
    }

    /**
     * 下载数据的存储目录
     */
    public String getDownloadDataFolderPath(){
        theDownloadDataFolderPath = new StringBuffer().append(getStorageDirectoryRoot()).append(File.separator).append("MCFolder").append(File.separator).
                append("MC_download").append(File.separator).append("data").append(File.separator).toString();
        makeDirsIfNotExist(theDownloadDataFolderPath);
        return theDownloadDataFolderPath;
    }

    /**
     * 判断当前第一次启动
     */
    public boolean createFileIfNotExist_FirstRun(){
        String name = "first_run";
        // The marker lives in internal storage, so it does not depend on external storage being
        // mounted.
        String myId = new StringBuffer().append(KKApp.getKKApp().getFilesDir().toString()).append(File.separator).append(name).toString();
        File file = new File(myId);
        // An existing marker means an earlier run already created it, so this is not the first
        // run.
        if(file.exists()){
            return false;
        }else{
            try {
                // A failed create is ignored and true is still returned. If the file can never be
                // made, every call reports a first run.
                file.createNewFile();
            } catch (IOException e) {
            }
            return true;
        }
    }

    /**
     * 插件数据目录
     */
    public String getPlugDataFolderPath(){
        // Internal files directory, with no trailing separator.
        thePlugDataFolderPath = new StringBuffer().append(KKApp.getKKApp().getFilesDir().toString()).append(File.separator).append("plug_data").toString();
        makeDirsIfNotExist(thePlugDataFolderPath);
        return thePlugDataFolderPath;
    }

    public String getHasofferFolderPath(){
        String theHasofferFolderPath = new StringBuffer().append(KKApp.getKKApp().getFilesDir().toString()).append(File.separator).
                append("hasoffer").toString();
        makeDirsIfNotExist(theHasofferFolderPath);
        return theHasofferFolderPath;
    }

    /**
     * 7.0(API 24)及以上通过FileProvider生成uri
     */
    public Uri getUriOkXing(File theFile){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(KKApp.getKKAppContext(),"com.telvitor.browser.fileproviderxingxing",theFile);
        } else {
            return Uri.fromFile(theFile);
        }
    }


}
