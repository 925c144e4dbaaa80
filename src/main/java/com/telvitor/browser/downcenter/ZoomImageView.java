/*
 * Shows one bitmap, first scaled to fit the view, then lets the user pinch to zoom and drag to
 * pan. Touch handling only updates shared fields (scale, scaleRatio, midpoint, drag deltas), sets
 * mode and invalidates. onDraw then reads mode and rebuilds the matrix in the matching draw
 * method. That method folds the pending ratio or delta into translateX/translateY and clears it.
 * The first draw in mode 1 sets minScale, which keeps zoom between minScale and four times it, and
 * sets the displayed size used for pan limits.
 */
package com.telvitor.browser.downcenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class ZoomImageView extends AppCompatImageView {

    /**
     * Reset and rebuilt on every draw; scale is applied before translate so offsets stay in view
     * pixels.
     */
    private Matrix matrix = new Matrix();

    private int viewWidth, viewHeight;
    /**
     * scale is the current factor from bitmap pixels to view pixels; scaleRatio is the pinch step
     * not yet applied to the offsets, and is set back to 1 after each zoomed draw.
     */
    private float scale, scaleRatio, minScale;
    /**
     * Pinch midpoint in view coordinates; drawZoomed keeps the image point under it fixed.
     */
    private float midX, midY;
    /**
     * View position of the image's top-left corner after the last draw.
     */
    private float translateX, translateY;
    /**
     * Displayed image size after the last fit or zoom, used for pan limits and for the centering
     * check.
     */
    private float imageWidth, imageHeight;
    /**
     * Pending drag offset from the last move event, applied and zeroed by drawDragged.
     */
    private float deltaX, deltaY;
    private double oldDistance;
    /**
     * 1 means fit on draw, 2 zoom in, 3 zoom out, 4 drag; onDraw dispatches on this.
     */
    private int mode = 1;

    /**
     * -1 marks that no drag start point is recorded yet.
     */
    private float lastX = -1;
    private float lastY = -1;
    private Bitmap bitmap;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A null bitmap is ignored, so the previous image stays; the bitmap is not handed to the
        // superclass and is drawn only by onDraw.
        if (bm != null) {
            bitmap = bm;
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Size is captured only when the bounds change, and fitToView depends on it.
        if (changed) {
            // 获取组件的宽高
            viewWidth = getWidth();
            viewHeight = getHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap, events are still consumed and nothing changes.
        if (bitmap == null) {
            return true;
        }
        switch (event.getActionMasked()) {
            // Clearing the drag origin makes the next gesture start with zero delta instead of
            // jumping from the old finger position.
            case MotionEvent.ACTION_UP:
                lastX = -1;
                lastY = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 2) {
                    // 双指缩放图片
                    updateMidPoint(event);
                    double newDistance = spacing(event);
                    // Direction is judged against the distance at the previous event, so an
                    // unchanged distance counts as zoom out.
                    if (newDistance > oldDistance) {
                        mode = 2;// 放大模式
                    } else {
                        mode = 3;// 缩小模式
                    }
                    // Scales only while there is room in the pinch direction; at a limit the event
                    // falls through to the drag code below.
                    if ((mode == 2 && scale < minScale * 4) ||
                            (mode == 3 && scale > minScale)) {
                        // Example: minScale 0.5, scale 1.8, distance 200 to 250 gives ratio 1.25
                        // and scale 2.25, clamped to the upper limit 2.0.
                        scaleRatio = (float) (newDistance / oldDistance);
                        scale = scale * scaleRatio;// 进行缩放倍数检查
                        if (scale > minScale * 4) {
                            scale = minScale * 4;
                        } else if (scale < minScale) {
                            scale = minScale;
                        }
                        invalidate();
                        // Storing the new distance makes each later ratio relative to this event,
                        // not to where the pinch started.
                        oldDistance = newDistance;// 在当前缩放基础上，进展再接再厉的缩放
                        return true;
                    }
                }
                // 未进行缩放时，拖动图片
                float currentX = event.getX();
                float currentY = event.getY();
                // The first move after a reset seeds the origin, giving a zero delta.
                if (lastX == -1 && lastY == -1) {
                    lastX = currentX;
                    lastY = currentY;
                }
                mode = 4;
                deltaX = currentX - lastX;
                deltaY = currentY - lastY;
                // 进行边界检查，不允许将图片拖出边界
                if (translateX + deltaX > 0) {
                    deltaX = 0;
                } else if (viewWidth - (translateX + deltaX) > imageWidth) {
                    deltaX = 0;
                }
                // Same rule vertically, against the top edge and translateY plus imageHeight.
                if (translateY + deltaY > 0) {
                    deltaY = 0;
                } else if (viewHeight - (translateY + deltaY) > imageHeight) {
                    deltaY = 0;
                }
                invalidate();
                lastX = currentX;
                lastY = currentY;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // 计算两个手指之间的初始距离
                if (event.getPointerCount() == 2) {
                    oldDistance = spacing(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 两指中的一指抬起时，重置拖动起点
                if (event.getPointerCount() == 2) {
                    lastX = -1;
                    lastY = -1;
                }
                break;
        }

        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (mode) {
            // Refits on every draw until a touch changes mode, so a relayout before any gesture is
            // fitted again.
            case 1:// 初始模式，进行图片默认缩放喵
                fitToView(canvas);
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, matrix, null);
                }
                break;
            case 2:
            case 3: // 绘制缩放时图片
                drawZoomed(canvas);
                break;
            case 4: // 绘制拖拽后图片
                drawDragged(canvas);
                break;
            default:
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, matrix, null);
                }
                break;
        }
    }

    private void drawZoomed(Canvas canvas) {
        matrix.reset();
        matrix.postScale(scale, scale);// 图片开始缩放
        // Computed from the raw bitmap size with the new total scale.
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        float startX;
        // imageWidth still holds the size from the previous draw here, so centering is decided by
        // the size before this zoom step.
        if (imageWidth < viewWidth) {// 如果图片宽度较小，居中显示即可
            startX = (viewWidth - width) / 2;
        } else {
            // Keeps the image point under the midpoint fixed: translateX -100, midX 200, ratio 1.5
            // gives -150 - 100 = -250, so the point 300 pixels from the left edge moves to 450
            // from it and stays under x 200.
            startX = translateX * scaleRatio + midX * (1 - scaleRatio);// 保证缩放后图片仍跟随手指进行缩放
            // Clamp so the left edge stays at or left of 0 and the right edge at or right of
            // viewWidth.
            if (startX > 0) {
                startX = 0;
            } else if (viewWidth - startX > width) {
                startX = viewWidth - width;// 进行右边界检查
            }
        }
        float startY;
        if (imageHeight < viewHeight) {// 如果图片高度较小，居中显示即可
            startY = (viewHeight - height) / 2;
        } else {
            startY = translateY * scaleRatio + midY * (1 - scaleRatio);// 保证缩放后图片仍跟随手指进行缩放
            if (startY > 0) {
                startY = 0;
            } else if (viewHeight - startY > height) {
                startY = viewHeight - height;// 进行下边界检查
            }
        }
        matrix.postTranslate(startX, startY);
        translateX = startX;// 对偏移值进行修正
        translateY = startY;
        // Resetting to 1 means a redraw without a new pinch does not shift the offset again.
        scaleRatio = 1f;
        // The saved size drives the next drag limits and centering check.
        imageWidth = width;
        imageHeight = height;
        canvas.drawBitmap(bitmap, matrix, null);
    }

    private void drawDragged(Canvas canvas) {
        matrix.reset();
        // Deltas were already limited in onTouchEvent, so they are applied as they are.
        float startX = translateX + deltaX;
        float startY = translateY + deltaY;
        matrix.postScale(scale, scale);// 维持上次缩放级别不变
        matrix.postTranslate(startX, startY);// 图片开始拖拽
        translateX = startX;// 对偏移值进行修正
        translateY = startY;
        // Zeroed so a redraw without a new move event does not repeat the shift.
        deltaX = 0;
        deltaY = 0;
        canvas.drawBitmap(bitmap, matrix, null);
    }

    private void fitToView(Canvas canvas) {
        if (bitmap != null) {
            matrix.reset();
            float scaleWidth;
            float scaleHeight;
            float tranX;
            float tranY;
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            // Scales down only if either side overflows; smaller bitmaps are shown at their own
            // size.
            if (bitmapWidth > viewWidth || bitmapHeight > viewHeight) {
                // The side chosen is the one with the larger pixel overflow, not the larger ratio;
                // e.g. a 2000x1000 bitmap in a 1000x1500 view overflows by 1000 vs -500, so the
                // scale is 0.5 and tranY is (1500-500)/2 = 500.
                if (bitmapWidth - viewWidth > bitmapHeight - viewHeight) {
                    // 当图片宽度大于组件宽度时，缩小图片以适应组件宽度
                    scaleWidth = viewWidth / (bitmapWidth * 1f);
                    matrix.postScale(scaleWidth, scaleWidth);
                    tranY = (viewHeight - bitmapHeight * scaleWidth) / 2;// 居中显示
                    matrix.postTranslate(0, tranY);
                    translateY = tranY;// 保存上下偏移位置
                    minScale = scaleWidth;// 保存最小缩放级别
                    scale = scaleWidth;// 保存初试缩放级别
                } else {
                    // 当图片高度大于组件高度时，缩小图片以适应组件高度
                    scaleHeight = viewHeight / (bitmapHeight * 1f);
                    matrix.postScale(scaleHeight, scaleHeight);
                    tranX = (viewWidth - bitmapWidth * scaleHeight) / 2;// 居中显示
                    matrix.postTranslate(tranX, 0);
                    translateX = tranX;// 保存左右偏移位置
                    minScale = scaleHeight;// 保存最小缩放级别
                    scale = scaleHeight;// 保存初试缩放级别
                }
                // Uses minScale because scale equals it at this point.
                imageWidth = bitmapWidth * minScale;
                imageHeight = bitmapHeight * minScale;
            } else {
                // 当图片的宽高都小于组件的宽高时，直接居中显示
                tranX = (viewWidth - bitmapWidth) / 2f;
                tranY = (viewHeight - bitmapHeight) / 2f;
                // 平移图片
                matrix.postTranslate(tranX, tranY);
                // 保存图片当前的偏移位置
                translateX = tranX;
                translateY = tranY;
                // 保存图片当前的缩放比例
                minScale = 1f;
                scale = 1f;
                imageWidth = bitmapWidth;// 保存图片缩放后的宽高
                imageHeight = bitmapHeight;
            }
            canvas.drawBitmap(bitmap, matrix, null);
        }
    }

    /**
     * 获取两指之间的距离
     */
    private double spacing(MotionEvent event) {
        // Euclidean distance between pointer indexes 0 and 1 in view coordinates.
        float x = Math.abs(event.getX(0) - event.getX(1));
        float y = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt((x * x + y * y));
    }

    /**
     * 获取两指的中心点坐标
     */
    private void updateMidPoint(MotionEvent event) {
        // Reads pointer indexes 0 and 1 only; the caller has already checked for exactly two
        // pointers.
        float xPoint0 = event.getX(0);
        float yPoint0 = event.getY(0);
        float xPoint1 = event.getX(1);
        float yPoint1 = event.getY(1);
        midX = (xPoint0 + xPoint1) / 2;// 记录两指中心点坐标
        midY = (yPoint0 + yPoint1) / 2;
    }

}
