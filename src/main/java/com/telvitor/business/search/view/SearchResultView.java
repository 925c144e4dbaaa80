/*
 * Suggestion list for address-bar input. search posts a SuggestTask on the logic handler after 200
 * ms, replacing any pending one. The task's JSON comes back through SuggestCallBackImpl and is
 * moved to the UI handler. There it is parsed into RecommendInfo entries and given to
 * RecommendAdapter with the typed key, which the rows highlight. clear cancels the pending lookup
 * and empties the list.
 */
package com.telvitor.business.search.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telvitor.browser.R;
import com.telvitor.browser.history.g_IHistoryItemClick;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.interfaces.IHideIMListener;
import com.telvitor.business.search.SuggestCallBack;
import com.telvitor.business.search.SuggestTask;
import com.telvitor.business.search.SuggestUrl;
import com.telvitor.business.search.adapter.RecommendAdapter;
import com.telvitor.business.search.model.RecommendInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//输入建议结果视图
public class SearchResultView extends RelativeLayout{
	private SuggestCallBack theISuggestCallBack = new SuggestCallBackImpl(this);
	private Runnable theRunnable;
	/**
	 * The key the latest lookup was started for; when it is null or empty, an arriving result is
	 * shown as an empty list.
	 */
	private String theAddressBarEnterStr;
	private LayoutInflater theLayoutInflater;
	private ListView theListView;
	private RecommendAdapter theRecommendAdapter;
	private g_IHistoryItemClick theIHistoryItemClick;
	private SuggestUrl theISuggestUrl;
	private boolean isHasAddHeaderView;
	
	public SearchResultView(Context context) {
		this(context, null);
	}

	public SearchResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		theLayoutInflater = LayoutInflater.from(context);
		initLayout();
		initAdapter();
	}
	
	/**
	 * 初始化控件
	 */
	private void initLayout() {
		theLayoutInflater.inflate(R.layout.view_search_result,
				this);

		theListView = (ListView) findViewById(R.id.lv_result_part2);
		
	}
	
	/**
	 * 初始化适配器
	 */
	private void initAdapter() { 
		theRecommendAdapter = new RecommendAdapter(getContext());
	}
	
	public void setCallbacks(
			g_IHistoryItemClick theIHistoryItemClick,
			SuggestUrl theISuggestUrl) {
		this.theIHistoryItemClick = theIHistoryItemClick;
		this.theISuggestUrl = theISuggestUrl;
		
		theRecommendAdapter.setListeners(theIHistoryItemClick, theISuggestUrl);
	}
	
	private void updateList(List<RecommendInfo> list) {
		if (list == null) {
			list = new ArrayList<RecommendInfo>();
		}
		// The keyword is set before the list changes, so rows bound for the new list highlight the
		// same key.
		theRecommendAdapter.setKeyWords(theAddressBarEnterStr);
		theRecommendAdapter.changeListTo(list);
	}
	
	public void clear() {
		theAddressBarEnterStr = null;
		if (theRunnable != null) {
			e_ThreadManager.get_tmp_LogicHandler().removeCallbacks(theRunnable);
		}
		updateList(null);
	}
		
	/**
	 * The pending task is removed before the new one is posted, so when keys arrive less than 200
	 * ms apart only the last one is looked up. An empty key posts nothing, but a task already
	 * queued still runs, and onSuggest then shows an empty list because the stored key is empty.
	 */
	public void search(String key, boolean sparse) {
		theAddressBarEnterStr = key;
		if (!TextUtils.isEmpty(theAddressBarEnterStr)) {

			if (theAddressBarEnterStr.length() > 2048) { //> 2048 或更长,搜索 50 个字符
				theAddressBarEnterStr = theAddressBarEnterStr.substring(0, 50);
			}

			if (theRunnable != null) {
				e_ThreadManager.get_tmp_LogicHandler().removeCallbacks(theRunnable);
			}
			theRunnable = new SuggestTask(theAddressBarEnterStr, theISuggestCallBack);

			//搜索建议延迟 200 ms
			e_ThreadManager.get_tmp_LogicHandler().postDelayed(theRunnable, 200);
		}
	}
	
	/**
	 * 解析返回报文
	 * 
	 * @param json
	 */
	private void parseResult(String json) {
		// Expects an array of objects, each with "title" and "url". A missing field or bad JSON
		// stops parsing, but entries read before it are still shown; for example,
		// [{"title":"A","url":"u"},{"title":"B"}] yields one row.
		List<RecommendInfo> listInfo = new ArrayList<RecommendInfo>();
		try {
			JSONArray array = new JSONArray(json);

			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				String title = obj.getString("title");
				String url = obj.getString("url");
				RecommendInfo info = new RecommendInfo();
				info.mTitle = title;
				info.mUrl = url;
				listInfo.add(info);
			}

		} catch (Exception e) {
		}
		updateList(listInfo); //刷新
		setVisibility(View.VISIBLE);
	}
	
	public void setHideImListener(IHideIMListener listener) {
	}

	/**
	 * The flag keeps the header from being added twice. setAdapter comes after the header because
	 * ListView on older platform releases rejects headers added once an adapter is set.
	 */
	public void gotoAddHeaderView(View headerView){
		if (!isHasAddHeaderView) {
			theListView.addHeaderView(headerView);
			isHasAddHeaderView = true;
		}
		theListView.setAdapter(theRecommendAdapter);
	} 
	
	public void gotoRemoveHeaderView(View headerView) {
		theListView.removeHeaderView(headerView);
		isHasAddHeaderView = false;
	}
	
	/**
	 * 内部类
	 */
	class SuggestCallBackImpl implements SuggestCallBack {
        final SearchResultView mThis;

        SuggestCallBackImpl(SearchResultView s) {
            mThis = s;
        }

		/**
		 * Runs on whichever thread ran SuggestTask; the work is posted to the handler from
		 * get_tmp_UIHandler, so the adapter and view are touched there.
		 */
		public void onSuggest(final String json) {
			e_ThreadManager.get_tmp_UIHandler().post(new Runnable() {
				public void run() {
					if (TextUtils.isEmpty(json) || TextUtils.isEmpty(theAddressBarEnterStr)) {
						updateList(null);
					} else {
						parseResult(json);
					}
				}
			});
		}
		
	}
	
}
