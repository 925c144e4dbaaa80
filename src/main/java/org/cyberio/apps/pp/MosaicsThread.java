/*
 * Draws a mosaic-eraser view on its own looper thread and posts each frame to a SurfaceHolder.
 * gotoEraseColor sets the source bitmap and builds a pixelated copy of it. Touch strokes are
 * posted to the PainterHandler as runnables, so stroke updates and each runPaint frame take turns
 * on this thread's looper. Finished strokes go into the shared MosaicsCanvas action list, and its
 * toIndex sets how many of them are drawn. Callers must start the thread and call
 * newPainterHandler before gotoSendEmptyMessage or any stroke method.
 */
package org.cyberio.apps.pp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.HandlerThread;
import android.view.SurfaceHolder;

import com.edmodo.cropper.callback.IDrawEnd;
import com.telvitor.browser.utils.BitmapUtils;
import com.telvitor.browser.utils.m_DensityUtil;

public class MosaicsThread extends HandlerThread implements IPainterThread {

	private SurfaceHolder mSurfaceHolder;
	private Paint mPaint = new Paint();
	private boolean theFlag;
	private PainterHandler mPainterHandler;
	private Action mAction;
	private Bitmap theBitmap01, theBitmap02;
	/**
	 * Frame mode read by runPaint: 0 idle, 1 draw layers, 2 plain background with a line.
	 */
	private int state;
	private int colorInt;
	private Canvas mCanvas;
	/**
	 * Edge length in pixels of each mosaic block used by makeMosaic.
	 */
	private int thePX;
	private float theStrokeWidth = 20;
	/**
	 * Last point added to the current stroke, -1 when no stroke is in progress.
	 */
	private float lastX;
	private float lastY;

	public MosaicsThread(Context context, SurfaceHolder surfaceHolder) {
		super("MosaicsThread");
		mSurfaceHolder = surfaceHolder;
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.rgb(0, 0, 0));
		mPaint.setStrokeWidth(theStrokeWidth);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		this.colorInt = Color.WHITE;
		this.thePX = m_DensityUtil.getHeight(context, 6.0F);
		this.lastX = -1;
		this.lastY = -1;
	}

	/**
	 * getLooper waits until the thread has started, so this must follow start().
	 */
	public void newPainterHandler() {
		mPainterHandler = new PainterHandler(getLooper(), this);
	}

	// starts the paint loop
	public void gotoSendEmptyMessage() {
		mPainterHandler.sendEmptyMessage(259);
	}

	// stops the paint loop
	public void gotoSendEmptyMessage2() {
		mPainterHandler.sendEmptyMessage(260);
	}

	@Override
	public void runPaint() {
		// Holds the looper thread until a source bitmap exists; posted stroke runnables wait
		// behind it too.
		gotoThreadSleep();
		Canvas canvas = null;
		try {
			canvas = mSurfaceHolder.lockCanvas();
			switch (this.state) {
			case 0:
				break;
			case 2:
				if (canvas != null && theBitmap01!=null && !theBitmap01.isRecycled()) {
					canvas.drawColor(colorInt);
					// Integer division comes before the multiply: height 1000 gives 1000/100*35 =
					// 350, height 150 gives 35, and any height under 100 gives 0.
					canvas.drawLine(50, theBitmap01.getHeight() / 100 * 35,
							theBitmap01.getWidth() - 50,
							theBitmap01.getHeight() / 100 * 35, mPaint);
				}
				break;
			case 1:
				if (canvas != null && theBitmap01!=null && !theBitmap01.isRecycled()) {
					// The mosaic layer goes down first, then the source with its strokes is drawn
					// over it.
					gotoDrawBitmap(canvas);
					drawActions(canvas);
				}
				break;
			}
			if (canvas != null) {
				mSurfaceHolder.unlockCanvasAndPost(canvas);
			}
			// Idle frames post an unchanged canvas, and the 100 ms sleep stops the loop from
			// spinning.
			if (isStateIdle()) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException ie) {
					// ignored
				}
			}
		} catch (Throwable e) {
			if (canvas != null) {
				mSurfaceHolder.unlockCanvasAndPost(canvas);
			}
			if (isStateIdle()) {
				try {
					Thread.sleep(100);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			// The rethrown error is caught at once and only printed, so runPaint returns normally
			// and the handler still queues the next frame.
			try {
				throw e;
			} catch (Throwable e2) {
				e2.printStackTrace();
			}
		}
	}

	private void gotoDrawBitmap(Canvas canvas) {
		if (theBitmap02!=null) {
			canvas.drawBitmap(theBitmap02, 0, 0, null);
		}
	}

	private void drawActions(Canvas canvas) {
		canvas.drawARGB(0, 0, 0, 0);
		// A fresh full-size buffer is built every frame and recycled at the end.
		Bitmap bmp = Bitmap.createBitmap(theBitmap01.getWidth(), theBitmap01.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas2 = new Canvas(bmp);
		canvas2.drawColor(Color.TRANSPARENT);
		canvas2.drawBitmap(theBitmap01, 0, 0, null);
		// Only the first toIndex actions are drawn, capped at the list size, so actions past
		// toIndex stay stored but hidden.
		int toIndex = MosaicsCanvas.toIndex;
		for (int i=0; i<toIndex; i++) {
			if (i >= MosaicsCanvas.getActionPathList().size()) {
				break;
			}
			MosaicsCanvas.getActionPathList().get(i).draw(canvas2);
		}
		if (mAction != null) {
			mAction.draw(canvas2);
		}
		canvas.drawBitmap(bmp, 0, 0, null);
    	if (bmp != null && !bmp.isRecycled()) {
    		bmp.recycle();
    	}
	}

	/**
	 * Runs on the caller's thread and changes mPaint directly; a blur is set only when there is
	 * both a style and a positive radius.
	 */
	public void applyBrush(BrushPreset ba) {
		mPaint.setColor(ba.colorInt);
		mPaint.setStrokeWidth(ba.strokeWidthFloat);
		this.theStrokeWidth = ba.strokeWidthFloat;
		if (ba.mBlur != null && ba.radius>0) {
		    mPaint.setMaskFilter(new BlurMaskFilter(ba.radius, ba.mBlur));
		}else{
			mPaint.setMaskFilter(null);
		}
	}

	/**
	 * Posting keeps mAction and lastX/lastY changing only on the looper thread, between frames.
	 */
	public void startStroke(final float aX, final float aY) {
		mPainterHandler.post(new Runnable() {
			@Override
			public void run() {
				lastX = aX;
				lastY = aY;
				mAction = new StrokeAction(aX, aY, mPaint.getStrokeWidth());
				MosaicsCanvas.gotoSubList();
			}
		});
	}

	public void endStroke(final float aX, final float aY, final IDrawEnd iDrawEnd) {
		mPainterHandler.post(new Runnable() {
			@Override
			public void run() {
				// A tap that ends where it started gets a point 1 px to the right so the stroke
				// has length, e.g. start and end at (50,80) adds (51,80).
				if(lastX==aX && lastY==aY){
					mAction.addPoint(aX+1, aY);
				}else{
					mAction.addPoint(aX, aY);
				}
				MosaicsCanvas.addAction(mAction);
				// Incrementing after the add makes the new action visible in the following frames.
				MosaicsCanvas.toIndex++;
				lastX = -1;
				lastY = -1;
				mAction = null;
				iDrawEnd.postRun();
			}
		});
	}

	public void continueStroke(final float aX, final float aY) {
		mPainterHandler.post(new Runnable() {
			@Override
			public void run() {
				// A non-positive lastX counts as no previous point, so the point is offset by 1 in
				// x.
				if (lastX<=0) {
					mAction.addPoint(aX+1, aY);
				}else{
					// Repeated identical points are dropped and lastX/lastY stay as they were.
					if (lastX - aX == 0 && lastY - aY == 0) {
						return;//ignore when zero distance to last point
					}
					mAction.addPoint(aX, aY);
				}
				lastX = aX;
				lastY = aY;
			}
		});
	}
	
	/**
	 * With flag true the source is first filled with colorInt; mCanvas wraps it for drawOnCanvas,
	 * and the mosaic is rebuilt from it.
	 */
	public void gotoEraseColor(Bitmap bmpEr, boolean flag) {
		theBitmap01 = bmpEr;
		if (flag) {
			theBitmap01.eraseColor(colorInt);
		}
		mCanvas = new Canvas(theBitmap01);
		theBitmap02 = makeMosaic(theBitmap01);
	}
	
	/**
	 * Returns null for a null, recycled or empty source; otherwise returns an ARGB_4444 copy tiled
	 * in thePX-sized blocks.
	 */
	private Bitmap makeMosaic(Bitmap theBitmap) {
		Bitmap return_bitmap = null;
		if (theBitmap!=null && !theBitmap.isRecycled()) {
			int mWidth = theBitmap.getWidth();
			int mHeight = theBitmap.getHeight();
			if (mWidth>0 && mHeight>0) {
				return_bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_4444);
				Canvas mCanvas = new Canvas(return_bitmap);
				// Ceiling keeps partial edge blocks: width 25 with thePX 10 gives 3 columns, the
				// last spanning 20 to 25.
				int xnum = (int) Math.ceil((float)mWidth/(float)thePX);
	    		int ynum = (int) Math.ceil((float)mHeight/(float)thePX);
	    		Paint mPaint = new Paint();
				mPaint.setAntiAlias(true);
				for(int i=0;i<xnum;i++){
					for(int j=0;j<ynum;j++){
						int xp = i*thePX;
						if(xp > mWidth){
							xp = mWidth;
						}
						int yp = j*thePX;
						if(yp > mHeight){
							yp = mHeight;
						}
						int xp1 = xp+thePX;
						if(xp1 > mWidth){
							xp1 = mWidth;
						}
						int yp1 = yp+thePX;
						if(yp1 > mHeight){
							yp1 = mHeight;
						}
						// Each block takes the color of its top-left pixel, not an average.
						int mixColor = theBitmap.getPixel(xp, yp);
						Rect rect = new Rect(xp, yp, xp1, yp1);
						mPaint.setColor(mixColor);
						mCanvas.drawRect(rect, mPaint);
					}
				}
	    		mCanvas.save();
			}
		}
		return return_bitmap;
	}
	
	/**
	 * Needs mCanvas from gotoEraseColor; a null matrix draws at the origin, and the mosaic is
	 * rebuilt so it matches the changed source.
	 */
	public void drawOnCanvas(Bitmap bmpDraw, Matrix matrix) {
		if (matrix != null) {
			mCanvas.drawBitmap(bmpDraw, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
		}else{
			mCanvas.drawBitmap(bmpDraw, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
		}
		theBitmap02 = makeMosaic(theBitmap01);
	}
	
	/**
	 * Layers the result the same way as a frame, into a new bitmap that the caller owns; returns
	 * null before any source is set.
	 */
	public Bitmap getResultBitmap() {
		if (this.theBitmap01==null) {
			return null;
		}
		Bitmap return_bitmap = Bitmap.createBitmap(theBitmap01.getWidth(), theBitmap01.getHeight(), Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(return_bitmap);
		if (theBitmap02!=null) {
			canvas.drawBitmap(theBitmap02, 0, 0, null);
		}
		Bitmap bmp = Bitmap.createBitmap(theBitmap01.getWidth(), theBitmap01.getHeight(), Bitmap.Config.ARGB_4444);
		Canvas canvas2 = new Canvas(bmp);
		canvas2.drawColor(Color.TRANSPARENT);
		canvas2.drawBitmap(theBitmap01, 0, 0, null);
		for(int i=0; i<MosaicsCanvas.toIndex; i++){
			MosaicsCanvas.getActionPathList().get(i).draw(canvas2);
		}
		if (mAction != null) {
			mAction.draw(canvas2);
		}
		canvas.drawBitmap(bmp, 0, 0, null);
		BitmapUtils.recycleBitmap(bmp);
		return return_bitmap;
	}

	/**
	 * Rebuilds the mosaic right away if the source is usable; otherwise the new size takes effect
	 * at the next gotoEraseColor.
	 */
	public void setMosaicBlockSize(int theSize) {
		this.thePX = theSize;
		if (theBitmap01!=null && !theBitmap01.isRecycled()) {
			theBitmap02 = makeMosaic(theBitmap01);
		}
	}

	public void setFlag() {
		theFlag = true;
	}

	public void clearFlag() {
		theFlag = false;
	}

	public void setStateIdle() {
		this.state = 0;
	}

	public void setStateDraw() {
		this.state = 1;
	}

	public void setStateLine() {
		this.state = 2;
	}

	public boolean isStateIdle() {
		return this.state == 0;
	}

	public boolean isStateDraw() {
		return this.state == 1;
	}

	/**
	 * Polls every 100 ms; an interruption is printed and the wait goes on.
	 */
	public void gotoThreadSleep() {
		while (theBitmap01==null) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
