package com.telvitor.browser.kklibrary.ppp135c;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.telvitor.browser.R;

/**
 * Glide helpers; each skips loading when the context is null or a finishing Activity, but a null
 * ImageView always throws.
 */
public class ImageLoadUtils {
    public static void loadImage01(Context context, String path, ImageView iv) {
        if (null == iv) {
            throw new IllegalArgumentException("loadImage argument error");
        }
        if (isNoFinished(context)){
            loadImage06(context, path).
                    placeholder(R.drawable.card_news_default_bg)
                    .error(R.drawable.card_news_default_bg)
                    .into(iv);
        }
    }

    public static void loadImage02(Context context, String path, ImageView iv, int defaultId, int errorId) {
        if (null == iv) {
            throw new IllegalArgumentException("loadImage argument error");
        }
        if (isNoFinished(context)) {
            // A half-size thumbnail shows first while the full image loads.
            gotoLoad(context, path).thumbnail(0.5f)
                    .placeholder(defaultId)
                    .error(errorId)
                    .crossFade().into(iv);
        }
    }

    /**
     * The error id comes before the default id here, the reverse of loadImage02.
     */
    public static void loadImage03(Context context, int resId, ImageView iv, int errorId, int defaultId) {
        if (null == iv) {
            throw new IllegalArgumentException("loadImage argument error");
        }
        if (isNoFinished(context)) {
            gotoLoad(context, resId).placeholder(defaultId).error(errorId).into(iv);
        }
    }

    public static void loadImage04(Context context, String path, ImageView iv){
        if (null == iv) {
            throw new IllegalArgumentException("loadImage argument error");
        }
        if (isNoFinished(context)){
            loadImage06(context, path).
                    placeholder(R.drawable.card_news_default_bg)
                    .error(R.drawable.card_news_default_bg)
                    .transform(new c_GlideCircleTransform(context))
                    .into(iv);
        }
    }

    /**
     * 如果true，可以继续加载。
     *
     * @param context activity对象或者其他对象
     * @return context不为空，且不是已经finish的activity
     */
    private static boolean isNoFinished(Context context) {
        // False for null and for a finishing Activity; any other context allows loading.
        boolean rc = false;
        if (null != context) {
            if (!(context instanceof Activity)) {
                rc = true;
            } else {
                /*假如为activity，却已经finish了。*/
                if (!((Activity) context).isFinishing()) {
                    rc = true;
                }
            }
        }
        return rc;
    }

    private static DrawableTypeRequest gotoLoad(Context context, Object obj) {
        return Glide.with(context).load(obj);
    }

    /**
     * 带磁盘缓存和淡入效果的加载请求
     */
    private static DrawableRequestBuilder loadImage06(Context context, String path) {
        return gotoLoad(context, path)
                .diskCacheStrategy(DiskCacheStrategy.ALL).crossFade();
    }

    /**
     * 加载获取BITMAP
     *
     * @param path    图片的url
     * @param target  接收加载完成的图片
     */
    public static void loadImage05(Context context, String path,
                                   SimpleTarget<Bitmap> target) {
        // No null check on target; results arrive in its callback as a Bitmap.
        if (isNoFinished(context)) {
            gotoLoad(context, path).asBitmap().into(target);
        }
    }
}
