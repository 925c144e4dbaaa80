/*
 * Plain holder for one suggestion's title and URL, filled from parsed JSON.
 */
package com.telvitor.business.search.model;

public class RecommendInfo{

	/**
	 * 标题
	 */
	public String mTitle;

	/**
	 * url
	 */
	public String mUrl;

}
