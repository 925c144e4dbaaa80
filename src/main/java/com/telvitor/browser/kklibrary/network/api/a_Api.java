package com.telvitor.browser.kklibrary.network.api;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.common.api.a_RequestAPI;
import com.telvitor.browser.kklibrary.bean.AdSwitchBean;
import com.telvitor.browser.kklibrary.bean.SearchEngineList;
import com.telvitor.browser.kklibrary.bean.SiteList;
import com.telvitor.browser.kklibrary.bean.UpdateApkInfo;
import com.telvitor.browser.kklibrary.bean.base.Result;
import com.telvitor.browser.library.ppp125a.a_AbstractNetworkManager;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The browser's server API (Retrofit, base a_RequestAPI.my_URL_baseUrl).
 */
public interface a_Api {

    @GET("searchEngineList")
    Call<Result<SearchEngineList>> searchEngineList(@Query("version") String version);

    @GET("updateApk")
    Call<UpdateApkInfo> updateApk(@Query("type") String type, @Query("vercode") String vercode);

    @GET("adSwitch")
    Call<Result<AdSwitchBean>> getAdSwitch(@Query("adVersion") String adVersion);

    @FormUrlEncoded
    @POST("downloadResource")
    Call<Result<String>> downloadResoucePost(@Field("type") int type, @Field("name") String name,
            @Field("downloadURL") String downloadURL, @Field("openURL") String openURL, @Field("iconURL") String iconURL,
            @Field("length") long length, @Field("md5") String md5, @Field("typeSlug") String typeSlug);

    @GET("siteList")
    Call<Result<SiteList>> siteList(@Query("version") String version, @Query("type") int type);

    @FormUrlEncoded
    @POST("userFeedBack")
    Call<Result<String>> userFeedBack(@Field("content") String content, @Field("contact") String contact,
            @Field("deviceId") String deviceId, @Field("model") String model, @Field("resolution") String resolution,
            @Field("carrier") String carrier, @Field("ram") String ram, @Field("cpu") String cpu);

    static a_Api getInstance_a_Api() {
        return Manager.get();
    }

    class Manager extends a_AbstractNetworkManager {
        private static a_Api api;
        private static String baseUrl;

        static synchronized a_Api get() {
            if (api == null || !a_RequestAPI.my_URL_baseUrl.equals(baseUrl)) {
                Manager manager = new Manager();
                manager.build_OkHttpClient_Retrofit(KKApp.getKKAppContext(), baseUrl = a_RequestAPI.my_URL_baseUrl);
                api = manager.mRetrofit.create(a_Api.class);
            }
            return api;
        }

        @Override
        protected void WantAddInterceptor(OkHttpClient.Builder builder) {
        }

        @Override
        protected void WantAddConverterFactory(Retrofit.Builder retrofitBuilder) {
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        }
    }
}
