/*
 * Creates four handlers in static fields: one on the main looper for UI work, and three on their
 * own background HandlerThreads for IO, network and logic work. The post methods map A to IO, B to
 * network, C to UI and D to logic. Start_handlerThread must run before any post method, because
 * those use the fields without a null check and throw NullPointerException otherwise.
 * Fun_removeCallbacksAndMessages checks each field for null, so it can be called before setup.
 */
package com.telvitor.browser.manager;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.telvitor.browser.ppp119g.a_IOHandler;
import com.telvitor.browser.ppp119g.b_LogicHandler;
import com.telvitor.browser.ppp119g.c_NetworkHandler;
import com.telvitor.browser.ppp119g.d_UIHandler;

public class e_ThreadManager
{

    //thread handler begin
    private static a_IOHandler tmp_IOHandler;
    private static c_NetworkHandler tmp_NetworkHandler;
    private static d_UIHandler tmp_UIHandler;
    private static b_LogicHandler tmp_LogicHandler;

    public static void Start_handlerThread() {
        // Work posted to this handler runs on the main thread.
        tmp_UIHandler = new d_UIHandler(Looper.getMainLooper());

        HandlerThread handlerThreadA = new HandlerThread("threadIO");
        handlerThreadA.start();
        // getLooper blocks until the new thread has started and prepared its looper, so the
        // handler can be built right after start().
        Looper lA = handlerThreadA.getLooper();
        tmp_IOHandler = a_IOHandler.getInstance(lA);

        HandlerThread handlerThreadB = new HandlerThread("threadNetwork");
        handlerThreadB.start();
        Looper lB = handlerThreadB.getLooper();
        tmp_NetworkHandler = c_NetworkHandler.getInstance(lB);

        HandlerThread handlerThreadD = new HandlerThread("threadLogic");
        handlerThreadD.start();
        Looper lD = handlerThreadD.getLooper();
        tmp_LogicHandler = b_LogicHandler.getInstance(lD);

        // Each getLooper call above has already waited for its thread to run, so getThreadId
        // returns a real id here. Background priority keeps these threads from competing with the
        // main thread.
        Process.setThreadPriority(handlerThreadA.getThreadId(), Process.THREAD_PRIORITY_BACKGROUND);
        Process.setThreadPriority(handlerThreadB.getThreadId(), Process.THREAD_PRIORITY_BACKGROUND);
        Process.setThreadPriority(handlerThreadD.getThreadId(), Process.THREAD_PRIORITY_BACKGROUND);
    }

    //清除所有handler中的任务
    public static void Fun_removeCallbacksAndMessages() {
        // A null token removes every pending callback and message from the handler. The threads
        // themselves keep running.
        if (tmp_IOHandler != null) {
            tmp_IOHandler.removeCallbacksAndMessages(null);
        }
        if (tmp_NetworkHandler != null) {
            tmp_NetworkHandler.removeCallbacksAndMessages(null);
        }
        if (tmp_LogicHandler != null) {
            tmp_LogicHandler.removeCallbacksAndMessages(null);
        }
        if (tmp_UIHandler != null) {
            tmp_UIHandler.removeCallbacksAndMessages(null);
        }
    }

    //post任务到IO handler
    public static void post_Fun_A(Runnable r) {
        tmp_IOHandler.post(r);
    }

    public static void postDelayed_Fun_A(Runnable r, long delayMillis) {
        // The runnable runs on the IO thread after at least delayMillis of uptime. Time spent in
        // deep sleep does not count toward the delay.
        tmp_IOHandler.postDelayed(r, delayMillis);
    }

    //post任务到Network handler
    public static void post_Fun_B(Runnable r) {
        tmp_NetworkHandler.post(r);
    }

    public static void postDelayed_Fun_B(Runnable r, long delayMillis) {
        tmp_NetworkHandler.postDelayed(r, delayMillis);
    }

    //post任务到UI handler
    public static void post_Fun_C(Runnable r) {
        tmp_UIHandler.post(r);
    }

    public static void postDelayed_Fun_C(Runnable r, long delayMillis) {
        tmp_UIHandler.postDelayed(r, delayMillis);
    }

    //post任务到Logic handler
    public static void post_Fun_D(Runnable r) {
        tmp_LogicHandler.post(r);
    }

    public static void postDelayed_Fun_D(Runnable r, long delayMillis) {
        tmp_LogicHandler.postDelayed(r, delayMillis);
    }
    //thread handler end

    public static a_IOHandler get_tmp_IOHandler() {
        return tmp_IOHandler;
    }

    public static d_UIHandler get_tmp_UIHandler() {
        return tmp_UIHandler;
    }

    public static b_LogicHandler get_tmp_LogicHandler() {
        return tmp_LogicHandler;
    }

}
