package com.telvitor.browser.utils;

import android.content.Context;

import com.telvitor.browser.library.ppp126b.c_NetWorkUtils;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class s_NetworkUtils {

    public static boolean checkNetworkStatus(Context context) {
        return c_NetWorkUtils.isConnectedOrConnecting_Network(context);
    }

    public static boolean isWifiConnected(Context context) {
        return c_NetWorkUtils.isWiFiType(context);
    }

    /** The system HTTP proxy of the current network, or null for a direct connection. */
    @SuppressWarnings("deprecation")
    public static HttpHost getProxy(Context context) {
        String host = android.net.Proxy.getHost(context);
        int port = android.net.Proxy.getPort(context);
        return host == null || port <= 0 ? null : new HttpHost(host, port);
    }

    /** An HttpClient with 20 s connect and 30 s read timeouts, going through the proxy if given. */
    @SuppressWarnings("deprecation")
    public static HttpClient createHttpClient(HttpHost proxy) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 20000);
        HttpConnectionParams.setSoTimeout(params, 30000);
        if (proxy != null) {
            params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        }
        return new DefaultHttpClient(params);
    }

    /**
     * GETs url from byte start (to byte end when end > 0) into out, with the extra headers if any.
     * Returns the bytes written, or 0 on a non-2xx answer, on a ranged request not answered with 206,
     * or when more than maxBytes arrive.
     */
    public static int downloadToStream(HttpClient client, String url, OutputStream out, long start,
                                 Header[] headers, long maxBytes, long end) throws IOException {
        HttpGet get = new HttpGet(url);
        if (start > 0 || end > 0) {
            get.addHeader("Range", "bytes=" + start + "-" + (end > 0 ? String.valueOf(end) : ""));
        }
        if (headers != null) {
            for (Header header : headers) {
                get.addHeader(header);
            }
        }
        HttpResponse response = client.execute(get);
        int code = response.getStatusLine().getStatusCode();
        HttpEntity entity = response.getEntity();
        if (code < 200 || code >= 300 || ((start > 0 || end > 0) && code != 206) || entity == null) {
            get.abort();
            return 0;
        }
        InputStream in = entity.getContent();
        try {
            byte[] buffer = new byte[8192];
            long total = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                total += n;
                if (total > maxBytes) {
                    get.abort();
                    return 0;
                }
                out.write(buffer, 0, n);
            }
            return (int) total;
        } finally {
            in.close();
        }
    }
}
