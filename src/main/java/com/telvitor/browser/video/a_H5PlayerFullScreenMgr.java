/*
 * Shows a web page's HTML5 fullscreen video view inside the activity's own video layout. The
 * lazily created singleton must be given an Activity through init before showing works. init
 * locates the container and its H5FullscreenVideoView, inflates a loading view, wires the share
 * button and loads a poster bitmap. showCustomView hands the page's view to the container, keeps
 * its callback, forces landscape, detaches d_VideoManager's in-page player and enters fullscreen.
 * hideCustomView removes the view, notifies the callback and restores orientation and fullscreen
 * state. release discards the singleton.
 */
package com.telvitor.browser.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.manager.TabViewManager;
import com.telvitor.browser.utils.ag_SysUtils;
import com.telvitor.browser.utils.al_ViewUtils;
import com.telvitor.browser.video.share.f_VideoShareFSDialog;

/**
 * H5视频网页全屏播放的辅助类。全屏显示视频时，显示Activity中的视频RelativeLayout，并把视频View放入其中。
 */
public class a_H5PlayerFullScreenMgr {
    private Context context;
    private H5FullscreenVideoView videoView;
    private RelativeLayout container;
    private View customView;
    private View loadingView;
    private WebChromeClient.CustomViewCallback callback;
    private int originalOrientation;
    private boolean shown;
    private Bitmap poster;

    private static a_H5PlayerFullScreenMgr instance;

    public static a_H5PlayerFullScreenMgr getInstance() {
        if (instance == null) {
            instance = new a_H5PlayerFullScreenMgr();
        }

        return instance;
    }

    /**
     * The context is kept from the first call only, but views are looked up on every call while
     * container is still null. The context must be an Activity whose layout contains video_Layout.
     */
    public void init(Context context) {
        if (this.context == null) {
            this.context = context;
        }

        if ( container == null) {
            Activity activity = (Activity) context;
            loadingView = activity.getLayoutInflater().inflate(R.layout.view_loading_video, null);

            container = (RelativeLayout) activity.findViewById(R.id.video_Layout);
            videoView = (H5FullscreenVideoView) container.findViewById(R.id.video_container);

            // 拦截点击，不让点击穿透到下层
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            container.findViewById(R.id.video_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new f_VideoShareFSDialog(v.getContext(), TabViewManager.instance().getNowURL()).show();
                }
            });

            // The poster is decoded once per manager instance, from the application context rather
            // than the activity.
            if ( poster == null ) {
                poster = al_ViewUtils.loadBitmapResource(KKApp.getKKAppContext(), R.drawable.video_poster);
            }

        }

    }

    public Bitmap getPoster() {
        return poster;
    }

    public boolean isShown() {
        return shown;
    }

    public void gotoHide() {
        hideCustomView();
    }

    /**
     * Returns null before init. Otherwise it returns the same loading view on every call and sets
     * it visible each time.
     */
    public View getLoadingView() {
        if (loadingView == null) {
            return null;
        }

        loadingView.setVisibility(View.VISIBLE);
        return loadingView;
    }

    /**
     * Only one custom view is held at a time, so a second request is refused by telling its own
     * callback to hide at once. Before init the container is null and the method returns without
     * answering the callback.
     */
    public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        if ( container == null) {
            return;
        }

        container.setVisibility(View.VISIBLE); // 显示 video 容器

        videoView.addCustomView(view);

        customView = view;
        this.callback = callback;

        // The orientation saved here is put back by hideCustomView, but only if the current
        // request differs from it.
        Activity activity = (Activity) context;
        if ( activity != null && activity instanceof Activity ) {
            originalOrientation = ((Activity) activity).getRequestedOrientation();
            // 全屏播放时切换为横屏
            if (originalOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                ((Activity) activity).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        // 移除Activity中原有的视频界面
        d_VideoManager.getInstance().detachVideoView(context);
        ag_SysUtils.setFullScreen((Activity) context, true);

        // When a FrameLayout's first child is a SurfaceView, that surface is placed on top of the
        // window's Z order so the video draws above the activity.
        if (view instanceof FrameLayout) {
            FrameLayout frameLayout = (FrameLayout) view;
            View firstChild = frameLayout.getChildAt(0);
            if (firstChild instanceof SurfaceView) {
                ((SurfaceView) firstChild).setZOrderOnTop(true);
            }
        }

        shown = true;

    }

    /**
     * Before init, only shown and callback are cleared. With a container but no custom view, the
     * method returns and leaves both flags untouched. Otherwise it removes the view and sets the
     * container INVISIBLE rather than GONE. It then notifies the callback and restores orientation
     * and fullscreen.
     */
    public void hideCustomView() {
        if (container != null) {
            if (customView == null) {
                return;
            }

            videoView.removeCustomView(customView);

            container.setVisibility(View.INVISIBLE);
            customView = null;

            if ( callback != null ) {
                callback.onCustomViewHidden();
            }

            Activity activity = (Activity) context;
            if ( activity != null && activity instanceof Activity ) {
                if (activity.getRequestedOrientation() != originalOrientation) {
                    // Restore the original orientation.
                    activity.setRequestedOrientation(originalOrientation);
                }
            }

            ag_SysUtils.setFullScreen((Activity) context, false);
        }

        shown = false;
        callback = null;
    }

    /**
     * Dropping the static instance makes the next getInstance build a fresh manager, which needs
     * init again.
     */
    public void release() {
        context = null;
        instance = null;
    }
}
