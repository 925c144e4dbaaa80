/*
 * Keeps WebView SSL errors waiting until a separate dialog activity resolves them. openSSLDialog
 * gives each handler and error pair a new numeric id, stores the wrapper in a map, and starts
 * SSLDialog with that id under "SafeSslErrorContext". Code holding the id can fetch the wrapper
 * with getValueById and call gotoProceed or gotoCancel. Each of those answers the WebView and then
 * removes the entry from the map.
 */
package com.telvitor.browser.safe.ssl;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;

import com.telvitor.browser.KKApp;

import java.util.HashMap;
import java.util.Map;

public class a_SafeSslErrorHandler {
    private static a_SafeSslErrorHandler mSafeSslErrorHandler = null;

    /**
     * This is the next id to hand out. It only increases, so ids are not reused within a process.
     */
    private long theLong = 0l;
    public static a_SafeSslErrorHandler instance() {
        if (mSafeSslErrorHandler == null){
            synchronized (a_SafeSslErrorHandler.class){
                if (mSafeSslErrorHandler == null){
                    mSafeSslErrorHandler = new a_SafeSslErrorHandler();
                }
            }
        }
        return mSafeSslErrorHandler;
    }

    /**
     * Pairs a handler and its error with their id, so resolving it also clears the entry from the
     * singleton's map.
     */
    public static class a_SafeSslErrorHandler_Xing{
        private SslErrorHandler mSslErrorHandler;
        private SslError mSslError;
        private long tmpLong;

        public a_SafeSslErrorHandler_Xing(SslErrorHandler mSslErrorHandler, SslError mSslError, long tmpLong){
            this.mSslErrorHandler = mSslErrorHandler;
            this.mSslError = mSslError;
            this.tmpLong = tmpLong;
        }
        public SslError get_mSslError(){
            return mSslError;
        }
        public void gotoProceed(){
            mSslErrorHandler.proceed();
            a_SafeSslErrorHandler.instance().removeById(tmpLong);
        }
        public void gotoCancel(){
            mSslErrorHandler.cancel();
            a_SafeSslErrorHandler.instance().removeById(tmpLong);
        }
    }
    private Map<Long, a_SafeSslErrorHandler_Xing> theHashMap = new HashMap<>();
    public a_SafeSslErrorHandler_Xing getValueById(long id){
        // Returns null for an unknown id or one already resolved.
        if (theHashMap.containsKey(id)) return theHashMap.get(id);
        return null;
    }
    public void removeById(long id){
        if (theHashMap.containsKey(id)){
            theHashMap.remove(id);
        }
    }
    public void openSSLDialog(SslErrorHandler sslErrorHandler, SslError sslError){
        // For example, with theLong at 3 this request gets id 3 and theLong becomes 4.
        Long sslContext = theLong++;
        theHashMap.put(sslContext, new a_SafeSslErrorHandler_Xing(sslErrorHandler, sslError, sslContext));
        Bundle bundle = new Bundle();
        bundle.putLong("SafeSslErrorContext", sslContext);
        Intent intent = new Intent(KKApp.getKKApp().getApplicationContext(), SSLDialog.class);
        intent.putExtras(bundle);
        // This flag is required because the activity is started from the application context
        // rather than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        KKApp.getKKApp().getApplicationContext().startActivity(intent);
    }
}
