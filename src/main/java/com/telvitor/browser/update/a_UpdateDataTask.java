/*
 * Fetches an update configuration from the server and refreshes files under the app's private
 * files directory whose content differs from the listed MD5. run first calls getUpdateConfigInfo,
 * which sends a random cv token and keeps it in randomStr. It then calls processUpdateConfig,
 * which accepts only a response that echoes the same token. Each entry whose local file is missing
 * or has a different digest is downloaded through c_NetworkHandler into a numbered temporary file
 * in the config folder. a_UpdateDataTask_Xing then verifies that temporary file, copies it over
 * the target and reports it to the callback. Paths that resolve outside the files directory are
 * skipped both before the download and before the write.
 */
package com.telvitor.browser.update;

import android.text.TextUtils;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.bean.UpdateConfigDataInfo;
import com.telvitor.browser.bean.UpdateConfigInfo;
import com.telvitor.browser.common.api.a_RequestAPI;
import com.telvitor.browser.homecenter.customlogo.c_JsonParser;
import com.telvitor.browser.library.ppp126b.d_SecurityUtil;
import com.telvitor.browser.library.ppp126b.e_SystemUtils;
import com.telvitor.browser.manager.f_KKStoragerManager;
import com.telvitor.browser.interfaces.ag_IUpdateFileCallback;
import com.telvitor.browser.ppp118f.a_Statistics;
import com.telvitor.browser.ppp119g.c_NetworkHandler;
import com.telvitor.browser.utils.o_FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Random;

/**
 * 开启线程，访问接口获取更新配置信息，并生成本地文件
 * <p>
 * a_UpdateDataTask获取配置信息并进行更新数据并生成本地
 */
public class a_UpdateDataTask implements Runnable {
    /**
     * Receives onFileUpdated for each file replaced. It may be null, in which case files are still
     * written.
     */
    private ag_IUpdateFileCallback mIUpdateFileCallback;
    private static final String theUrlPathAdblock_dfupdate = a_RequestAPI.my_URL_Path_Adblock_dfupdate;

    public a_UpdateDataTask(ag_IUpdateFileCallback listener) {
        super();
        this.mIUpdateFileCallback = listener;
    }

    /**
     * 开启获取配置文件任务
     */
    @Override
    public void run() {
        // An empty string means the request failed or returned nothing, so no update is attempted.
        String strInfo = getUpdateConfigInfo();
        if (!TextUtils.isEmpty(strInfo)) {
            processUpdateConfig(strInfo);
        }
    }

    /**
     * 根据返回的json处理更新的文件
     *
     * @param strInfo Json串
     */
    private void processUpdateConfig(String strInfo) {
        // Any exception thrown while parsing or handling an entry ends the loop for all remaining
        // entries and is ignored.
        try {
            UpdateConfigInfo verInfo = c_JsonParser.changeFromJson2(strInfo,
                    UpdateConfigInfo.class);
            // The echoed cv must equal the token generated in this run. A request sent with
            // cv=1234 accepts only a response whose cv is "1234", so a mismatched reply is
            // dropped.
            if (verInfo == null || TextUtils.isEmpty(verInfo.getCv())
                    || !verInfo.getCv().equals(randomStr))// 根据返回信息判断是否存在该数据
                return;

            List<UpdateConfigDataInfo> data = verInfo.getData(); // 取出更新数据
            if (data == null || data.size() == 0)
                return;
            else {
                for (int i = 0; i < data.size(); i++) {
                    UpdateConfigDataInfo info = data.get(i);
                    String relativePath = info.getFile();
                    if (TextUtils.isEmpty(relativePath)) {
                        continue;
                    }

                    // Resolves the entry under the files directory and skips it when the result
                    // escapes that directory.
                    String dataFile = joinDirAndFile(relativePath);
                    if (!isInFilesDir(dataFile)) {
                        continue;
                    }
                    String fileMd5 = d_SecurityUtil.encryptFilePathMD5(dataFile);

                    File file = new File(dataFile);
                    // Downloads only when the file is missing or its digest differs from the
                    // server's value. Matching files are left untouched.
                    if (!file.exists() || !info.getMd5().equals(fileMd5)) {
                        String theUrl = info.getUrl();
                        // The temporary name uses the entry index, so entries in one response get
                        // separate files such as tmp0 and tmp1. A leftover from an earlier run
                        // with the same index is deleted first.
                        String thePath = f_KKStoragerManager.instance().getConfigFolderPath() + "tmp" + String.valueOf(i);
                        File fileDownload = new File(thePath);
                        if (fileDownload.exists()) {
                            o_FileUtils.gotoDeleteFileOrDirectory(fileDownload);
                        }
                        a_UpdateDataTask_Xing xing = new a_UpdateDataTask_Xing(info, thePath);
                        // A target path containing "shortcut.dat" goes through the delayed queue
                        // with a delay argument of 10000. All other entries are queued
                        // immediately.
                        if (dataFile.contains("shortcut.dat")) {
                            c_NetworkHandler.getInstanceIfCreated().enqueueDownloadDelayed(
                                    KKApp.getKKAppContext(), theUrl, fileDownload, xing, 10000);
                        } else {
                            c_NetworkHandler.getInstanceIfCreated().enqueueDownload(
                                    KKApp.getKKAppContext(), theUrl, fileDownload, xing);
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Completion handler for one entry. It holds the entry and its temporary path, and it touches
     * the target only after a successful download whose digest matches.
     */
    private class a_UpdateDataTask_Xing implements c_NetworkHandler.b_NetworkHandler {
        private UpdateConfigDataInfo dataInfo;
        private String theName;

        public a_UpdateDataTask_Xing(UpdateConfigDataInfo theUpdateConfigDataInfo, String name) {
            dataInfo = theUpdateConfigDataInfo;
            theName = name;
        }

        @Override
        public void onDownloadFinished(boolean success) {
            try {
                if (success) {
                    String md5File = d_SecurityUtil.encryptFilePathMD5(theName);
                    // A failed or mismatching download leaves the temporary file in place. It is
                    // deleted when the same index is queued again.
                    if (md5File.equals(dataInfo.getMd5())) {
                        // 如果更新数据文件都OK 就生成本地文件
                        String relativeFile = dataInfo.getFile();
                        String targetPath = joinDirAndFile(relativeFile);
                        // Checked again because the target is recomputed from the entry at
                        // completion time.
                        if (!isInFilesDir(targetPath)) {
                            return;
                        }
                        FileInputStream inputStream = new FileInputStream(theName);
                        File writeToFile = new File(targetPath);
                        // The stream is written before the temporary file is deleted, so a failure
                        // while writing leaves that file behind and skips the callback.
                        o_FileUtils.writeStreamToFile(inputStream, writeToFile);
                        o_FileUtils.gotoDeleteFileOrDirectory(new File(theName));
                        // The callback gets the relative name from the config and the file that
                        // was just written.
                        if (mIUpdateFileCallback != null) {
                            mIUpdateFileCallback.onFileUpdated(relativeFile, writeToFile);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Does no normalization, so relativePath may contain ".." or extra separators. That is why
     * every caller follows it with isInFilesDir.
     */
    private String joinDirAndFile(String relativePath) {
        // 默认放在私有目录
        return KKApp.getKKAppContext().getFilesDir().toString() + File.separator
                + relativePath;
    }

    private boolean isInFilesDir(String path) {
        try {
            String base = KKApp.getKKAppContext().getFilesDir().getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Canonical paths resolve ".." and symlinks, and the appended separator rejects both
            // the files directory itself and siblings that share its prefix. For example,
            // "files/../files2/a" resolves to ".../files2/a", which does not start with
            // ".../files/". An IOException counts as outside.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Token from the latest getUpdateConfigInfo call. processUpdateConfig reads it, so the request
     * must run first on the same instance.
     */
    private String randomStr;

    /**
     * 表示向服务器请求数据
     * @return 返回json文件
     */
    private String getUpdateConfigInfo() {
        String url = theUrlPathAdblock_dfupdate;
        url = a_Statistics.joinString_StrAndSystemInfo(url);
        String lang = e_SystemUtils.getAppLanguage();
        url = a_Statistics.appendParam(url, "lan", lang);
        // nextInt(50000) yields 0 to 49999, appended as cv after the system info and the lan
        // parameter.
        randomStr = String.valueOf(new Random().nextInt(50000));
        url = a_Statistics.appendParam(url, "cv", randomStr);
        String result = "";
        BufferedReader in = null;
        try {
            URL realUrl = new URL(url);
            URLConnection connection = realUrl.openConnection();
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            // Connect timeout of 10 seconds.
            connection.setConnectTimeout(10 * 1000);
            connection.connect();

            in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            // Lines are joined without separators. If an exception occurs, result keeps whatever
            // was read before it, or "" if nothing was read.
            while ((line = in.readLine()) != null) {
                result += line;
            }
        } catch (MalformedURLException ignored) {
        } catch (IOException ignored) {
        } catch (Exception ignored) {
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ignored) {
            }

        }
        return result;
    }
}
