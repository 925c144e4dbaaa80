/*
 * Template for building an OkHttp client and a Retrofit instance that uses it.
 * build_OkHttpClient_Retrofit calls the subclass hooks in a fixed order: interceptors are added
 * before the client is built, and converter factories before Retrofit is built, so neither hook
 * can change those objects afterwards. The three fields stay null until that method has run.
 */
package com.telvitor.browser.library.ppp125a;

import android.content.Context;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public abstract class a_AbstractNetworkManager {
    protected OkHttpClient mOkHttpClient;
    protected Retrofit mRetrofit;
    protected Context mContext;

    protected abstract void WantAddInterceptor(OkHttpClient.Builder builder);  
    
    protected abstract void WantAddConverterFactory(Retrofit.Builder retrofitBuilder);  
  
    public void build_OkHttpClient_Retrofit(Context context, String url){  
    	mContext = context;
        OkHttpClient.Builder mOkHttpClientBuilder = new OkHttpClient.Builder();
  
        
        WantAddInterceptor(mOkHttpClientBuilder);   

        mOkHttpClient = mOkHttpClientBuilder.build();  
  
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

        // Retrofit parses the base URL here and throws for a null or malformed URL, or for one
        // whose path does not end in "/".
        retrofitBuilder.baseUrl(url);  
        retrofitBuilder.client(mOkHttpClient);  
        // Callbacks on the main thread, as retrofit does on Android, also where it can't tell (JVM tests).
        retrofitBuilder.callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post);
  
        WantAddConverterFactory(retrofitBuilder);	

        mRetrofit = retrofitBuilder.build();  
    }
}
