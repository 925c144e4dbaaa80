/*
 * Runnable that finds every case-insensitive occurrence of a keyword in a text, wraps each one in
 * an orange bold font tag, and passes the marked-up text to a HighlightCallBack. The keyword is
 * passed along too, so the receiver can check that it is still current.
 */
package com.telvitor.business.search;

import android.text.TextUtils;

public class HighlightTask implements Runnable{
	private String strSource;
	private String searchKeyWords;
	private HighlightCallBack mCallBack;
	
	public HighlightTask(String message,String keyWords,HighlightCallBack callback){
		strSource = message;
		searchKeyWords = keyWords;
		mCallBack = callback;
	}

	public void run() {
		// Nothing is reported when the text or keyword is empty or no callback is set; strSource
		// is overwritten with the marked-up text.
		if (!TextUtils.isEmpty(strSource) && !TextUtils.isEmpty(searchKeyWords)
				&& mCallBack != null) {
			strSource = addColorForKeyWords();
			mCallBack.onHighlight(searchKeyWords, strSource);
		}
	}
	
	/**
	 * For source "Java java" and keyword "JA" the result is tagged "Ja", then "va ", then tagged
	 * "ja", then "va". Matching ignores case, but the copied pieces keep the source's own letters.
	 */
	private String addColorForKeyWords() {
		int index;
		int offest;

		StringBuilder sb = new StringBuilder();
		String subStr = searchKeyWords.toLowerCase();
		String unSubStr = strSource.toLowerCase();

		offest = 0;
		while (offest < unSubStr.length()) {
			index = unSubStr.indexOf(subStr, offest);
			if (index < 0) {
				sb.append(strSource.substring(offest));
				break;
			}
			sb.append(strSource.substring(offest, index));
			sb.append("<font color=\"#FFA500\"><b>");
			offest = index;
			index = offest + subStr.length();
			sb.append(strSource.substring(offest, index));
			sb.append("</b></font>");
			offest = index;
		}
		return sb.toString();
	}
}
