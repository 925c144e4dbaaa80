package com.telvitor.browser.common.config;

import com.telvitor.browser.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class b_ConfigDefine {

	/**
	 * LinkedHashMap keeps insertion order, so iterating lists engines sogou, so360, shenma, bing,
	 * yahoo, baidu. Each array is {drawable id, string id} and must keep that index order.
	 */
	public static final Map<String, int[]> map_searchList_IconAndName = new LinkedHashMap<String, int[]>() {
		{
			put("sogou", new int[] { R.drawable.sogou_search, R.string.setting_search_engine_sogou });
			put("so360", new int[] { R.drawable.so360_search, R.string.setting_search_engine_so360 });
			put("shenma", new int[] { R.drawable.shenma_search, R.string.setting_search_engine_shenma });
			put("bing", new int[] { R.drawable.bing, R.string.setting_search_engine_bing });
			put("yahoo", new int[] { R.drawable.yahoo, R.string.setting_search_engine_yahoo });
			put("baidu", new int[] { R.drawable.baidu_search, R.string.setting_search_engine_baidu });
		}
	};

	/**
	 * These are key names. Changing one means values stored under the old name are no longer
	 * found.
	 */
	public static String str_token = "token";
	public static String str_updatestatus = "updatestatus";
	public static String str_desc = "desc";
	public static String str_url = "url";
	public static String str_md5 = "md5";
	public static String str_updateLastTime = "updateLastTime";

	public static String str_test_NoUSE = "abcdefg000111";//存放测试数据的

	public static String str_goback_or_gofoward = "goback_or_gofoward";

}
