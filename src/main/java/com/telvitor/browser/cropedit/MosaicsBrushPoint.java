/*
 * Preview dot for the mosaic brush: it draws a circle of mosaic texture whose diameter follows the
 * brush size and whose texture follows the chosen block type. Each onDraw decodes the texture
 * resource for the current type, clips it to a circle in makeBrushBitmap, centers the result in a
 * square brushDiameter pixels wide, and then recycles both bitmaps. MosaicsView sets the size from
 * its seek bar and the type from the block-size buttons.
 */
package com.telvitor.browser.cropedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.utils.BitmapUtils;
import com.telvitor.browser.utils.m_DensityUtil;

public class MosaicsBrushPoint extends View{
	public MosaicsBrushPoint(Context context) {
		this(context, null);
	}

	public MosaicsBrushPoint(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}
	
	private Paint paint;
	/**
	 * Brush size as a percent of brushDiameter; it starts at 30.
	 */
	private float size;
	/**
	 * A type of -1 picks the min texture, 0 the mid texture and any other value the max texture.
	 * brushDiameter is the 34-unit height from m_DensityUtil, the same value MosaicsView gives
	 * this view's width and height.
	 */
	private int color, type,brushDiameter;

	private void initPaint() {
		type = 0;
		paint = new Paint();
		paint.setAntiAlias(true);
		size = 30f;
		color = getResources().getColor(R.color.color_box_item_7);
		paint.setColor(color);
		
		brushDiameter = m_DensityUtil.getHeight(KKApp.getKKApp(), 34);
	}

	public float getSize() {
		return size;
	}

	/**
	 * Does not invalidate the view; callers post an invalidate themselves.
	 */
	public void setSize(float size) {
		this.size = size;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
		paint.setColor(this.color);
	}	
	
	public void setType(int type) {
		this.type = type;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Bitmap src = null;
		if(type == -1){
			src = BitmapFactory.decodeResource(getResources(), R.drawable.icon_mosaics_min);
		}else if(type == 0){
			src = BitmapFactory.decodeResource(getResources(), R.drawable.icon_mosaics_mid);
		}else{
			src = BitmapFactory.decodeResource(getResources(), R.drawable.icon_mosaics_max);
		}
		
		// Example: a brushDiameter of 102 and a size of 30 give (int)(102*30/100) = 30 px.
		int dSize = (int) (  brushDiameter * size / 100f);
		
		Bitmap dst = makeBrushBitmap(src, dSize);
		// The subtraction and the division by 2 are done in integers: (102-30)/2 = 36, and that
		// value is used for both x and y so the dot is centered.
		float left = (brushDiameter - dst.getWidth())/2;
		
		canvas.drawBitmap(dst, left, left, paint);
		BitmapUtils.recycleBitmap(src);
		BitmapUtils.recycleBitmap(dst);
	}
	
	
	
	private Bitmap makeBrushBitmap(Bitmap src, int size) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		
		// size must be above 0, because createBitmap throws on a zero width or height.
		Bitmap dst = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(dst);
		// Integer division, so an odd size of 31 gives a radius of 15.0.
		float radius = size / 2;
		canvas.drawCircle(radius, radius, radius, paint);
		// SRC_IN keeps the texture only where the circle was drawn, which gives the brush its
		// round shape.
		paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
		
		// The texture is shifted up and to the left by a fixed offset, with 5 px more when the
		// brush is under 20 px.
		float loc = -11.333333f - ( size < 20 ? 5 : 0 );
		canvas.drawBitmap(src, loc, loc, paint);
		
		return dst;
	}
	
}
