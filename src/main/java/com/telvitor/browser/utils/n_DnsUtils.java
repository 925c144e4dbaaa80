package com.telvitor.browser.utils;

import com.telvitor.browser.manager.e_ThreadManager;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/** Warms the DNS cache for hosts the user is likely to open. */
public class n_DnsUtils {
    public static void prefetchHosts(List<String> hosts) {
        final List<String> copy = new ArrayList<>(hosts);
        e_ThreadManager.post_Fun_A(new Runnable() {
            public void run() {
                for (String host : copy) {
                    try {
                        if (host != null && host.length() > 0) InetAddress.getAllByName(host);
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }
}
