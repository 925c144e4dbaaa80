package com.telvitor.browser.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.telvitor.browser.manager.f_KKStoragerManager;

import java.io.File;
import java.io.InputStream;

/**
 * <br>ClassName:   BitmapUtils
 * <br>Description: 缩放等图片处理工具类
 */
public final class BitmapUtils {

    /**
     * Recycles the bitmap only when it is non-null and not yet recycled, so calling this twice is
     * harmless.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Two passes: the first reads only the bounds, the second decodes at the computed sample size.
     */
    public static Bitmap decodeSampledBitmapFromFile(String filePath, int targetWidth, int targetHeight, boolean isTooLarge) {
        // 首先解析图片的长宽，不把它加载到内存当中
        final BitmapFactory.Options optionsSize = new BitmapFactory.Options();
        optionsSize.inJustDecodeBounds = true;

        //解析图片
        BitmapFactory.decodeFile(filePath, optionsSize);
        optionsSize.inSampleSize = calculateInSampleSize(optionsSize, targetWidth, targetHeight);

        optionsSize.inJustDecodeBounds = false;

        //根据计算的inSampleSize得到压缩后图片
        return BitmapFactory.decodeFile(filePath, optionsSize);
    }

    /**
     * Uses the smaller of the rounded height and width ratios. For 4000x3000 at 1000x1000 the
     * ratios are 4 and 3, so the result is 3. Returns 1 when the image already fits. A zero
     * requested size divides to infinity.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 图片原始长宽
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio >= widthRatio ? widthRatio : heightRatio;
        }
        return inSampleSize;
    }

    /**
     * The stream is read twice. It must support being read again from the start, otherwise the
     * second decode gets no data and the result is null.
     */
    public static Bitmap decodeSampledBitmapFromStream(InputStream is, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        try {

            // 第一次解析图片size
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            // 计算采样率
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            options.inJustDecodeBounds = false;

            // 重新读取图片，注意此时已经把options.inJustDecodeBounds 设回false了
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * memSize only gates the call: any value of zero or less returns null.
     */
    public static Bitmap scaleBitmapSafely(Bitmap bitmap, int dstWidth, int dstHeight, int memSize) {
        if (bitmap == null || memSize <= 0) {
            return null;
        }
        try {
            return scaleBitmap(bitmap, dstWidth, dstHeight);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stretches the bitmap to exactly newWidth x newHeight with filtering, so the aspect ratio is
     * not kept. Returns null on failure.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            float scaleW = ((float) newWidth) / ((float) width);
            float scaleH = ((float) newHeight) / ((float) height);
            matrix.postScale(scaleW, scaleH);
            return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the resource to a fixed file once and rewrites it only when missing or when
     * needUpdate is set. Returns the path either way.
     */
    public static String decodeAndCompressShareImg(Context context, int resID, boolean needUpdate) {
        String decodePath = f_KKStoragerManager.instance().getImageFolderPath()+"adblock_shareimg.jpg";

        File imgFile = new File(decodePath);
        if (!imgFile.exists() || needUpdate) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resID);
            o_FileUtils.gotoBitmapCompressPNG(bitmap, f_KKStoragerManager.instance().getImageFolderPath(), "adblock_shareimg.jpg");
        }

        return decodePath;
    }
}
