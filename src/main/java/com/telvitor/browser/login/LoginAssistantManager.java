/*
 * Keeps saved site logins in a shared database helper and turns them into a JavaScript call that
 * fills a page's login form. Saves and deletes run on a background thread through e_ThreadManager,
 * while lookups run on the caller's thread. findAccount, buildFillScript and deleteAccount use the
 * helper without a null check, so init must run first.
 */
package com.telvitor.browser.login;

import android.content.Context;

import com.telvitor.browser.bean.LoginAccountInfo;
import com.telvitor.browser.logindb.b_LoginDBHelper;
import com.telvitor.browser.manager.e_ThreadManager;

import java.util.List;

public class LoginAssistantManager {
    private static String TAG = "LoginAssistantManager";
    private static LoginAssistantManager instance;
    private b_LoginDBHelper dbHelper;

    /**
     * The first check skips locking once the instance exists. The second check, made under the
     * lock on the helper class, keeps two racing callers from each creating a manager.
     */
    public static LoginAssistantManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (b_LoginDBHelper.class) {
            if (instance == null) {
                instance = new LoginAssistantManager();
            }
        }
        return instance;
    }

    public void init(Context appContext) {
        this.dbHelper = b_LoginDBHelper.getInstance();
        this.dbHelper.init(appContext);
    }

    public void saveAccount(String domain, String username, String password) {
        e_ThreadManager.post_Fun_A(new Runnable() {
            public void run() {
                if (LoginAssistantManager.this.dbHelper != null) {
                    LoginAssistantManager.this.dbHelper.saveAccount(domain, username, password);
                }
            }
        });
    }

    public String buildFillScript(String domain) {
        LoginAccountInfo info = findAccount(domain);
        // Without a stored non-empty username and password there is nothing to fill, so callers
        // get null instead of a script.
        if (info == null || info.getUsername() == null || info.getPassword() == null || info.getUsername().isEmpty() || info.getPassword().isEmpty()) {
            return null;
        }
        // For domain a.com, user bob and password it's, this yields
        // window.kkInstance.fillForm('a.com','bob','it\'s');
        return "window.kkInstance.fillForm('" + escapeQuotes(domain) + "','" + escapeQuotes(info.getUsername()) + "','" + escapeQuotes(info.getPassword()) + "');";
    }

    // Escapes backslashes and single quotes for use inside a JavaScript string literal.
    private String escapeQuotes(String str) {
        if (str != null) {
            // Backslashes are doubled first so the ones added before quotes are not doubled again:
            // a\b'c becomes a\\b\'c.
            return str.replace("\\", "\\\\").replaceAll("'", "\\\\\\'");
        }
        return null;
    }

    public LoginAccountInfo findAccount(String domain) {
        List<LoginAccountInfo> list = this.dbHelper.getAccounts(domain);
        if (list == null || list.size() <= 0) {
            return null;
        }
        // Only the first stored account for the domain is used.
        return (LoginAccountInfo) list.get(0);
    }

    public void deleteAccount(final String domain, final String username, final String password) {
        e_ThreadManager.post_Fun_A(new Runnable() {
            public void run() {
                LoginAssistantManager.this.dbHelper.deleteAccount(domain, username, password);
            }
        });
    }
}
