/*
 * Builds a database SystemNews from a received push, taking its title and URL and stamping it with
 * the current time.
 */
package com.telvitor.browser.push;

import com.telvitor.browser.kklibrary.bean.db.PushedSystemNews;
import com.telvitor.browser.kklibrary.bean.db.SystemNews;

import java.util.Date;

/* 将接收到的推送消息转换成为数据库中的系统消息
* */
public class a_Converter {

    /**
     * The en argument is not read, and the received time is the moment of conversion.
     */
    public static SystemNews convertPushedNews(String en,PushedSystemNews pushedNews){
        return new SystemNews(pushedNews.getTitle(), pushedNews.getUrl(), new Date());
    }
}
