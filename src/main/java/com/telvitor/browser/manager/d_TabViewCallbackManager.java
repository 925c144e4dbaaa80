/*
 * Holds process-wide references to the delegates and listeners that tab web views use for JS
 * callbacks, downloads, client and chrome events, long-press and touch. Setters store a reference
 * and getters hand it back unchanged, so a getter returns null until its setter has run. release
 * asks the chrome delegate to leave full screen, then clears the JS, download, web-view-client and
 * chrome delegates and drops the singleton, so the next getInstance builds a new, empty manager.
 */
package com.telvitor.browser.manager;

import android.view.View;

import com.telvitor.browser.interfaces.af_ITouchListener;
import com.telvitor.browser.interfaces.am_IWebChromeClientDelegate;
import com.telvitor.browser.interfaces.ao_IWebViewClientDelegate;
import com.telvitor.browser.interfaces.g_IDownloadDelegate;
import com.telvitor.browser.interfaces.o_IJsCallbackDelegate;

public class d_TabViewCallbackManager
{
    private static d_TabViewCallbackManager instance; //单例模式
    private o_IJsCallbackDelegate jsCallbackDelegate;
    private g_IDownloadDelegate downloadDelegate;
    private ao_IWebViewClientDelegate webViewClientDelegate;
    private am_IWebChromeClientDelegate webChromeClientDelegate;
    private View.OnLongClickListener longClickListener;
    private af_ITouchListener touchListener;

    private d_TabViewCallbackManager(){

    }

    public static d_TabViewCallbackManager getInstance(){
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (d_TabViewCallbackManager.class) {
                if (instance == null) {
                    instance = new d_TabViewCallbackManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置webView JsInterface回调代理
     */
    public void setJsCallbackDelegate(o_IJsCallbackDelegate delegate){
        jsCallbackDelegate = delegate;
    }

    /**
     * 设置webView download回调代理
     */
    public void setDownloadDelegate(g_IDownloadDelegate delegate){
        downloadDelegate = delegate;
    }

    /**
     * 设置webView WebViewClient事件回调代理
     */
    public void setWebViewClientDelegate(ao_IWebViewClientDelegate delegate){
        webViewClientDelegate = delegate;
    }

    /**
     * 设置webView WebChromeClient事件回调代理
     */
    public void setWebChromeClientDelegate(am_IWebChromeClientDelegate delegate){
        webChromeClientDelegate = delegate;
    }

    /**
     * 设置webView longclick长按事件
     */
    public void setLongClickListener(View.OnLongClickListener listener){
        longClickListener = listener;
    }

    /**
     * 设置webView touch事件
     */
    public void setTouchListener(af_ITouchListener listener){
        touchListener = listener;
    }

    public g_IDownloadDelegate getDownloadDelegate(){
        return downloadDelegate;
    }

    public am_IWebChromeClientDelegate getWebChromeClientDelegate(){
        return webChromeClientDelegate;
    }

    public ao_IWebViewClientDelegate getWebViewClientDelegate(){
        return webViewClientDelegate;
    }

    public View.OnLongClickListener getLongClickListener(){
        return longClickListener;
    }

    /**
     * get touch listener
     */
    public af_ITouchListener getTouchListener() {
        return touchListener;
    }

    /**
     * 释放回调引用并清除单例
     */
    public void release(){
        jsCallbackDelegate = null;
        downloadDelegate = null;
        webViewClientDelegate = null;
        // The chrome delegate is told to leave full screen before its reference is dropped,
        // because afterwards this manager can no longer reach it.
        if (webChromeClientDelegate != null) {
            webChromeClientDelegate.onExitFullScreen();
        }
        webChromeClientDelegate = null;
        // Code still holding the old instance keeps using the cleared object. Only later
        // getInstance calls get a new one.
        instance = null;
    }

}
