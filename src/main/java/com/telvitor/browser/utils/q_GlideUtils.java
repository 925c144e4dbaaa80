package com.telvitor.browser.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.telvitor.browser.interfaces.IDownloadCallBack;
import com.telvitor.browser.manager.f_KKStoragerManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Glide 3 helpers; call them on the main thread, and the callbacks come back on it. */
public class q_GlideUtils {

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void downloadBitmap(Context context, String url, final IDownloadCallBack<Bitmap> callback) {
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                callback.onDownloadSuccess(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                callback.onDownloadFailed(String.valueOf(e));
            }
        });
    }

    /** Saves the image into the image folder and reports the saved path. */
    public static void downloadImage(final Context context, String url, final IDownloadCallBack<String> callback) {
        Glide.with(context).load(url).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                File saved = new File(f_KKStoragerManager.instance().getImageFolderPath(), "IMG_" + System.currentTimeMillis() + ".jpg");
                try {
                    InputStream in = new FileInputStream(resource);
                    try {
                        o_FileUtils.writeStreamToFile(in, saved);
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    callback.onDownloadFailed(e.toString());
                    return;
                }
                MediaScannerConnection.scanFile(context, new String[]{saved.getPath()}, null, null);
                callback.onDownloadSuccess(saved.getPath());
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                callback.onDownloadFailed(String.valueOf(e));
            }
        });
    }
}
