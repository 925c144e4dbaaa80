package com.telvitor.browser.kklibrary.bean.base;

/**
 * 网络返回数据基类
 */
public class BaseResult {
}
