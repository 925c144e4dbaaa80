/*
 * Builds and recognises search URLs from a search-engine list stored as JSON by a_ConfigManager,
 * and keeps that list and the chosen engine index up to date with the server. Most methods parse
 * the saved "last list" again on each call and read the engine index from the config, so they
 * share no parsed state. Only initSearchEngines fills the static list. It loads the saved or
 * built-in list, posts an IO task that picks the default engine and then saves the list as the
 * last list, and asks the server for a newer list and version for the next start.
 */
package com.telvitor.browser.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.common.config.b_ConfigDefine;
import com.telvitor.browser.history.j_MyUrlUtil;
import com.telvitor.browser.homecenter.customlogo.c_JsonParser;
import com.telvitor.browser.kklibrary.bean.SearchEngineList;
import com.telvitor.browser.kklibrary.bean.base.Result;
import com.telvitor.browser.kklibrary.network.api.a_Api;
import com.telvitor.browser.library.ppp126b.b_ListUtils;
import com.telvitor.browser.library.ppp126b.e_SystemUtils;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.ppp118f.a_Statistics;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 搜索引擎处理工具类
 */
public class z_SearchUtils {

    private static final String theClassSimpleName = "z_SearchUtils";         // 类名

    /**
     * Set only by initSearchEngines and read by the task it posts. If parsing throws, the field
     * keeps its earlier value, which is null on the first call.
     */
    private static SearchEngineList theSearchEngineList;           // 搜索引擎接替器

    /**
     * 获取包含搜索关键字的搜索链接地址
     * @param keyword      需要搜索的关键字
     * @param context      （未使用，方便以后使用）
     * @return             返回搜索链接
     */
    public static String getSearchUrlContainsKeyword(String keyword, Context context) {
        // URL-encoding turns spaces into "+" and non-ASCII characters into percent-escaped UTF-8
        // bytes, so "a b" becomes "a+b".
        try {
            keyword = URLEncoder.encode(keyword, "UTF-8");
        } catch (Exception e) {
            // 编码失败时使用原始关键字
        }
        // The encoded keyword is appended straight after the URL from joinUrl_FullPath. That URL
        // ends with the engine's keyword parameter given an empty value, so the keyword becomes
        // that parameter's value.
        return String.format("%s%s", joinUrl_FullPath(context), keyword);
    }

    /**
     * Returns the current engine's base URL with its extra parameters and then its keyword
     * parameter (empty value) joined on, or null when no list is saved or it is empty.
     */
    public static String joinUrl_FullPath(Context context) {
        String stringGetSearchList = a_ConfigManager.getInstance().GET_search_engine_last_list();
        SearchEngineList searchEngineList = new Gson().fromJson(stringGetSearchList, SearchEngineList.class);
        int Get_Search_Engine_Index = a_ConfigManager.getInstance().Get_Search_Engine_Index();// 当前被使用的搜索引擎index

        if (searchEngineList == null || b_ListUtils.isNullOrSizeZero(searchEngineList.getDataList())) {
            return null;
        }

        // The stored index is applied to the list in its saved order, with no sorting here.
        SearchEngineList.DataListBean dataListBean = searchEngineList.getDataList().get(Get_Search_Engine_Index);
        String url = dataListBean.getUrl();
        if (!b_ListUtils.isNullOrSizeZero(dataListBean.getParamMap())) {
            List<SearchEngineList.DataListBean.ParamMapBean> paramMap = dataListBean.getParamMap();
            // The first extra parameter is taken out of the list so it is joined with appendFirstParam
            // and not again by the loop. The list was parsed anew at the top of this call, so the
            // removal does not change the stored JSON.
            SearchEngineList.DataListBean.ParamMapBean paramMapBean0 = paramMap.remove(0);
            url = a_Statistics.appendFirstParam(url, paramMapBean0.getName(), paramMapBean0.getValue());
            for (SearchEngineList.DataListBean.ParamMapBean mapBean : paramMap) {
                // Names marked with "#" are joined through appendFragmentParam with the "#" stripped. All
                // other names go through appendParam.
                if (mapBean.getName().contains("#")) {
                    url = a_Statistics.appendFragmentParam(url, mapBean.getName().replace("#", ""), mapBean.getValue());
                } else {
                    url = a_Statistics.appendParam(url, mapBean.getName(), mapBean.getValue());
                }
            }

            // The keyword parameter is joined last so that callers can append the keyword text at
            // the very end. A "#" in its name selects appendFragmentParam, as for the extra
            // parameters.
            if (dataListBean.getEngineKeyWord().contains("#")) {
                url = a_Statistics.appendFragmentParam(url, dataListBean.getEngineKeyWord().replace("#", ""), "");
            } else {
                url = a_Statistics.appendParam(url, dataListBean.getEngineKeyWord(), "");
            }

        } else {
            // With no extra parameters, the keyword parameter is the only one, so it is joined
            // with appendFirstParam like the first parameter above.
            url = a_Statistics.appendFirstParam(url, dataListBean.getEngineKeyWord(), "");
        }

        return url;
    }

    /**
     * 获取当前使用的搜索引擎名
     * @return               返回当前使用的搜索引擎名
     */
    public static String getCurrentEngineName() {
        String stringGetSearchList = a_ConfigManager.getInstance().GET_search_engine_last_list();   // 获取保存的搜索引擎列表
        SearchEngineList searchEngineList = new Gson().fromJson(stringGetSearchList, SearchEngineList.class);
        int Get_Search_Engine_Index = a_ConfigManager.getInstance().Get_Search_Engine_Index();      // 当前使用的搜索引擎index
        // Starts as "" so that a missing list, or a NullPointerException while reading the entry,
        // yields an empty name.
        String strReturn = "";
        if (searchEngineList == null || b_ListUtils.isNullOrSizeZero(searchEngineList.getDataList())) {
            return strReturn;
        }
        try {
            strReturn = searchEngineList.getDataList().get(Get_Search_Engine_Index).getEngineName();
        } catch (NullPointerException e) {
            e.printStackTrace();
            return strReturn;
        }

        return strReturn;
    }

    /**
     * 获取搜索引擎搜索关键字在链接中的值
     * @param strUrl        链接
     * @return              返回链接中的搜索关键字
     */
    public static String getSearchKeywordValue(String strUrl) {
        String stringGetSearchList = a_ConfigManager.getInstance().GET_search_engine_last_list();
        SearchEngineList searchEngineList = new Gson().fromJson(stringGetSearchList, SearchEngineList.class);

        // findEngineIndex sorts the parsed list in place. The index it returns and the lookup at
        // the get call below therefore both refer to the sorted order.
        int currentEngineIndex = findEngineIndex(strUrl, searchEngineList);

        // If the URL cannot be turned into a map the result is "", while a missing or empty engine
        // list gives null. Callers must handle both.
        Map<String, String> map = j_MyUrlUtil.changeToMapFormat(strUrl);
        if (map == null) {
            return "";
        }

        if(searchEngineList == null || b_ListUtils.isNullOrSizeZero(searchEngineList.getDataList())){
            return null;
        }
        String engineKeyWord = searchEngineList.getDataList().get(currentEngineIndex).getEngineKeyWord();
        if (engineKeyWord.contains("#")) {
            engineKeyWord = engineKeyWord.replace("#", "");
        }
        // The value is looked up under the engine's keyword name with any "#" removed. For
        // example, if the keyword is "q" and the map holds q=abc, the result is "abc".
        return map.get(engineKeyWord);
    }

    /**
     * Sorts the list by DataListBean's natural order, then scans every entry. The last entry whose
     * URL shares a domain with strUrl wins. The result is 0 when the list is null or empty, when
     * nothing matches, or when an exception is thrown.
     */
    private static int findEngineIndex(String strUrl, SearchEngineList searchEngineList) {
        int currentEngineIndex = 0;
        try {
            if (searchEngineList != null) {
                if (b_ListUtils.isNullOrSizeZero(searchEngineList.getDataList())) {
                    return currentEngineIndex;
                }
                Collections.sort(searchEngineList.getDataList());

                for (int i = 0, size = searchEngineList.getDataList().size(); i < size; i++) {
                    SearchEngineList.DataListBean bean = searchEngineList.getDataList().get(i);
                    if (isSameDomain(bean.getUrl(), strUrl)) {
                        currentEngineIndex = i;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentEngineIndex;
    }

    public static boolean isSearchEngineUrl(String url) {

        // If parsing throws, this stays null and the method returns false.
        SearchEngineList searchEngineList = null;
        try {
            searchEngineList = c_JsonParser.changeFromJson2(a_ConfigManager.getInstance().GET_search_engine_last_list(), SearchEngineList.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean flag = false;

        if (searchEngineList != null && !b_ListUtils.isNullOrSizeZero(searchEngineList.getDataList())) {
            List<SearchEngineList.DataListBean> list = searchEngineList.getDataList();
            for (SearchEngineList.DataListBean bean : list) {
                // Because && binds tighter than ||, an entry matches when its redirect URL shares
                // the domain, or when its URL shares the domain and the URL text contains the
                // keyword name. For example, keyword "q" on the same domain gives true. The loop
                // does not stop early, but any match sets the flag.
                if ((isSameDomain(bean.getRedirectUrl(), url))|| isSameDomain(bean.getUrl(), url) && url.contains(bean.getEngineKeyWord())) {
                    flag = true;
                }
            }
        }

        return flag;

    }

    /**
     * 默认搜索引擎
     * @param searchEngineList
     */
    private static void updateDefaultSearchEngine(SearchEngineList searchEngineList) {
        List<SearchEngineList.DataListBean> local_dataList = searchEngineList.getDataList();
        // The copy is a new list holding the same bean objects. setIsDefault on its items
        // therefore also changes the beans inside searchEngineList, so the flags reach the JSON
        // saved below even when the copy is not set back.
        List<SearchEngineList.DataListBean> copyOfTheDataNeededToBeSaved = new ArrayList<>(local_dataList);  // 本地存储的搜索引擎列表副件，清空dataList，暂存重新排序后的列表
        // Taken before the loop resets flags to "0". Computed afterwards, a list with no match
        // would have every flag at "0" and the lookup would fall back to 0.
        int index_DefaultSearchEngine = getIndex_DefaultSearchEngine(searchEngineList);  // 来自服务端默认搜索引擎的Index
        // These read the last saved list, not searchEngineList, to find the engine in use, once,
        // before the loop below stores a new index.
        String url = joinUrl_FullPath(KKApp.getKKApp());
        String currentEngineName = getCurrentEngineName();
        boolean flagCurrentEngineIsDefault = false;
        // Each entry matching the current engine by domain or by name is marked "1" and its index
        // stored, and every other entry is marked "0". When several entries match, the last stored
        // index wins. Any exception returns without saving anything.
        for (int i = 0; i < local_dataList.size(); i++) {
            try {
                SearchEngineList.DataListBean itemLocalBean = local_dataList.get(i);
                if (isSameDomain(itemLocalBean.getUrl(), url) || itemLocalBean.getEngineName().equals(currentEngineName)) { // 当前的搜索引擎和本地列表中的数据匹配
                    if (itemLocalBean.getIsDefault().equals("0")) {
                        copyOfTheDataNeededToBeSaved.get(i).setIsDefault("1");
                    }
                    // The index is stored even when the matched entry was already marked default,
                    // as its position may differ from the stored one.
                    a_ConfigManager.getInstance().Set_Search_Engine(i, true);
                    flagCurrentEngineIsDefault = true;
                } else {
                    copyOfTheDataNeededToBeSaved.get(i).setIsDefault("0");
                }
            } catch (Exception e) {
                return;
            }
        }
        if (!flagCurrentEngineIsDefault) {                  // 当前引擎不是本地列表中的引擎，采用服务端默认引擎
            // If nothing matched, the server's default engine is marked and selected. This is the
            // first entry flagged "1" before the loop, or entry 0 if none was flagged.
            copyOfTheDataNeededToBeSaved.get(index_DefaultSearchEngine).setIsDefault("1");
            a_ConfigManager.getInstance().Set_Search_Engine(index_DefaultSearchEngine, true);
        } else {
            searchEngineList.setDataList(copyOfTheDataNeededToBeSaved);
        }

        try {
            // Saved as the search-engine list, not as the last list. The posted task in
            // initSearchEngines saves the last list itself.
            a_ConfigManager.getInstance().SET_search_engine_list(c_JsonParser.changeToJson(searchEngineList)); // 保存本次修改过的搜索引擎列表
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the index of each entry flagged "1". With several flagged, the last one wins; with
     * none, the stored index is left unchanged.
     */
    private static void gotoSetDefaultSearchEngine(SearchEngineList searchEngineList) {
        List<SearchEngineList.DataListBean> local_dataList = searchEngineList.getDataList();

        for (int i = 0; i < local_dataList.size(); i++) {
            if ("1".equals(local_dataList.get(i).getIsDefault())) {
                a_ConfigManager.getInstance().Set_Search_Engine(i, true);
            }
        }
    }

    /**
     * 是否是相同域名
     *
     * @param nativeUrl    本地URL
     * @param api_ListUrl  接口返回的URL
     */
    public static boolean isSameDomain(String nativeUrl, String api_ListUrl) {
        return j_MyUrlUtil.isSameDomainName(nativeUrl, api_ListUrl);
    }

    /**
     * True for operator "460" or "461", or when the operator is empty, the locale country is "CN"
     * and the app language is "zh".
     */
    private static boolean isInChinaArea() {
        String operator = e_SystemUtils.getNetworkOperator(KKApp.getKKAppContext());
        String language = e_SystemUtils.getLocaleCountry();
        String appLanguage = e_SystemUtils.getAppLanguage();
        switch (operator) {
            case "460":
            case "461":
                return true;
        }
        return "".equals(operator) && "CN".equals(language) && "zh".equals(appLanguage);
    }

    public static void initSearchEngines(final a_ConfigManager configManager) {

        String searchEngineOldList;
        // A previously saved list is preferred. Otherwise the built-in JSON is used: six entries,
        // where only the sixth is flagged isDefault "1" and some entries carry paramMap extras.
        if (configManager.GET_search_engine_list() != null && !configManager.GET_search_engine_list().isEmpty()) {
            searchEngineOldList = configManager.GET_search_engine_list();
        } else {
            searchEngineOldList = "{\"dataList\":[{\"engineKeyWord\":\"keyword\",\"engineName\":\"sogou\",\"enginePic\":\"http://icons.example/kiki/searchEngine/searchIcon/sogou_search.png\",\"enginePosition\":\"1\",\"id\":1,\"isDefault\":\"0\",\"redirectUrl\":\"\",\"url\":\"https://m.sogou.com/web/searchList.jsp?\"},{\"engineKeyWord\":\"q\",\"engineName\":\"so360\",\"enginePic\":\"http://icons.example/kiki/searchEngine/searchIcon/so360_search.png\",\"enginePosition\":\"2\",\"id\":2,\"isDefault\":\"0\",\"paramMap\":[{\"name\":\"srcg\",\"value\":\"YOUR_SO360_SRCG\"},{\"name\":\"src\",\"value\":\"home\"}],\"redirectUrl\":\"\",\"url\":\"https://m.so.com/s?\"},{\"engineKeyWord\":\"q\",\"engineName\":\"shenma\",\"enginePic\":\"http://icons.example/kiki/searchEngine/searchIcon/shenma_search.png\",\"enginePosition\":\"3\",\"id\":3,\"isDefault\":\"0\",\"paramMap\":[{\"name\":\"from\",\"value\":\"YOUR_SHENMA_FROM\"}],\"redirectUrl\":\"\",\"url\":\"https://yz.m.sm.cn/s?\"},{\"engineKeyWord\":\"q\",\"engineName\":\"Bing\",\"enginePic\":\"http://icons.example/kiki/searchEngine/searchIcon/bing.png\",\"enginePosition\":\"4\",\"id\":4,\"isDefault\":\"0\",\"redirectUrl\":\"\",\"url\":\"http://cn.bing.com/search?\"},{\"engineKeyWord\":\"p\",\"engineName\":\"Yahoo\",\"enginePic\":\"http://icons.example/kiki/searchEngine/searchIcon/yahoo.png\",\"enginePosition\":\"5\",\"id\":5,\"isDefault\":\"0\",\"redirectUrl\":\"\",\"url\":\"https://search.yahoo.com/search?\"},{\"engineKeyWord\":\"wd\",\"engineName\":\"Baidu\",\"enginePic\":\"http://icons.example/kiki/searchEngine/searchIcon/baidu_search.png\",\"enginePosition\":\"6\",\"id\":6,\"isDefault\":\"1\",\"paramMap\":[{\"name\":\"ie\",\"value\":\"UTF-8\"},{\"name\":\"from\",\"value\":\"YOUR_BAIDU_FROM\"}],\"redirectUrl\":\"\",\"url\":\"https://m.baidu.com/s?\"}],\"version\":\"1487227038452\"}";
        }
        try {
            theSearchEngineList = c_JsonParser.changeFromJson2(searchEngineOldList, SearchEngineList.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs when parsing failed or no server version is saved. Traced through both branches,
        // the modified flag is set whenever the stored index is not 5. For example, index 3 sets
        // it in either branch, and index 5 sets it in neither.
        if (theSearchEngineList == null || "".equals(configManager.GET_search_engine_v())) {
            if ("ru".equalsIgnoreCase(e_SystemUtils.getAppLanguage()) && 3 == configManager.Get_Search_Engine_Index()) {
                configManager.SET_search_engine_modified();
            } else if (configManager.Get_Search_Engine_Index() != 5) {
                configManager.SET_search_engine_modified();
            }
        }
        if (theSearchEngineList != null && !b_ListUtils.isNullOrSizeZero(theSearchEngineList.getDataList())) {
            final String finalSearchEngineOldList = searchEngineOldList;
            // The task runs later on the IO handler. It chooses the default first, because
            // updateDefaultSearchEngine reads the previous last list through joinUrl_FullPath and
            // getCurrentEngineName. Only after that does it store the list text read above as the
            // new last list.
            e_ThreadManager.get_tmp_IOHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (configManager.GET_search_engine_modified()) {
                        updateDefaultSearchEngine(theSearchEngineList);
                    } else {
                        gotoSetDefaultSearchEngine(theSearchEngineList);
                    }
                    configManager.SET_search_engine_last_list(finalSearchEngineOldList);
                }
            });
        }

        //请求服务器搜索引擎,并更新

        a_Api.getInstance_a_Api()
                .searchEngineList(configManager.GET_search_engine_v())
                .enqueue(new Callback<Result<SearchEngineList>>() {

                    // The version is stored whenever data arrives, but the list JSON only when it
                    // has entries. This call has already read the saved list, so the new list
                    // takes effect on the next initSearchEngines.
                    @Override
                    public void onResponse(Call<Result<SearchEngineList>> call, Response<Result<SearchEngineList>> response) {
                        if (response == null || response.body() == null) {
                            return;
                        }
                        Result<SearchEngineList> responseData = response.body();
                        SearchEngineList list = responseData.getData();
                        if (list != null) {
                            configManager.SET_search_engine_v(responseData.getData().getVersion());
                            if (!b_ListUtils.isNullOrSizeZero(list.getDataList())) {
                                try {
                                    configManager.SET_search_engine_list(c_JsonParser.changeToJson(list));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<SearchEngineList>> call, Throwable e) {
                        // Clearing the version makes the next initSearchEngines take the check
                        // above, which sets the modified flag unless the index is 5.
                        configManager.SET_search_engine_v("");
                    }
                });
    }

    /**
     * Returns the index of the first entry flagged "1". It returns 0 when the list is empty or no
     * entry is flagged.
     */
    private static int getIndex_DefaultSearchEngine(SearchEngineList dataList) {
        if (b_ListUtils.isNullOrSizeZero(dataList.getDataList())) {
            return 0;
        }
        for (int listIndex = 0; listIndex < dataList.getDataList().size(); listIndex++) {
            SearchEngineList.DataListBean bean = dataList.getDataList().get(listIndex);
            if ("1".equals(bean.getIsDefault())) {
                return listIndex;
            }
        }
        return 0;
    }

    /**
     * 根据搜索引擎名找到对应的icon图标
     */
    public static int getEndineIcon_BySearchEngineName(String searchEngineName) {
        // The lower-cased name is the key. Element 0 of the mapped array is the icon resource. A
        // null or unknown name gets the default drawable.
        if( searchEngineName != null && b_ConfigDefine.map_searchList_IconAndName.containsKey(searchEngineName.toLowerCase()))
            return b_ConfigDefine.map_searchList_IconAndName.get(searchEngineName.toLowerCase())[0];//搜索引擎英文小写名对应
        return R.drawable.engin_default_bg;
    }

    /**
     * 根据搜索引擎名找到对应的要显示的搜索引擎名称
     */
    public static String getEndineNameForShow_BySearchEngineName(String searchEngineName) {
        // Element 1 of the mapped array is a string resource for the shown name. A null name
        // throws here, which is caught, and the method then returns "". An unknown name is
        // returned as given.
        try{
            if( b_ConfigDefine.map_searchList_IconAndName.containsKey(searchEngineName.toLowerCase()))//包含,则转换成中文名
                return KKApp.getKKAppContext().getResources().getString(b_ConfigDefine.map_searchList_IconAndName.get(searchEngineName.toLowerCase())[1]);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return searchEngineName == null ? "" : searchEngineName;
    }

}
