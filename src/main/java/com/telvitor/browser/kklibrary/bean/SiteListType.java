package com.telvitor.browser.kklibrary.bean;

/**
 * 站点列表类型
 */
public class SiteListType {
    /**
     * These values are distinct; custom sites use 0 and recommended sites use 1.
     */
    public static final int TYPE_RECOMMAND = 1;//推荐常用网址
    public static final int TYPE_CUSTOM = 0;//自定义常用网址
    public static final int TYPE_VIDEO = 2;//视频
    public static final int TYPE_SOCIETY = 3;//社区
    public static final int TYPE_NEWS = 4;//新闻
    public static final int TYPE_GAME = 5;  //游戏
    public static final int TYPE_SPORTS = 6;//体育
    public static final int TYPE_MUSIC = 7; //音乐
    public static final int TYPE_SHOPPING = 8; //购物
    public static final int TYPE_LIFE = 9;  //生活
}
