package com.telvitor.browser.downcenter_structure;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/** A download request: URL, headers, destination and network rules, turned into a downloads row. */
public class u_Request {
    private final Uri uri;
    private final List<Pair<String, String>> headers = new ArrayList<>();
    private String referer;
    private String mimeType;
    private String destination;
    private int allowedNetworkTypes;
    private boolean enabled = true;

    public u_Request(Uri uri) {
        if (uri == null) throw new IllegalArgumentException("null uri");
        this.uri = uri;
    }

    public void initHeaders() {
        headers.clear();
    }

    /** Headers with no value are not sent. */
    public u_Request addHeader(String name, String value) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) headers.add(Pair.create(name, value));
        return this;
    }

    public u_Request setReferer(String referer) {
        this.referer = referer;
        return this;
    }

    public u_Request setMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public u_Request setAllowedNetworkTypes(int types) {
        allowedNetworkTypes = types;
        return this;
    }

    /** A disabled request is stored paused (control 1). */
    public u_Request setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public u_Request setDestination(String folder, String name) {
        if (TextUtils.isEmpty(folder) || TextUtils.isEmpty(name)) throw new IllegalStateException("no destination");
        destination = folder.endsWith("/") ? folder + name : folder + "/" + name;
        return this;
    }

    /** The downloads row; each header goes as "http_header_N" = "name: value". */
    public ContentValues toContentValues() {
        ContentValues v = new ContentValues();
        v.put("uri", uri.toString());
        v.put("file", destination);
        v.put("mimetype", mimeType);
        v.put("referer", referer);
        v.put("allowed_network_types", allowedNetworkTypes);
        v.put("control", enabled ? 0 : 1);
        v.put("status", 190);
        v.put("visibility", 0);
        v.put("current_bytes", 0);
        v.put("total_bytes", -1);
        v.put("numfailed", 0);
        for (int i = 0; i < headers.size(); i++) {
            Pair<String, String> h = headers.get(i);
            v.put("http_header_" + i, h.first + ": " + h.second);
            if ("cookie".equalsIgnoreCase(h.first)) v.put("cookiedata", h.second);
            if ("User-Agent".equalsIgnoreCase(h.first)) v.put("useragent", h.second);
        }
        return v;
    }
}
