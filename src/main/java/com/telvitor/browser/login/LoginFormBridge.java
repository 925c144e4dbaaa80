package com.telvitor.browser.login;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.manager.b_JavaScriptManager;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.utils.ak_UrlUtils;

/**
 * Page side of LoginAssistantManager: the JS object "kkLogin" gets a login form's values when it
 * is sent (saved while SAVE_ACCOUNT is on, for the host of the page the WebView shows), and
 * onPageFinished defines window.kkInstance.fillForm in the page and fills a saved account for the
 * page's host.
 */
public class LoginFormBridge {
    static final String PAGE_JS = "(function(){if(window.kkInstance)return;"
            + "function u(f,pw){var a=f.querySelectorAll('input'),r=null;for(var i=0;i<a.length&&a[i]!==pw;i++){var t=(a[i].type||'text').toLowerCase();if(t=='text'||t=='email'||t=='tel')r=a[i];}return r;}"
            + "window.kkInstance={fillForm:function(d,n,p){var pw=document.querySelector('input[type=password]');if(!pw)return;var x=u(pw.form||document,pw);if(x)x.value=n;pw.value=p;}};"
            + "document.addEventListener('submit',function(e){var pw=e.target.querySelector('input[type=password]');if(!pw||!pw.value||!window.kkLogin)return;var x=u(e.target,pw);kkLogin.onLoginSubmit(location.hostname,x?x.value:'',pw.value);},true);})();";

    private final WebView webView;

    public LoginFormBridge(WebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void onLoginSubmit(final String domain, final String username, final String password) {
        // Called on the bridge thread; the WebView's URL is read on the UI thread.
        e_ThreadManager.post_Fun_C(new Runnable() {
            @Override
            public void run() {
                String host = ak_UrlUtils.gotoGetHost(webView.getUrl());
                if (a_ConfigManager.getInstance().get_SAVE_ACCOUNT() && host != null && host.equals(domain)) {
                    LoginAssistantManager.getInstance().saveAccount(domain, username, password);
                }
            }
        });
    }

    public static void onPageFinished(final WebView view, String url) {
        final String host = ak_UrlUtils.gotoGetHost(url);
        if (host == null) return;
        e_ThreadManager.post_Fun_A(new Runnable() {
            @Override
            public void run() {
                String fill = LoginAssistantManager.getInstance().buildFillScript(host);
                b_JavaScriptManager.gotoInjectJsCode(view, PAGE_JS + (fill == null ? "" : fill));
            }
        });
    }
}
