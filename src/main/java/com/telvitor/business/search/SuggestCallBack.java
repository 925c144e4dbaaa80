/*
 * Receives the string SuggestTask gets from NativeManager.addressInput2.
 */
package com.telvitor.business.search;

public interface SuggestCallBack {           // 输入建议回调接口
	public void onSuggest(String strJson);
}
