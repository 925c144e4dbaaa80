package com.telvitor.browser.downcenter.savedpage;

import com.telvitor.browser.bean.BaseFileClass;

import java.io.File;

/**
 * One saved page shown as a list row.
 */
public class b_SavedPageNode extends BaseFileClass {
	/**
	 * The .desc file is looked up beside this path.
	 */
	public File file;// 文件夹位置
	public String fileName;// 名称
	public long fileSize;// 文件大小
}
