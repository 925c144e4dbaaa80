/*
 * Renders a view into a bitmap by drawing it on a canvas, then derives copies that are scaled,
 * cropped to a height-to-width ratio, or cut below the status bar; it can also pulse a view by
 * scaling it up and back. Every capture path goes through addWatermark, which lays out a view that
 * has no size yet before drawing. Once the derived copy exists, the intermediate bitmap is
 * recycled, so callers only hold the returned one. When both scale factors are 0, the copy is not
 * scaled.
 */
package com.telvitor.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.telvitor.browser.R;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.interfaces.d_ICaptureScreenCallback;
import com.telvitor.browser.env.a_AppEnv;

public class al_ViewUtils {
    /**
     * Draws the view in RGB_565, keeps only the top sourceW × baseW rows and scales them by scale
     * and scale2. Returns null only if the capture is null.
     */
    public static Bitmap captureScaledBitmap(View contentView, float scale, float scale2, float baseW) {
        Bitmap Rgb565Bitmap = gotoAddWatermark002(contentView, Bitmap.Config.RGB_565);
        Bitmap tempBitmap = null;
        if (Rgb565Bitmap != null) {

            Matrix matrix = createScaleMatrix(scale, scale2);
            tempBitmap = cropAndScaleBitmap(Rgb565Bitmap, matrix, baseW, scale, scale2);

            // cropAndScaleBitmap has already recycled this bitmap, so this call finds it recycled
            // and does nothing.
            gotoRecycleIt(Rgb565Bitmap);
        }
        return tempBitmap;
    }

    /**
     * Same capture without cropping, at the caller's pixel config. The whole view is scaled, or
     * copied unchanged when both factors are 0.
     */
    public static Bitmap captureScaledBitmapWithConfig(View view, float scale, float scale2, Bitmap.Config config) {
        Bitmap capturedBitmap = gotoAddWatermark002(view, config);
        if (capturedBitmap == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(capturedBitmap, 0, 0, capturedBitmap.getWidth(), capturedBitmap.getHeight(), createScaleMatrix(scale, scale2), false);
        gotoRecycleIt(capturedBitmap);
        return bitmap;
    }

    /**
     * The capture, the scaling and the listener call all happen on the calling thread before this
     * method returns.
     */
    public static void captureViewAsync(View contentView, d_ICaptureScreenCallback listener, float scale, float scale2, boolean isWXCapture, float baseW) {
        Bitmap Rgb565Bitmap = gotoAddWatermark001(contentView);
        if (Rgb565Bitmap != null) {
            Bitmap tempBitmap;
            Matrix matrix = createScaleMatrix(scale, scale2);
            // The flag picks the ratio crop; otherwise the whole capture is scaled.
            if (isWXCapture) {
                tempBitmap = cropAndScaleBitmap(Rgb565Bitmap, matrix, baseW, scale, scale2);
            } else {
                tempBitmap = Bitmap.createBitmap(Rgb565Bitmap, 0, 0, Rgb565Bitmap.getWidth(), Rgb565Bitmap.getHeight(),matrix, false);
            }

            gotoRecycleIt(Rgb565Bitmap);

            if (listener != null) {
                listener.onCaptured(tempBitmap);
            }
        }
    }

    /**
     * Crops from the top to a height of width × baseW, then applies the matrix. For example, a
     * 1080×2400 capture with baseW 1.5 keeps the top 1620 rows, while baseW 3 asks for 3240 rows,
     * more than exist, so the full height is kept. The source is recycled here, so callers must
     * not use it afterwards.
     */
    private static Bitmap cropAndScaleBitmap(Bitmap sourceBitmap, Matrix matrix, float baseW, float scaleX, float scaleY) {
        int sourceH = sourceBitmap.getHeight();
        int sourceW = sourceBitmap.getWidth();
        float scaleHeight = sourceW * baseW;

        Bitmap resultBitmap;

        if (scaleHeight > sourceH) {
            resultBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceW, sourceH,
                    matrix, false);
        } else {
            // The int cast truncates a fractional height, so 1620.6 becomes 1620.
            resultBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceW, (int) scaleHeight,
                    matrix, false);
        }

        gotoRecycleIt(sourceBitmap);
        return resultBitmap;
    }

    /**
     * Only the case where both factors are 0 skips the matrix, and createBitmap treats a null
     * matrix as no transform. Any other pair, including a single 0, is applied as given.
     */
    private static Matrix createScaleMatrix(float scale, float scale2) {
        Matrix matrix = null;
        if (!(scale == 0.0f && scale2 == 0.0f)) {
            matrix = new Matrix();
            matrix.postScale(scale, scale2);
        }
        return matrix;
    }

    /**
     * Draws the whole view into a new bitmap of the view's current size and, when asked, overlays
     * the watermark drawable near the bottom-right corner. The caller owns the returned bitmap.
     */
    public static Bitmap addWatermark(View contentView, Bitmap.Config config, boolean addWatermarkLogo) {

        // A view that has not been laid out yet reports a 0 side. It is measured and laid out at the
        // screen size first, so createBitmap gets a non-zero size.
        if (contentView.getWidth() == 0 || contentView.getHeight() == 0) {
            // UNSPECIFIED specs let the view measure itself with no size constraint before layout.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            contentView.measure(w, h);
            contentView.layout(0, 0, a_AppEnv.widthPixels, a_AppEnv.heightPixels);
        }
        Bitmap bitmap = Bitmap.createBitmap(contentView.getWidth(), contentView.getHeight(), config);
        bitmap.eraseColor(android.R.color.white);
        Canvas canvas = new Canvas(bitmap);
        contentView.draw(canvas);

        if (addWatermarkLogo) {
            Bitmap logoBitmap = BitmapFactory.decodeResource(contentView.getResources(), R.drawable.watermark);
            // The logo's right edge meets the bitmap's right edge and its bottom sits 20 px above
            // the bottom. For example, a 1080×2400 bitmap with a 200×60 logo places it at (880,
            // 2320).
            canvas.drawBitmap(logoBitmap, bitmap.getWidth() - logoBitmap.getWidth(), bitmap.getHeight() - logoBitmap.getHeight() - 20, null);
        }

        return bitmap;
    }

    /**
     * Fixes the config to RGB_565 and draws no logo.
     */
    public static Bitmap gotoAddWatermark001(View contentView) {
        return addWatermark(contentView, Bitmap.Config.RGB_565, false);
    }

    /**
     * Keeps the caller's config and draws no logo.
     */
    public static Bitmap gotoAddWatermark002(View contentView, Bitmap.Config config) {
        return addWatermark(contentView, config, false);
    }

    public static Bitmap gotoAddWatermark(View contentView, boolean addWatermarkLogo) {
        return addWatermark(contentView, Bitmap.Config.RGB_565, addWatermarkLogo);
    }

    /**
     * Accepts null and skips an already recycled bitmap, so the same bitmap can pass through here
     * more than once.
     */
    private static void gotoRecycleIt(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Captures the window's decor view in RGB_565, with the logo if asked. When isNeedStatusBar is
     * false or the config reports full screen, a full-size copy is returned. Otherwise the rows
     * above the visible frame's top are cut off. In both cases the raw capture is recycled.
     */
    public static Bitmap ScreenshotAndAddWatermark(Activity activity, boolean isNeedStatusBar, boolean addWatermarkLogo) {

        View view = activity.getWindow().getDecorView();
        Bitmap screenShot = gotoAddWatermark(view, addWatermarkLogo);

        if (!isNeedStatusBar || a_ConfigManager.getInstance().get_isFullScreen()) {
            if (screenShot != null) {
                Bitmap tmpbitmap = Bitmap.createBitmap(screenShot, 0, 0, screenShot.getWidth(), screenShot.getHeight());
                gotoRecycleIt(screenShot);
                return tmpbitmap;
            }

        } else {
            Rect frame = new Rect();
            view.getWindowVisibleDisplayFrame(frame);
            // The visible frame's top gives the rows to drop. For example, a 2400-tall capture
            // with a top of 80 yields a 2320-tall bitmap that starts at row 80.
            int statusHeight = frame.top;

            if (screenShot != null) {
                Bitmap tmpbitmap = Bitmap.createBitmap(screenShot, 0, statusHeight, screenShot.getWidth(), screenShot.getHeight() - statusHeight);
                gotoRecycleIt(screenShot);
                return tmpbitmap;
            }
        }

        // Reached only when screenShot is null, so this call does nothing.
        gotoRecycleIt(screenShot);

        return null;
    }

    /**
     * Uses default decode options; BitmapFactory returns null if the resource cannot be decoded as
     * a bitmap.
     */
    public static Bitmap loadBitmapResource(Context context, int resourceId) {
        return BitmapFactory.decodeResource(context.getResources(), resourceId);
    }

    /**
     * Grows the view to 1.5× over one second, then the end listener starts a second one-second
     * animation back to 1×. Both pivot at the view's top-left corner because no pivot is given,
     * and neither keeps its end state after it finishes.
     */
    public static void emphasize(final View view) {
        ScaleAnimation scaleUp = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f);
        scaleUp.setDuration(1000);
        scaleUp.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ScaleAnimation anim = new ScaleAnimation(1.5f, 1f, 1.5f, 1f);
                anim.setDuration(1000);
                view.startAnimation(anim);
            }
        });
        view.startAnimation(scaleUp);
    }
}
