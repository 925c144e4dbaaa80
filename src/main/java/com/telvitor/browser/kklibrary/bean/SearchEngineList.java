package com.telvitor.browser.kklibrary.bean;

import java.util.List;

/**
 * Search engine list (Gson; see z_SearchUtils' built-in JSON). Engines sort by enginePosition.
 */
public class SearchEngineList {
    private String version;
    private List<DataListBean> dataList;

    public String getVersion() { return version; }
    public List<DataListBean> getDataList() { return dataList; }
    public void setDataList(List<DataListBean> dataList) { this.dataList = dataList; }

    public static class DataListBean implements Comparable<DataListBean> {
        private int id;
        private String engineName;
        private String enginePic;
        private String enginePosition;
        private String engineKeyWord;
        private String isDefault;
        private String redirectUrl;
        private String url;
        private List<ParamMapBean> paramMap;

        public String getEngineName() { return engineName; }
        public String getEnginePic() { return enginePic; }
        public String getEngineKeyWord() { return engineKeyWord; }
        public String getIsDefault() { return isDefault; }
        public void setIsDefault(String isDefault) { this.isDefault = isDefault; }
        public String getRedirectUrl() { return redirectUrl; }
        public String getUrl() { return url; }
        public List<ParamMapBean> getParamMap() { return paramMap; }

        @Override
        public int compareTo(DataListBean other) {
            return Integer.compare(Integer.parseInt(enginePosition), Integer.parseInt(other.enginePosition));
        }

        public static class ParamMapBean {
            private String name;
            private String value;

            public String getName() { return name; }
            public String getValue() { return value; }
        }
    }
}
