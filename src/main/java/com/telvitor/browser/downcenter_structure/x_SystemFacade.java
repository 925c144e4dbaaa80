package com.telvitor.browser.downcenter_structure;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class x_SystemFacade {
    private Context context;

    public x_SystemFacade(Context context) {
        this.context = context;
    }

    /**
     * Returns the current system time, in milliseconds.
     */
    public long getLastmod_ForDown() {
        return System.currentTimeMillis();
    }


    /**
     * Returns the current active network, or null if there is none.
     */
    public NetworkInfo getNetworkInfo() {
        // This can return null when no service is available, or when there is no active network.
        ConnectivityManager connectivity = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {

            return null;
        }
        return connectivity.getActiveNetworkInfo();
    }

    /**
     * Total number of bytes on this network; not tracked, always 0.
     */
    public Long getTotalBytes() {


        return 0l;
    }

    /**
     * Number of bytes so far on this network; not tracked, always 0.
     */
    public Long getCurrentBytes() {


        return 0l;
    }
}
