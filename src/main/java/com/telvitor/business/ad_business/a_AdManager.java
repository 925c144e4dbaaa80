/*
 * Loads third-party ads into views supplied by callers and keeps ad settings fetched from a
 * server, all through one lazily created shared instance. The two banner loaders ask TTAdSdk for
 * one express banner, render it, and put the rendered view into the given container, clearing it
 * on error or when the user dislikes the ad. The GDT path builds one NativeExpressAD on first use
 * and reuses it. Its listener reads the container and the current ad view from fields, so later
 * callbacks fill the container from the latest call. showWelcomeAdBy_XingFB stores the time that
 * isPassOneHour_Xing later measures from.
 */
package com.telvitor.business.ad_business;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.kklibrary.bean.AdSwitchBean;
import com.telvitor.browser.kklibrary.bean.ApplicationTagBean;
import com.telvitor.browser.kklibrary.bean.base.Result;
import com.telvitor.browser.kklibrary.bean.events.GoBrowserActivityEvent;
import com.telvitor.browser.kklibrary.network.api.a_Api;
import com.telvitor.browser.kklibrary.network.d_ResultCallback;
import com.telvitor.browser.manager.a_ConfigManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public final class a_AdManager {

    /**
     * The single shared instance, created on the first call to instance().
     */
    private static a_AdManager mAdManager;
    /**
     * GDT ad view currently placed in the container; the next load destroys it before putting in a
     * new one.
     */
    private NativeExpressADView nativeExpressADView;
    /**
     * Set on every initAndDisplay_NativeAdGDT_Xing call and read by the GDT listener at callback
     * time, so the reused listener fills the container passed most recently.
     */
    private ViewGroup container_NativeAd_GDT;
    public long theCurrentTimeMillis=0l;

   //测试用
    private int iTestOnlyXing=0;


    //Default Tag
    private String TAG = "Tag_AdManager";
    /**
     * Built on the first initAndDisplay_NativeAdGDT_Xing call and reused afterwards, so later
     * calls only adjust options and request again.
     */
    private NativeExpressAD nativeExpressAD=null;
    private ApplicationTagBean mApplicationTagBean;


    /****├──★构造★───────────────────↓******/
    private a_AdManager() {
    }

    /**
     * Lazily creates the shared instance; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static a_AdManager instance() {
        if (mAdManager == null) {
            synchronized (a_AdManager.class) {
                if (mAdManager == null) {
                    mAdManager = new a_AdManager();
                }
            }
        }
        return mAdManager;
    }


    /**
     * Creates an empty bean on first use and returns that same object afterwards, so callers never
     * get null.
     */
    public ApplicationTagBean getApplicationTagBean() {
        if(mApplicationTagBean==null){
            mApplicationTagBean=new ApplicationTagBean();
        }
        return mApplicationTagBean;
    }



    /**
     * Requests one 600 x 50 dp express banner for the search page and shows it in
     * mExpressContainer once it renders; the activity creates the loader and is also passed to the
     * dislike callback.
     */
    public void loadSearchAd_Banner_Xing(final Activity thisActivityAAA, final RelativeLayout mExpressContainer) {

        Log.e("XINGXING","穿山甲Banner搜索页...");

        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(thisActivityAAA);
        // Clearing before the request removes the old banner at once, and the container stays
        // empty until a new one renders.
        mExpressContainer.removeAllViews();
        mTTAdNative.loadBannerExpressAd(new AdSlot.Builder()
                .setCodeId("YOUR_TT_SEARCH_BANNER_CODE_ID")
                .setAdCount(1)
                .setExpressViewAcceptedSize(600,50) //期望模板广告view的size,单位dp
                .build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.e("XINGXING","广告加载错误: "+i +", "+ s);
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                Log.e("XINGXING","正在加载广告条数"+list.size());

                // With no ad returned the method just stops, and the container stays empty from
                // the clearing above.
                if(list == null || list.size() == 0){
                    return;
                }

                //取一个默认广告
                TTNativeExpressAd ad = list.get(0);
                // 30 * 1000 gives a slide interval of 30,000 ms, that is 30 seconds.
                ad.setSlideIntervalTime(30*1000);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {

                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        Log.e("XINGXING","广告展示了");
                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {
                        Log.e("XINGXING","广告渲染失败了");
                    }

                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        Log.e("XINGXING","广告渲染成功了");
                        // Clearing first keeps at most one banner child, even if a render succeeds
                        // more than once.
                        mExpressContainer.removeAllViews();
                        mExpressContainer.addView(view);
                    }

                });

                //设置广告的不喜欢监听 可选
                ad.setDislikeCallback(thisActivityAAA, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int i, String s, boolean b) {
                        // Choosing a dislike reason removes the banner right away.
                        mExpressContainer.removeAllViews();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onShow() {

                    }
                });

                // render is called last, after the interaction listener above is in place; the
                // view is added to the container only in onRenderSuccess.
                ad.render();
            }
        });



    }


    public void loadSearchAd_XingFB() {
    }

    /**
     * Follows the same flow as the search banner, but asks for a 300 x 150 dp ad and places it in
     * the native_ad_container_xinggdt child of mLinearLayoutAd.
     */
    public void loadHomeAd_Banner_Xing(final Activity thisActivityAAA, final LinearLayout mLinearLayoutAd) {

        Log.e("XINGXING","穿山甲Banner首页...");

        // findViewById returns null if the layout lacks this id, and the call to removeAllViews
        // below would then fail.
        final ViewGroup mExpressContainer = (ViewGroup) mLinearLayoutAd.findViewById(R.id.native_ad_container_xinggdt);

        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(thisActivityAAA);
        mExpressContainer.removeAllViews();
        mTTAdNative.loadBannerExpressAd(new AdSlot.Builder()
                .setCodeId("YOUR_TT_HOME_BANNER_CODE_ID")
                .setAdCount(1)
                .setExpressViewAcceptedSize(300,150) //期望模板广告view的size,单位dp
                .build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.e("XINGXING","广告加载错误: "+i +", "+ s);
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                Log.e("XINGXING","正在加载广告条数"+list.size());

                if(list == null || list.size() == 0){
                    return;
                }

                //取一个默认广告
                TTNativeExpressAd ad = list.get(0);
                ad.setSlideIntervalTime(30*1000);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {

                    }

                    @Override
                    public void onAdShow(View view, int i) {

                        Log.e("XINGXING","广告展示了");
                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {

                        Log.e("XINGXING","广告渲染失败了");
                    }

                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        Log.e("XINGXING","广告渲染成功了");
                        mExpressContainer.removeAllViews();
                        mExpressContainer.addView(view);
                    }
                });

                //设置广告的不喜欢监听 可选
                ad.setDislikeCallback(thisActivityAAA, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int i, String s, boolean b) {
                        mExpressContainer.removeAllViews();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onShow() {

                    }
                });

                ad.render();
            }
        });



    }

    public void loadHomeAdBy_XingFB() {

    }

    public void showHomeAdBy_XingFB(LinearLayout mLinearLayoutAd) {

    }

    /**
     * Records the current time as the welcome-ad show time, then posts a GoBrowserActivityEvent
     * built with 2 and 3000L to the default EventBus for its subscribers.
     */
    public void showWelcomeAdBy_XingFB(LinearLayout mLinearLayoutAd) {

        loadWelcomeAdBy_XingFB();
        // isPassOneHour_Xing measures elapsed time from this stored value.
        a_ConfigManager.getInstance().set_welcome_ad_show_TimeMillis(System.currentTimeMillis());
        EventBus.getDefault().post(new GoBrowserActivityEvent(2, 3000L));
    }

    public void loadWelcomeAdBy_XingFB() {

    }


    /**
     * Shows a GDT native express ad, full width with automatic height, inside the
     * native_ad_container_xinggdt child of mLinearLayoutAd.
     */
    public void initAndDisplay_NativeAdGDT_Xing(LinearLayout mLinearLayoutAd) {

        // This is stored in a field rather than a local because the listener is created only once
        // and must reach the container from the latest call.
        container_NativeAd_GDT = (ViewGroup) mLinearLayoutAd.findViewById(R.id.native_ad_container_xinggdt);

        try {
            if (nativeExpressAD == null) {
                nativeExpressAD = new NativeExpressAD(KKApp.getKKAppContext(), new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), "YOUR_GDT_NATIVE_POS_ID", new NativeExpressAD.NativeExpressADListener() {

                    @Override
                    public void onNoAD(AdError error) {

                    }

                    @Override
                    public void onADLoaded(List<NativeExpressADView> adList) {

                        if (nativeExpressADView != null) {
                            // Releases the view from the previous load before it is replaced.
                            nativeExpressADView.destroy();
                        }

                        // onADClosed may have hidden the container, so it is made visible again
                        // here.
                        if (container_NativeAd_GDT.getVisibility() != View.VISIBLE){
                            container_NativeAd_GDT.setVisibility(View.VISIBLE);}

                        if (container_NativeAd_GDT.getChildCount() > 0) {
                            container_NativeAd_GDT.removeAllViews();
                        }

                        // Only the first view is used, which matches the single ad requested
                        // below.
                        nativeExpressADView = adList.get(0);

                        container_NativeAd_GDT.addView(nativeExpressADView);

                        nativeExpressADView.render();
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onADExposure(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onADClicked(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onADClosed(NativeExpressADView nativeExpressADView) {
                        // Closing the ad empties the container and hides it until the next load
                        // makes it visible again.
                        if (container_NativeAd_GDT != null && container_NativeAd_GDT.getChildCount() > 0) {
                            container_NativeAd_GDT.removeAllViews();
                            container_NativeAd_GDT.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

                    }
                });
            }
            nativeExpressAD.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(1)
                    .setAutoPlayMuted(true)
                    .build());
            int max_video_duration=0;

            nativeExpressAD.setMaxVideoDuration(max_video_duration);
            nativeExpressAD.setVideoOption(new VideoOption.Builder()
                    .setAutoPlayPolicy(0)
                    .setAutoPlayMuted(true)
                    .build());

            int adcount=1;

            // Requests one ad; the result comes back through onADLoaded or onNoAD on the listener
            // above.
            nativeExpressAD.loadAD(adcount);  //请求广告

        } catch (NumberFormatException ex
        ) {

        }






    }




    public void showResumeRandomInterstitialAd_XingAdmob() {

    }

    public void initBackHomeInterstitialAd_XingAdmob() {

    }

    /**
     * Returns true only when strictly more than 1000 * 60 * 10 = 600,000 ms (ten minutes) have
     * passed since the welcome-ad time stored by showWelcomeAdBy_XingFB.
     */
    public boolean isPassOneHour_Xing() {
        if (System.currentTimeMillis()- a_ConfigManager.getInstance().get_welcome_ad_show_TimeMillis()
                >1000*60*10){
            return true;
        }else {
            return false;
        }
    }

    public void showBackHomeInterstitialAd_XingAdmob() {

    }
    /****├──★销毁★───────────────────↓******/
    public void destroy() {
    }

    /**
     * Fetches the ad switch settings asynchronously with the argument "1", and stores them in
     * a_ConfigManager only when the reply's adVersion is exactly "1".
     */
    public void initServiceAdSwitch() {

        a_Api.getInstance_a_Api().getAdSwitch("1")
                .enqueue(new d_ResultCallback<AdSwitchBean>() {

                    @Override
                    public void onSuccess(AdSwitchBean ruselt, Call<Result<AdSwitchBean>> call, Response<Result<AdSwitchBean>> response) throws Exception {


                        String adVersion = ruselt.getAdVersion();

                        // TextUtils.isEmpty catches both null and empty strings, which also keeps
                        // the string switch below from throwing on null.
                        if (!TextUtils.isEmpty(adVersion)){

                            // Any version other than "1" matches no case and leaves the stored
                            // switch unchanged; a failed request also leaves it unchanged.
                            switch (adVersion){
                                case "1":
                                    a_ConfigManager.getInstance().set_AdSwitch(ruselt);
                                    break;
                            }

                        }

                    }

                    @Override
                    public void onFailure(Call<Result<AdSwitchBean>> call, Throwable error) {

                    }
                });


    }
}
