/*
 * Shows a brush preview: each draw decodes one of two point images, scales it into a square at the
 * top-left corner, and then fills a circle of diameter size at the view's centre in the current
 * colour.
 */
package com.telvitor.browser.cropedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.utils.m_DensityUtil;

public class BrushPoit extends View {
	private Paint paint;
	private float size;
	private int color;
	/**
	 * A value of 0 selects the small point image and any other value selects the big one; only
	 * setType changes it.
	 */
	private int type;
	public BrushPoit(Context context) {
		this(context,null);
		
	}
	public BrushPoit(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();

	}

	private void initPaint() {
		type = 0;
		paint = new Paint();
		paint.setAntiAlias(true);
		// The default diameter is 15, and setSize only stores a new value, so callers post an
		// invalidate themselves to see it.
		size = 15;
		color = getResources().getColor(R.color.color_box_item_7);
		paint.setColor(color);
	}

	public float getSize() {
		return size;
	}

	public void setSize(float size) {
		this.size = size;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
		this.paint.setColor(this.color);
	}
	public void setType(int type){
		this.type = type;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap bitmap;
		if(this.type == 0){
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_point_small);

		}else{
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_point_big);
		}
		Rect dst = new Rect();
		int a = m_DensityUtil.getHeight(KKApp.getKKApp(),34);
		dst.set(0, 0,a,a);
		// A passing of null as the source rectangle draws the whole bitmap, stretched into dst; a
		// fresh bitmap is decoded on every draw and recycled right after use.
		canvas.drawBitmap(bitmap, null, dst, paint);
		if(bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
		}
		
		// The radius is half of size, so size acts as the circle's diameter; for example, a size
		// of 6 draws a circle of radius 3.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, size / 2.0F, paint);
	}
}
