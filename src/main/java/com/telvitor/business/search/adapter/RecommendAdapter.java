/*
 * List adapter that builds one RecommendItem per RecommendInfo. Whenever a row is bound, the
 * adapter gives it the current listeners and keyword before its data, so a keyword set through
 * setKeyWords reaches a row only when that row is next bound.
 */
package com.telvitor.business.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telvitor.browser.base.b_JZBaseAdapter;
import com.telvitor.browser.history.g_IHistoryItemClick;
import com.telvitor.business.search.SuggestUrl;
import com.telvitor.business.search.model.RecommendInfo;

//搜索视图，推荐列表适配器
public class RecommendAdapter extends b_JZBaseAdapter<RecommendInfo>{

	private g_IHistoryItemClick historyItemClick;
	private SuggestUrl suggestUrl;
	private String keyWords;
	
	public RecommendAdapter(Context context) {
		super(context);
	}
	
	public void setKeyWords(String keyWords){
		this.keyWords = keyWords;
	}
	
	public void setListeners(g_IHistoryItemClick historyItemClick,SuggestUrl suggestUrl){
		this.historyItemClick = historyItemClick;
		this.suggestUrl = suggestUrl;
	}

	@Override
	public View newFileItem(Context context,
			RecommendInfo entity, ViewGroup parent, int position) {
		return new RecommendItem(context);
	}

	@Override
	public void wantUpdateUIS(View itemView, int position,
			RecommendInfo entity) {
		// The cast assumes the row came from newFileItem. Listeners and keyword go first because
		// setData reads the keyword to decide whether to start highlighting.
		RecommendItem initItem = (RecommendItem)itemView;
		initItem.setListeners(historyItemClick, suggestUrl, keyWords);
		initItem.setData(entity);
	}

}
