package com.telvitor.browser.video.share;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.interfaces.IDownloadCallBack;
import com.telvitor.browser.common.ui.h_LoadingDialog;
import com.telvitor.browser.cropedit.CropEditActivity;
import com.telvitor.browser.cropedit.CropStorageUtil;
import com.telvitor.browser.env.a_AppEnv;
import com.telvitor.browser.manager.f_KKStoragerManager;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.utils.BitmapUtils;
import com.telvitor.browser.utils.k_CustomToastUtils;
import com.telvitor.browser.utils.o_FileUtils;
import com.telvitor.browser.utils.q_GlideUtils;

import java.io.File;

public class b_CustomShareDialog extends CommonBottomDialog implements View.OnClickListener {
    private static final String tag = "b_CustomShareDialog";

    private TextView facebookView;
    private TextView twitterView;
    private TextView whatsappView;
    private TextView emailView;
    private TextView messageView;
    private TextView systemShareView;

    private TextView copyLinkView;
    private LinearLayout contentLayout;
    private Activity activity;

    private String title;
    private String shareUrl;

    private ShareContent shareContent;
    private int shareType;

    private LinearLayout editImgLayout;

    private TextView idShareQQ;
    private TextView idShareWechat;

    private h_LoadingDialog loadingDialog;
    /**
     * This runs on every layout pass of the root view, so the width follows rotation.
     * updateDialogWidth only touches the window when the width really changes, so layout passes do
     * not keep resetting it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            updateDialogWidth();
        }
    };

    /**
     * Once hideLoading has run this stays false, so a delayed show still pending will not appear.
     * Later showLoadingDelayed calls on the same dialog then show nothing either.
     */
    private boolean allowLoading = true;

    public b_CustomShareDialog(Activity activity, String content, String shareUrl, int shareType) {
        super(activity);
        initShareContent(activity, content, shareUrl, shareType);
        initViews();
    }

    public b_CustomShareDialog(Activity activity,String shareUrl, int shareType) {
        super(activity);
        initShareContent(activity,null, shareUrl, shareType);
        initViews();
    }

    /**
     * Maps the caller's shareType to a ShareContent type. 2 or 3 gives type 2, with the URL as
     * content. 1 gives type 1, text plus URL. 4 gives type 3, text plus a bundled image. Other
     * values leave the type unset. The isXxxType helpers test the raw shareType, so shareType 3 is
     * content type 2 but isTextImageType().
     */
    private void initShareContent(Activity activity,String content, String shareUrl, int shareType){
        this.activity = activity;
        this.title = getContext().getString(R.string.share);
        this.shareUrl = shareUrl;

        this.shareType = shareType;

        shareContent = new ShareContent(this.title);
        shareContent.setWebUrlLink(this.shareUrl);

        if (2 == shareType || 3 == shareType) {//图片类型
            shareContent.setType(2);
            shareContent.setContent(shareUrl);
        } else if (1 == shareType) {//分享视频地址
            if (content == null) {
                // With no content, the text becomes the share_video_prefix string, a space, then
                // the URL. Content that is passed in is joined to the URL with no separator.
                content = getContext().getString(R.string.share_video_prefix) + " ";
            }
            shareContent.setContent(content + shareUrl);
            shareContent.setType(1);
        }else if(4 == shareType){
            if(content == null){
                content = "";
            }
            shareContent.setContent(content + shareUrl);
            shareContent.setType(3);
            //默认图片
            String imageLocalPath = BitmapUtils.decodeAndCompressShareImg(getContext(), R.drawable.adblock_share_img, false);
            Uri uriOkXing = f_KKStoragerManager.instance().getUriOkXing(new File(imageLocalPath));
            shareContent.setImgUri(uriOkXing);
        }
    }

    public void initViews() {
        setContentView(R.layout.view_custom_share);

        editImgLayout = (LinearLayout)findViewById(R.id.share_ll_edit_img);
        findViewById(R.id.share_edit_Graffiti).setOnClickListener(this);
        // This reads shareContent, so it has to run after initShareContent. The edit row shows
        // only for content type 2, which is shareType 2 or 3.
        setEditLayoutVisibility(shareContent.getType());

        contentLayout = findViewById(R.id.content_layout);
        facebookView = findViewById(R.id.share_facebook);
        facebookView.setOnClickListener(this);
        twitterView = findViewById(R.id.share_twitter);
        twitterView.setOnClickListener(this);
        whatsappView = findViewById(R.id.share_whatsapp);
        whatsappView.setOnClickListener(this);
//        微信分享
        idShareWechat = findViewById(R.id.share_wechat);
        idShareWechat.setOnClickListener(this);
//        QQ分享
        idShareQQ = findViewById(R.id.share_qq);
        idShareQQ.setOnClickListener(this);

        emailView = findViewById(R.id.share_email);
        emailView.setOnClickListener(this);
        messageView = findViewById(R.id.share_message);
        messageView.setOnClickListener(this);
        copyLinkView = findViewById(R.id.copy_link);
        copyLinkView.setOnClickListener(this);
        systemShareView = findViewById(R.id.kk_share_system);
        systemShareView.setOnClickListener(this);

        updateDialogWidth();
        findViewById(R.id.rl_root).getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Starts at 0, so the first updateDialogWidth call always applies a width.
     */
    private int lastDialogWidth;

    private void updateDialogWidth() {
        int curDialogWidth = computeDialogWidth();
        if (curDialogWidth != lastDialogWidth) {
            Window dialogWindow = getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lastDialogWidth = curDialogWidth;
            lp.width = curDialogWidth;
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setAttributes(lp);
        }
    }


    /**
     * Portrait takes the shorter screen side and landscape the longer, whichever axis AppEnv
     * reports. For 1080x2340: portrait gives 1080, landscape gives 2340.
     */
    private int computeDialogWidth() {
        if (isLandscape()) {
            return Math.max(a_AppEnv.widthPixels, a_AppEnv.heightPixels);
        } else {
            return Math.min(a_AppEnv.widthPixels, a_AppEnv.heightPixels);
        }
    }
    private boolean isLandscape() {
        return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }


    private void setEditLayoutVisibility(int mShareType){
        if(2 == mShareType){
            editImgLayout.setVisibility(View.VISIBLE);
        }else {
            editImgLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(final View v) {
        // The sheet is dismissed first. The download callbacks below keep working with the
        // activity and shareContent fields after that.
        closeDialog();
        if (v.getId() == R.id.share_edit_Graffiti){
            openCropEdit();
        }else {
            // For images, the picture at the web URL is downloaded and saved, and its URI is
            // attached before sharing. If that fails the URI is null, and ShareUtils falls back to
            // plain text, which holds the URL.
            if (2 == shareContent.getType()) {//图片类型
                if (v.getId() != R.id.copy_link) {
                    if (shareContent.getWebUrlLink() != null) {
                        showLoadingDelayed();
                        q_GlideUtils.downloadBitmap(activity, shareContent.getWebUrlLink(), new IDownloadCallBack<Bitmap>() {
                            @Override
                            public void onDownloadSuccess(final Bitmap bitmap) {
                                // Compression and file writes run off the UI thread. Hiding the
                                // loader and starting the share are posted back to the UI thread.
                                e_ThreadManager.post_Fun_A(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A fixed file name means each image share overwrites the
                                        // previous one.
                                        String logoImgName = "js_share_img.jpg";
                                        o_FileUtils.gotoBitmapCompressPNG(bitmap, f_KKStoragerManager.instance().getImageFolderPath(), logoImgName);
                                        File file = new File(f_KKStoragerManager.instance().getImageFolderPath(), logoImgName);
                                        // If the file was not written, the share goes out as text
                                        // without an image.
                                        if (file.exists()) {
                                            Uri uriOkXing = f_KKStoragerManager.instance().getUriOkXing(new File(file.getAbsolutePath()));
                                            shareContent.setImgUri(uriOkXing);
                                        } else {
                                            shareContent.setImgUri(null);
                                        }

                                        e_ThreadManager.post_Fun_C(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideLoading();
                                                shareByView(v);
                                            }
                                        });
                                    }
                                });
                            }

                            @Override
                            public void onDownloadFailed(String error) {
                                hideLoading();
                                shareContent.setImgUri(null);
                                shareByView(v);
                            }
                        });
                    } else {//分享链接为空，属于参数不通过
                        k_CustomToastUtils.instance().gotoShowToast(R.string.share_fail);
                    }
                } else {//复制链接
                    // Copying the link needs no image, so no download is done.
                    shareByView(v);
                }
            } else {
                shareByView(v);
            }
        }
    }


    /**
     * Dispatches on the clicked view id. Ids not listed here do nothing.
     */
    private void shareByView(View v) {
        switch (v.getId()) {
            case R.id.share_facebook:
                ShareUtils.shareToFacebook(activity, shareContent);
                if (isImageType()) {
                } else if (isTextType()) {
                } else if (isTextImageType()) {
                }
                break;
            case R.id.share_twitter:
                ShareUtils.shareToTwitter(activity, shareContent);
                if (isImageType()) {
                } else if (isTextType()) {
                } else if (isTextImageType()) {
                }

                break;
            case R.id.share_whatsapp:
                ShareUtils.shareToWhatsapp(activity, shareContent);
                if (isImageType()) {
                } else if (isTextType()) {
                } else if (isTextImageType()) {
                }
                break;
//            点击微信
            case R.id.share_wechat:
                ShareUtils.shareToWeChat(activity, shareContent);
                if (isImageType()) {
                } else if (isTextType()) {
                } else if (isTextImageType()) {
                }
                break;
//            点击QQ
            case R.id.share_qq:
                ShareUtils.shareToQQ(activity, shareContent);
                if (isImageType()) {
                } else if (isTextType()) {
                } else if (isTextImageType()) {
                }
                break;
            case R.id.share_email:
                ShareUtils.shareToEmail(activity, shareContent);
                if (isImageType()) {
                } else if (isTextType()) {
                } else if (isTextImageType()) {
                }
                break;
            case R.id.share_message:
                ShareUtils.shareToSms(activity, shareContent);
                if (isImageType()) {
                } else if (isTextType()) {
                } else if (isTextImageType()) {
                }
                break;
            case R.id.copy_link:
                ShareUtils.copyLink(activity, shareContent);
                if (isImageType()) {
                } else if (isTextType()) {
                } else if (isTextImageType()) {
                }
                break;
            case R.id.kk_share_system:
                ShareUtils.shareToSystem(activity, shareContent);
                if (isImageType()) {
                } else if (isTextType()) {
                } else if (isTextImageType()) {
                }
                break;
        }

    }

    private void closeDialog() {
        dismiss();
    }

    private boolean isImageType() {
        return 2 == shareType;
    }

    private boolean isTextType() {
        return 1 == shareType;
    }

    private boolean isTextImageType() {
        return 3 == shareType;
    }

    /**
     * The download uses the application context. The previously stored crop bitmap is recycled
     * before the new one is stored, and then the editor opens.
     */
    private void openCropEdit() {
        showLoadingDelayed();
        q_GlideUtils.downloadBitmap(activity.getApplicationContext(), shareContent.getWebUrlLink(), new IDownloadCallBack<Bitmap>() {
            @Override
            public void onDownloadSuccess(Bitmap bitmap) {
                hideLoading();
                if (bitmap != null) {
                    CropStorageUtil.recycleTheBitmap();
                    CropStorageUtil.setCropBitmap(bitmap);
                    Intent it = new Intent(activity, CropEditActivity.class);
                    activity.startActivity(it);
                }else {
                    k_CustomToastUtils.instance().gotoShowToast(R.string.share_fail);
                }
            }

            @Override
            public void onDownloadFailed(String error) {
                hideLoading();
                k_CustomToastUtils.instance().gotoShowToast(R.string.share_fail);
            }
        });


        if (isImageType()) {
        } else if (isTextImageType()) {
        }
    }
    /**
     * Posted to editImgLayout so it runs on the UI thread. The loader appears only if hideLoading
     * has not run within 500 ms, so fast results never flash it.
     */
    private void showLoadingDelayed() {
        editImgLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog == null) {
                    loadingDialog = new h_LoadingDialog(activity);
                    loadingDialog.setText(getContext().getString(R.string.loading));
                }

                if (allowLoading) {
                    loadingDialog.show();
                }

            }
        }, 500);
    }

    private void hideLoading() {
        allowLoading = false;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * A loader still showing is closed together with the share sheet. It is nulled so the next
     * show creates a new one.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
