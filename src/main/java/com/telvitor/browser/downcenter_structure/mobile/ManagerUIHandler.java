package com.telvitor.browser.downcenter_structure.mobile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Turns ConnectivityMonitor's codes into listener calls: 100 all networks lost, 101 Wi-Fi/mobile
 * back while another network was up, 102 Wi-Fi/mobile up from nothing, 103 Wi-Fi/mobile lost while
 * another network stays, 104 only another network up.
 */
public class ManagerUIHandler extends Handler {
    /** The download manager's form. */
    public interface a_ManagerUIHandler {
        void onNetworkConnected();
        void onNetworkAvailable();
        void onNetworkLost();
        void onNetworkSuspended();
        void onIdle();
    }

    /** NetStatusManager's form. */
    public interface Listener {
        void onConnected();
        void onDisconnected();
        void onWifiConnected();
        void onMobileConnected();
        void onIdle();
    }

    private final Context context;
    private final Object listener;

    public ManagerUIHandler(Looper looper, Context context, Object listener) {
        super(looper);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (listener instanceof a_ManagerUIHandler) {
            a_ManagerUIHandler l = (a_ManagerUIHandler) listener;
            switch (msg.what) {
                case 100: l.onNetworkLost(); break;
                case 101: l.onNetworkAvailable(); break;
                case 102: l.onNetworkConnected(); break;
                case 103: l.onNetworkSuspended(); break;
                default: l.onIdle();
            }
        }
        if (listener instanceof Listener) {
            Listener l = (Listener) listener;
            switch (msg.what) {
                case 100: l.onDisconnected(); break;
                case 101:
                case 102:
                    l.onConnected();
                    if (Connectivity.isConnected(Connectivity.getWifiInfo(context))) l.onWifiConnected();
                    else l.onMobileConnected();
                    break;
                default: l.onIdle();
            }
        }
    }
}
