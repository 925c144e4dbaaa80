/*
 * Holds the look and touch settings of a switch button: drawables or fallback colors for the on,
 * off and thumb parts, padding, thumb size, corner radius, drag slop and an extended touch
 * rectangle. Instances come only from newInstance, which stores the screen density first and
 * derives the default padding from it. Density also scales the fallback thumb size. The getters
 * named effective return a drawable that was set, or else build a rounded GradientDrawable from
 * the matching color.
 */
package com.telvitor.browser.view.switchbutton;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * SwitchButton配置类
 */
public class b_Configuration implements Cloneable {

    /** 密度 */
    private float density;
    /**
     * Null until set; the setters reject null, so once set these stay non-null and win over the
     * colors below.
     */
    private Drawable onDrawable = null;
    private Drawable offDrawable = null;
    private Drawable thumbDrawable = null;
    private int onColor = a_Configuration.defaultOnColor;
    private int offColor = a_Configuration.defaultOffColor;
    private int thumbColor = a_Configuration.defaultThumbColor;
    private int paddingLeft = 0;
    private int paddingTop = 0;
    private int paddingRight = 0;
    private int paddingBottom = 0;
    /**
     * -1 means unset; getThumbWidth and getThumbHeight then fall back to the drawable's intrinsic
     * size and then to the dp default.
     */
    private int thumbWidth = -1;
    private int thumbHeight = -1;
    private int tintColor = -1;
    /**
     * A negative value means unset, and getCornerRadius then reports maxCornerRadius.
     */
    private float cornerRadius = -1.0F;
    /**
     * Zero means unset; getDragSlop swaps any non-positive value for defaultDragSlop when it is
     * read.
     */
    private float dragSlop = 0.0F;
    /** Touch padding, stored as non-positive values */
    private Rect touchPadding;

    /**
     * Private so that every instance goes through newInstance; otherwise touchPadding would stay
     * null and the touch padding setters and getters would fail on it.
     */
    private b_Configuration() {
    }

    public static b_Configuration newInstance(float density) {
        b_Configuration config = new b_Configuration();
        // Density must be stored before getDefaultPadding runs, because that method multiplies by
        // it: density 3.0 gives (int)(2 * 3.0) = 6 px on every side.
        config.density = density;
        // padding
        config.setPadding(config.getDefaultPadding());
        // touch padding
        config.touchPadding = new Rect(a_Configuration.defaultTouchPadding,
                a_Configuration.defaultTouchPadding, a_Configuration.defaultTouchPadding,
                a_Configuration.defaultTouchPadding);
        return config;
    }

    public Drawable getOnDrawable() {
        return onDrawable;
    }

    void setOnDrawable(Drawable on) {
        if (on == null) {
            throw new IllegalArgumentException("on drawable can not be null");
        }
        this.onDrawable = on;
    }

    public Drawable getOffDrawable() {
        return offDrawable;
    }

    void setOffDrawable(Drawable off) {
        if (off == null) {
            throw new IllegalArgumentException("off drawable can not be null");
        }
        this.offDrawable = off;
    }

    public Drawable getThumbDrawable() {
        return thumbDrawable;
    }

    public void setThumbDrawable(Drawable thumb) {
        if (thumb == null) {
            throw new IllegalArgumentException("thumb drawable can not be null");
        }
        this.thumbDrawable = thumb;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public void setPadding(int padding) {
        setPadding(padding, padding, padding, padding);
    }

    /**
     * The cast truncates: density 1.5 gives 3, and density 0.75 gives (int)1.5 = 1.
     */
    public int getDefaultPadding() {
        return (int) (a_Configuration.defaultPaddingDp * density);
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public float getDensity() {
        return density;
    }

    public float getCornerRadius() {
        if (cornerRadius < 0) {
            return a_Configuration.maxCornerRadius;
        } else {
            return cornerRadius;
        }
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public int getTintColor() {
        return tintColor;
    }

    public void setTintColor(int tint) {
        tintColor = tint;
    }

    /**
     * Non-positive arguments leave that dimension unchanged, so setThumbSize(0, 40) changes only
     * the height and can't reset a size to unset.
     */
    public void setThumbSize(int width, int height) {
        if (width > 0) {
            this.thumbWidth = width;
        }

        if (height > 0) {
            this.thumbHeight = height;
        }
    }

    /**
     * With no drawable set, each call builds a new GradientDrawable, so callers get separate
     * instances that use the corner radius current at call time.
     */
    public Drawable getEffectiveOffDrawable() {
        if (offDrawable != null) {
            return offDrawable;
        } else {
            return createDrawable(offColor);
        }
    }

    public Drawable getEffectiveOnDrawable() {
        if (onDrawable != null) {
            return onDrawable;
        } else {
            return createDrawable(onColor);
        }
    }

    public Drawable getEffectiveThumbDrawable() {
        if (thumbDrawable != null) {
            return thumbDrawable;
        } else {
            return createDrawable(thumbColor);
        }
    }

    /**
     * Writes the default back into the field, so a read can change the stored value.
     */
    public float getDragSlop() {
        if (dragSlop <= 0) {
            dragSlop = a_Configuration.defaultDragSlop;
        }
        return dragSlop;
    }

    public void setDragSlop(float dragSlop) {
        if (dragSlop <= 0) {
            this.dragSlop = a_Configuration.defaultDragSlop;
        }
        this.dragSlop = dragSlop;
    }

    public Rect getTouchPadding() {
        return touchPadding;
    }

    /**
     * Set the extended touch rectangle. Positive values are stored negated.
     */
    public void setTouchPadding(int left, int top, int right, int bottom) {
        setTouchPaddingLeft(left);
        setTouchPaddingTop(top);
        setTouchPaddingRight(right);
        setTouchPaddingBottom(bottom);
    }

    /**
     * Stored negated so the rectangle reaches outward: both 10 and -10 end up as -10.
     */
    public void setTouchPaddingLeft(int left) {
        if (left > 0) {
            left = -left;
        }
        touchPadding.left = left;
    }

    public void setTouchPaddingTop(int top) {
        if (top > 0) {
            top = -top;
        }
        touchPadding.top = top;
    }

    public void setTouchPaddingRight(int right) {
        if (right > 0) {
            right = -right;
        }
        touchPadding.right = right;
    }

    public void setTouchPaddingBottom(int bottom) {
        if (bottom > 0) {
            bottom = -bottom;
        }
        touchPadding.bottom = bottom;
    }

    /**
     * Sums the stored edges and halves them with integer division: left -10 and right -6 give a
     * width of -16 and a centre of -8.
     */
    public int getTouchCenterX() {
        return getTouchWidth() / 2;
    }

    public int getTouchCenterY() {
        return getTouchHeight() / 2;
    }

    public int getTouchWidth() {
        return touchPadding.left + touchPadding.right;
    }

    public int getTouchHeight() {
        return touchPadding.top + touchPadding.bottom;
    }

    /**
     * Same sums as getTouchWidth and getTouchHeight, and true when their total is nonzero: left -4
     * with the other edges at 0 gives -4, so true.
     */
    public boolean hasTouchPadding() {
        int touchWidth = touchPadding.left + touchPadding.right;
        int touchHeight = touchPadding.top + touchPadding.bottom;
        return (touchWidth + touchHeight != 0);
    }

    /**
     * Uses the default GradientDrawable shape, with corners rounded by getCornerRadius.
     */
    private Drawable createDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(getCornerRadius());
        drawable.setColor(color);
        return drawable;
    }

    /**
     * Resolves in order: an explicit width of 0 or more, then the thumb drawable's positive
     * intrinsic width, then defaultThumbSizeDp times density. Density 2.0 gives 48. Throws only
     * when density is not positive.
     */
    int getThumbWidth() {
        if (thumbWidth >= 0) {
            return thumbWidth;
        }

        if (thumbDrawable != null) {
            int thumb_width = thumbDrawable.getIntrinsicWidth();
            if (thumb_width > 0) {
                return thumb_width;
            }
        }

        if (density > 0) {
            return (int) (b_Configuration_Xing.defaultThumbSizeDp * density);
        } else {
            throw new IllegalArgumentException("density must be a positive number");
        }
    }

    /**
     * Same resolution order as getThumbWidth, using heights.
     */
    int getThumbHeight() {
        if (thumbHeight >= 0) {
            return thumbHeight;
        }

        if (thumbDrawable != null) {
            int thumb_height = thumbDrawable.getIntrinsicHeight();
            if (thumb_height > 0) {
                return thumb_height;
            }
        }

        if (density > 0) {
            return (int) (b_Configuration_Xing.defaultThumbSizeDp * density);
        } else {
            throw new IllegalArgumentException("density must be a positive number");
        }
    }

    /**
     * 内部配置条目类
     */
    static class a_Configuration {

        /**
         * These statics are not final, and the instance field initializers read them at
         * construction, so a changed value affects only configurations created afterwards.
         */
        static int defaultOffColor = Color.parseColor("#E3E3E3");
        static int defaultOnColor = Color.parseColor("#02BFE7");
        static int defaultThumbColor = Color.parseColor("#ffffff");
        static int defaultAccentColor = Color.parseColor("#0090EE");
        /** 默认的Padding */
        static int defaultPaddingDp = 2;
        static int maxCornerRadius = 999;
        static float defaultDragSlop = 2.0F;
        /**
         * With zero, newInstance builds an all-zero touch rectangle, so hasTouchPadding stays
         * false until a touch setter stores a nonzero edge.
         */
        static int defaultTouchPadding = 0;
    }

    /**
     * 内部配置条目类
     */
    static class b_Configuration_Xing {
        /** 默认滑块尺寸 */
        static int defaultThumbSizeDp = 24;
    }
}
