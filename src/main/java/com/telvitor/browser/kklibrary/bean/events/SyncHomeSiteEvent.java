package com.telvitor.browser.kklibrary.bean.events;

/**
 * 网址同步红点点击之后刷新
 */

public class SyncHomeSiteEvent {
}
