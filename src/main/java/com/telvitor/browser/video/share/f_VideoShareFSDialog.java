/*
 * A full-screen dialog that slides in from the right and offers seven ways to share a video URL.
 * The constructor styles the window, inflates the layout, looks up the seven option views, makes
 * this dialog their click listener and builds one ShareContent from the url. Every option shares
 * that same content: a click first dismisses the dialog, then hands the stored context and content
 * to the matching ShareUtils call.
 */
package com.telvitor.browser.video.share;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.common.ui.b_CommonBaseDialog;

/**
 * 分享视频（全屏）
 */
public class f_VideoShareFSDialog extends b_CommonBaseDialog implements View.OnClickListener {

    private TextView ID_video_share_facebook;
    private TextView ID_video_share_twitter;
    private TextView ID_video_share_whatsapp;
    private TextView ID_video_share_email;
    private TextView ID_video_share_shortmessage;
    private TextView ID_video_share_system;
    private TextView ID_video_share_copy_link;
    private String shareTitle;
    private String shareUrl;
    private ShareContent mShareContent;
    /**
     * Kept from the constructor argument so that each ShareUtils call receives the exact context
     * the caller supplied.
     */
    private Context mContext;

    public f_VideoShareFSDialog(Context context, String url) {
        super(context, R.style.common_dialog);
        mContext = context;
        // Window animation and the fullscreen flag are set before setContentView, while the window
        // is being configured.
        getWindow().setWindowAnimations(R.style.dialog_anim_show_from_right);
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_video_fs_share_layout);
        // Must run after setContentView, since the lookups search the inflated layout;
        // setClickListeners then needs the fields this call fills.
        initIDS();
        setClickListeners();
        initShareContent(url);
    }

    private void initShareContent(String url) {
        shareTitle = getContext().getString(R.string.share);
        String eName = getContext().getString(R.string.share_video_prefix);
        shareUrl = url;
        // The message body is the localized prefix, a space, then the URL. For example, url "v/1"
        // gives "<prefix> v/1", while shareTitle holds the localized share label.
        mShareContent = new ShareContent(shareTitle, eName + " " + shareUrl);
        mShareContent.setWebUrlLink(shareUrl);
        mShareContent.setType(1);
    }

    private void setClickListeners() {
        ID_video_share_facebook.setOnClickListener(this);
        ID_video_share_twitter.setOnClickListener(this);
        ID_video_share_whatsapp.setOnClickListener(this);
        ID_video_share_email.setOnClickListener(this);
        ID_video_share_shortmessage.setOnClickListener(this);
        ID_video_share_system.setOnClickListener(this);
        ID_video_share_copy_link.setOnClickListener(this);
    }

    private void initIDS() {
        ID_video_share_facebook = (TextView) findViewById(R.id.video_share_facebook);
        ID_video_share_twitter = (TextView) findViewById(R.id.video_share_twitter);
        ID_video_share_whatsapp = (TextView) findViewById(R.id.video_share_whatsapp);
        ID_video_share_email = (TextView) findViewById(R.id.video_share_email);
        ID_video_share_shortmessage = (TextView) findViewById(R.id.video_share_shortmessage);
        ID_video_share_system = (TextView) findViewById(R.id.video_share_system);
        ID_video_share_copy_link = (TextView) findViewById(R.id.video_share_copy_link);
    }

    @Override
    public void show() {
        // Attributes are changed after super.show(). Right gravity with full height pins the
        // dialog as a panel along the right edge of the screen.
        super.show();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.gravity = Gravity.RIGHT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // Any view id not listed here is ignored. In every case the dialog is dismissed before the
        // share action starts.
        switch (v.getId()) {
        case R.id.video_share_facebook:
            gotoDismiss();
            ShareUtils.shareToFacebook(mContext, mShareContent);
            break;
        case R.id.video_share_twitter:
            gotoDismiss();
            ShareUtils.shareToTwitter(mContext, mShareContent);
            break;
        case R.id.video_share_whatsapp:
            gotoDismiss();
            ShareUtils.shareToWhatsapp(mContext, mShareContent);
            break;
        case R.id.video_share_email:
            gotoDismiss();
            ShareUtils.shareToEmail(mContext, mShareContent);
            break;
        case R.id.video_share_shortmessage:
            gotoDismiss();
            ShareUtils.shareToSms(mContext, mShareContent);
            break;
        case R.id.video_share_system:
            gotoDismiss();
            ShareUtils.shareToSystem(mContext, mShareContent);
            break;
        case R.id.video_share_copy_link:
            gotoDismiss();
            ShareUtils.copyLink(mContext, mShareContent);
            break;
        }
    }

    private void gotoDismiss() {
        dismiss();
    }

}
