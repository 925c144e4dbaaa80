package com.telvitor.browser.kklibrary.bean;

/**
 * Server answer of updateApk: updateStatus 0 = none, 1 = update, and the new apk's data.
 */
public class UpdateApkInfo {
    private int updateStatus;
    private Data data;

    public int getUpdateStatus() { return updateStatus; }
    public Data getData() { return data; }

    public static class Data {
        private String desc;
        private String url;
        private String md5;
        private long updateTime;

        public String getDesc() { return desc; }
        public String getUrl() { return url; }
        public String getMd5() { return md5; }
        public long getUpdateTime() { return updateTime; }
    }
}
