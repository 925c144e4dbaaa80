/*
 * Tracks the app's current language and nation in one process-wide instance and reacts when the
 * system locale changes. initLocale seeds the stored language, nation and region from a_AppEnv.
 * registerLocaleReceiver then listens for locale-change broadcasts, and each broadcast compares
 * the stored values with fresh ones through updateLocale. setContext must run before
 * registerLocaleReceiver, because the receiver is registered on that context. The record and
 * discard hooks are called with new and old values, but their bodies are empty.
 */
package com.telvitor.browser.push.ppp128c;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.telvitor.browser.env.a_AppEnv;

public class a_TopicManager {

    private static a_TopicManager instance; //  管理单例类

    private Context context;    //  上下文
    private String language;    //  语言
    private String nation;      //  国家
    private String region;

    /**
     * The stored fields are passed as the old values. Before initLocale runs they are null, so any
     * non-null new value counts as a change.
     */
    private BroadcastReceiver localeReceiver = new BroadcastReceiver() {    //  区域广播接收器
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {  //  如果是 区域 改变
                updateLocale(language, a_AppEnv.getLanguageStr(), nation, a_AppEnv.getNationStr());
            }
        }
    };

    /**
     *@作用：该方法负责获得 a_TopicManager 的单例
     **/
    public static a_TopicManager getInstance() {
        // The outer null test skips locking once the instance exists. The inner test stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (a_TopicManager.class) {
                if (instance == null) {
                    instance = new a_TopicManager();
                }
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    private boolean equalsNullable(Object a, Object b) {
        // This is equality that tolerates null: two nulls match, but null against "en" does not.
        return (a == null) ? (b == null) : a.equals(b);
    }

    //  空实现
    private void recordLocale(String loc) {
    }

    //  空实现
    private void discardLocale(String loc) {
    }

    private void updateLocale(String oldLang, String newLang,
                              String oldNation, String newNation) {
        // Language and nation are compared separately, so a change from en-US to en-GB touches
        // only nation. Region is never refreshed here; it keeps its initLocale value.
        if (!equalsNullable(oldLang, newLang)) {
            recordLocale(newLang);
            discardLocale(oldLang);
            language = newLang;
        }
        if (!equalsNullable(oldNation, newNation)) {
            recordLocale(newNation);
            discardLocale(oldNation);
            nation = newNation;
        }
    }

    public void registerLocaleReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        // The context must already be set; with a null context this call throws.
        context.registerReceiver(localeReceiver, filter);
    }

    public void initLocale() {
        String language = a_AppEnv.getLanguageStr();    //  获得 语言
        String nation = a_AppEnv.getNationStr();    //  获得 国家
        String region = a_AppEnv.getRegionStr();

        recordLocale(language); // 记录语言
        recordLocale(nation);   //  记录地区
        recordLocale(region);

        // The locals shadow the fields, so this is needed to store them.
        this.language = language;
        this.nation = nation;
        this.region = region;
    }

}
