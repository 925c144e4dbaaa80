/*
 * Installs itself as the process-wide handler for uncaught exceptions and keeps the previous
 * handler. On a crash, handleException posts a runnable that gathers device info and stores a log
 * path in a static field. The crashing thread then waits three seconds. If it runs in the main
 * process, it opens CrashUploadActivity with that path, and then it kills the process. init must
 * run before any crash for this to take effect.
 */
package com.telvitor.browser.crashhandler;

import android.content.Context;

import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.utils.ag_SysUtils;

import java.io.BufferedWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class a_CrashHandler implements Thread.UncaughtExceptionHandler {

    public static String path_CrashJava = "/MC_crash/java/";
    public static String path_CrashAnr = "/MC_crash/anr/";
    private static a_CrashHandler INSTANCE = new a_CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;
    private static String filePathOfLog;

    private Map<String, String> hashMap = new HashMap<String, String>();
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    private a_CrashHandler() {

    }

    public static a_CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        // The earlier handler is saved before it is replaced, so a null throwable can still be
        // passed on to it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        // handleException returns false only for a null throwable; if there is no earlier handler,
        // that case falls through to the kill below.
        if ( !handleException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
            return;
        }

        try {
            // This gives the posted runnable up to three seconds to set filePathOfLog; whatever
            // value it holds afterwards is passed on.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
        }

        try {
            String processName = ag_SysUtils.getCurrentProcessName();
            String localPackage = context.getApplicationInfo().packageName;
            // The main process is named after the package, so secondary processes exit without
            // showing the screen.
            if (processName.equals(localPackage)) {
                CrashUploadActivity.openCrashUploadActivity(context, filePathOfLog);
            }
        } catch (Exception e) {

        }

        // This is reached even if the lookup above throws, because that exception is swallowed.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }

        // collect device info and store the log path on a background thread
        e_ThreadManager.post_Fun_A(new a_CrashHandler_Xing(this, ex));
        return true;
    }

    private String saveCrashInfoToFile(Throwable ex) {
        return null;
    }

    public void collectDeviceInfo_TMP() {

    }

    public void writeDevInfoTo(BufferedWriter writer) {
 
    }
    private class a_CrashHandler_Xing implements Runnable {
        final a_CrashHandler handler;
        private final Throwable throwable;

        a_CrashHandler_Xing(a_CrashHandler handler, Throwable throwable) {
            this.handler = handler;
            this.throwable = throwable;
        }

        @Override
        public void run() {
            handler.collectDeviceInfo_TMP();

            a_CrashHandler.filePathOfLog = handler.saveCrashInfoToFile(throwable);

        }
    }
}
