/*
 * Callback that receives a keyword together with its highlighted text.
 */
package com.telvitor.business.search;

// 关键词高亮接口
public interface HighlightCallBack {
	public void onHighlight(String keyword, String str);
}
