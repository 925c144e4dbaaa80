/*
 * A singleton that drives the in-page CustomVideoView inside BrowserActivity's root layout.
 * playItem records the item and attaches the player, creating it on first use and reusing it
 * afterwards; detachVideoView removes it. savePosition pauses playback and stores the position,
 * and restorePosition seeks back when the player is visible. showMobileDialog gates playback on
 * cellular data and remembers the user's consent. Registered control and play listeners receive
 * close, back, play and reset events.
 */
package com.telvitor.browser.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvitor.browser.R;
import com.telvitor.browser.activity.BrowserActivity;
import com.telvitor.browser.common.ui.c_CommonDialog;
import com.telvitor.browser.library.ppp126b.c_NetWorkUtils;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.interfaces.ai_IVideoControl;
import com.telvitor.browser.interfaces.aj_IVideoPlay;
import com.telvitor.browser.utils.ag_SysUtils;

public class d_VideoManager {

    private c_VideoItem currentItem;

    private ai_IVideoControl videoControl;
    private aj_IVideoPlay videoPlay;
    /**
     * This is written by savePosition and read by restorePosition. It keeps its previous value
     * when no player is found.
     */
    private int savedPosition; //为了缓存视频播放现场
    private boolean shown;
    private c_CommonDialog dialog;
    /**
     * This becomes true once the user continues in the cellular dialog and is never reset here, so
     * needsMobileConfirm returns false from then on.
     */
    private boolean mobileDataAllowed = false;

    private static d_VideoManager instance = null;

    private d_VideoManager() {
    }

    public static d_VideoManager getInstance() {
        if (instance == null) {
            instance = new d_VideoManager();
        }

        return instance;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public void notifyVideoPlay() {
        if (videoPlay != null) {
            videoPlay.onPlay();
        }
    }

    /**
     * The registered control is paused even when no player view exists. The context must be a
     * BrowserActivity. The player is reached as the parent of video_root and cast to
     * CustomVideoView.
     */
    public void savePosition(Context context) {
        if (videoControl != null) {
            videoControl.pause();
        }
        final RelativeLayout relativeLayout = (RelativeLayout) ((BrowserActivity) context).findViewById(R.id.root);
        if (relativeLayout != null) {
            View view = relativeLayout.findViewById(R.id.video_root);
            if (view != null) {
                CustomVideoView videoView = (CustomVideoView) ((View) view.getParent());
                savedPosition = videoView.getCurrentPosition();
            }
        }
    }

    /**
     * Only a visible player is restored. Fullscreen is turned on, orientation is forced to sensor
     * landscape, and the saved position goes through a delayed seek rather than an immediate one.
     */
    public void restorePosition(Context context) {
        final RelativeLayout relativeLayout = (RelativeLayout) ((BrowserActivity) context).findViewById(R.id.root);
        View view = relativeLayout.findViewById(R.id.video_root);
        if (view != null) {
            CustomVideoView videoView = (CustomVideoView) ((View) view.getParent());
            if (videoView.isShown()) {
                //set full screen
                ag_SysUtils.setFullScreen((Activity) context, true);
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

                videoView.setSeekPositionDelayed(savedPosition);
            }
        }
    }

    public void setVideoPlay(aj_IVideoPlay videoPlay) {
        this.videoPlay = videoPlay;
    }

    public void clearVideoPlay() {
        this.videoPlay = null;
    }

    public void setVideoControl(ai_IVideoControl videoControl) {
        this.videoControl = videoControl;
    }

    public void clearVideoControl() {
        this.videoControl = null;
    }

    public void gotoHide() {
        if (videoControl != null) {
            videoControl.onBackPressed();
        }
    }

    /**
     * Returns false when no item is set or the item's URL is empty, so two empty URLs never count
     * as the same video.
     */
    public boolean isCurrentVideo(String url) {
        return currentItem != null && !TextUtils.isEmpty(currentItem.url) && TextUtils.equals(currentItem.url, url);
    }


    /**
     * The item is stored first because attachVideoView plays currentItem. No network check is made
     * on this path.
     */
    public void playItem(c_VideoItem item, final Context context) {
        currentItem = item;
        attachVideoView(context);
    }

    // 有网络但不是WiFi，且用户尚未允许使用移动网络时，需要确认
    public boolean needsMobileConfirm(Context context) {
        // For example, a cellular type with consent not yet given returns true. WiFi, type 0, or
        // any type after consent returns false.
        int networkType = c_NetWorkUtils.NetWorkConnectType(context);
        return !mobileDataAllowed && ConnectivityManager.TYPE_WIFI != networkType && networkType != 0;
    }

    /**
     * Does nothing for contexts other than BrowserActivity. A new player is added to the root and
     * initialised while GONE, while an existing one is only re-initialised. In both cases it then
     * plays currentItem and becomes visible.
     */
    private void attachVideoView(final Context context) {
        if (context instanceof BrowserActivity) {
            final RelativeLayout relativeLayout = (RelativeLayout) ((BrowserActivity) context).findViewById(R.id.root);
            CustomVideoView videoView;
            View view = relativeLayout.findViewById(R.id.video_root);
            if (view == null) {
                videoView = new CustomVideoView(context);
                relativeLayout.addView(videoView);
                videoView.init();
                videoView.setVisibility(View.GONE);
            } else {
                videoView = (CustomVideoView) ((View) view.getParent());
                videoView.init();
            }
            videoView.isShown();
            videoView.play(currentItem);
            videoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The player is removed from the root, not just hidden, so the next attach finds no video_root
     * and builds a new one. Any exception from the cast or the removal is swallowed.
     */
    public void detachVideoView(Context context) {
        if (context instanceof BrowserActivity) {
            final RelativeLayout relativeLayout = (RelativeLayout) ((BrowserActivity) context).findViewById(R.id.root);
            View view = relativeLayout.findViewById(R.id.video_root);
            if (view != null) {
                try {
                    CustomVideoView videoView = (CustomVideoView) ((View) view.getParent());
                    relativeLayout.removeView(videoView);
                    videoView.setVisibility(View.GONE);
                } catch (Exception ignored) {
                }
            }
        }
    }

    public boolean isMobileDataAllowed() {
        return mobileDataAllowed;
    }

    /**
     * While a dialog is showing, further calls do nothing, so prompts don't stack. Cancel
     * dismisses the dialog and closes the registered control. Continue is posted through
     * e_ThreadManager, then dismisses the dialog and records consent. It then runs the given
     * callback, or attaches the player for currentItem when the callback is null.
     */
    public void showMobileDialog(final Context context, final b_IPlay videoPlay) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new c_CommonDialog(context, context.getString(R.string.tips),
                    context.getString(R.string.play_network_gprs_tip));
            dialog.setTextByInt(R.string.play_network_gprs_tip);
            dialog.setTextAndOnClickListener_ButtonCancel(context.getString(R.string.play_cancel), new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (videoControl != null) {
                        videoControl.close();
                    }
                }
            });
            dialog.setTextAndOnClickListener_ButtonOK(context.getString(R.string.play_continue), new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    e_ThreadManager.post_Fun_C(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            mobileDataAllowed = true;
                            if (videoPlay != null) {
                                videoPlay.onConfirm();
                            } else {
                                attachVideoView(context);
                            }
                        }
                    });
                }
            });
            dialog.show();
        }
    }

    /**
     * After this, isCurrentVideo is false for every URL until the next playItem. The play listener
     * is told about the reset.
     */
    public void reset() {
        currentItem = null;
        if (videoPlay != null) {
            videoPlay.onReset();
        }
    }

}
