package com.telvitor.browser.video;

/**
 * 用户确认使用移动网络继续播放视频时的回调接口。
 *@see d_VideoManager#showMobileDialog(android.content.Context, b_IPlay)
 */
public interface b_IPlay {
    /**
     * Called when the user accepts playing over a non-WiFi connection.
     */
    void onConfirm();
}
