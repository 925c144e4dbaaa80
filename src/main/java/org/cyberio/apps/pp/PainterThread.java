/*
 * Paints on a dedicated handler thread. Touch input posts begin, continue and end runnables to the
 * thread's PainterHandler; these build the current Action point by point, append it to
 * PainterCanvas's shared action list, and advance PainterCanvas.toIndex. runPaint waits until
 * gotoEraseColor has supplied a bitmap, locks the SurfaceHolder canvas and draws by theDrawType:
 * either the bitmap with every action up to toIndex plus the stroke in progress, or a background
 * with one horizontal line. getBitmapCopy replays the same actions onto a copy of the bitmap. Call
 * newPainterHandler after the thread is started and before any stroke call.
 */
package org.cyberio.apps.pp;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.HandlerThread;
import android.view.SurfaceHolder;

import com.edmodo.cropper.callback.IDrawEnd;

/**
 * 用于本程序中自创的“画线线程”类。
 * 复原图片时，只需要重复绘制“画线动作”过程即可。通过本类，
 * 绘图变成异步逻辑：首先进入本线程中的“消息队列”，然后通过线程逻辑将SurfaceView擦除并重画。
 *
 */
public class PainterThread extends HandlerThread implements IPainterThread {
    /**
     * 画线程的构造函数
     * @param surfaceHolder 画线程“绑定”的SurfaceVIew的SurfaceHolder对象
     */
    public PainterThread(SurfaceHolder surfaceHolder) {
    	
    	super("PainterThread");
    	mSurfaceHolder = surfaceHolder;
    	mPaint.setAntiAlias(true);
    	mPaint.setColor(Color.rgb(0, 0, 0));
    	mPaint.setStrokeWidth(strokeWidth);
    	mPaint.setStrokeCap(Paint.Cap.ROUND) ;//画笔的笔帽（ROUND代表圆形笔帽） ;  
    	backgroundColor = Color.WHITE;
    	// -1 marks that no point has been recorded yet; endAction resets to it after each stroke.
    	lastX = -1;
    	lastY = -1;
    }
    /**
     * 创建一个新的消息处理器（PainterHandler）类对象
	 */
    public void newPainterHandler(){
    	// getLooper only yields this thread's looper once the thread has been started.
    	mPainterHandler = new PainterHandler(getLooper(),this);
    	mPainterHandler.sendEmptyMessage(258); 	
    }
    /* 画线程的主要实现方法，具体的绘制内容由theDrawType决定。
     * @see org.cyberio.apps.pp.IPainterThread#runPaint()
     */
	@Override
	public void runPaint() {//作为一个Runnable对象的执行方法，本方法要实际进行逻辑运算并执行绘画动作。
		// Blocks the frame until gotoEraseColor has set a bitmap.
		this.gotoThreadSleep();
        Canvas c = null;
        try {
            c = mSurfaceHolder.lockCanvas();//首先将画布“锁定”。
            if (theDrawType == 1) {//1=绘制位图与所有画线动作
        		if (c!= null && theBitmap!=null && theBitmap.isRecycled() == false) {
        			c.drawBitmap(theBitmap, 0, 0, null);//将背景图片绘图至画布
        			// Strokes go on a transparent layer the size of the background; the layer is
        			// drawn over it and freed every frame.
        			Bitmap bitmap = Bitmap.createBitmap(theBitmap.getWidth(),theBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        			Canvas bitmapCanvas = new Canvas(bitmap);
        				bitmapCanvas.drawColor(0x00000000);
        				for(int i= 0;i < PainterCanvas.toIndex ;i++){//循环调用所有所需重现的“画线动作”对象
        					// Skips indexes past the list end; for example, toIndex 5 with 3
        					// actions replays only those 3.
        					if(PainterCanvas.getActionPathList().size() > i){
        						((Action) PainterCanvas.getActionPathList().get(i)).draw(bitmapCanvas);//绘图“画线动作”本身
        					}else{/*有些情况下，toIndex的值过大，此时不需要做什么处理*/ } 				
        				}
        				if(theAction != null){
        					theAction.draw(bitmapCanvas);//绘图当前笔画
        				}        	
        			c.drawBitmap(bitmap, 0, 0, null);//最后将临时位图绘制到画布
        			if (null != bitmap && !bitmap.isRecycled()){
        				 bitmap.recycle();//临时位图一画完就立即释放。
        			}
        		}
        	}else if (theDrawType == 2){
        		//theDrawType == 2，填充背景色并画一条横线
        		if (c!= null && theBitmap!=null && theBitmap.isRecycled() == false) {
            		c.drawColor(backgroundColor);
            		// Integer division: a height of 480 gives 480/100 = 4, times 35 = 140, not
            		// 168.
            		c.drawLine(50, theBitmap.getHeight()/100*35, theBitmap.getWidth()-50,theBitmap.getHeight()/100*35, mPaint);
            	}
        	}
        } catch (Throwable e) {
            // Any failure is only printed; finally still unlocks the canvas.
            e.printStackTrace();
        } finally {
            if (c != null) {
                mSurfaceHolder.unlockCanvasAndPost(c);
            }
            // Type 0 adds a 100 ms pause after each frame.
            if(this.isDrawType0()){
            	try{
            		Thread.sleep(100);
            	}catch (InterruptedException e){}
            }
        }
	}
	/**
	 * 设置当前的“画笔属性集合”
	 * @param mSimplePreset
	 */
	public void setPreset(BrushPreset mSimplePreset){
    	mPaint.setColor(mSimplePreset.colorInt);
    	strokeWidth = mSimplePreset.strokeWidthFloat;
    	paintType = mSimplePreset.thePaintType;
    	mPaint.setStrokeWidth(mSimplePreset.strokeWidthFloat);
    	// Blur needs both a style and a positive radius; otherwise the filter is cleared so an
    	// earlier blur does not carry over.
    	if(mSimplePreset.mBlur != null && mSimplePreset.radius > 0){
    		mPaint.setMaskFilter(new BlurMaskFilter(mSimplePreset.radius, mSimplePreset.mBlur));
    	}else{
    		mPaint.setMaskFilter(null);
    	}
	}
	/**
	 * 画板“起始一个涂抹动作”的方法，按照paintType创建新的画线动作。
	 *
	 */
	public void beginAction(final float xPos, final float timeValue) {
		mPainterHandler.post(new Runnable() {  
	    	 public void run() {
	    		lastX = xPos;
	    		lastY = timeValue;
		  		// Types 6 and 7 select dedicated action classes; any other type gets a PathAction
		  		// using the current colour and type. Width is taken when the stroke begins.
		  		if(paintType == 6){
		  			theAction = new CLASS_Action_B(xPos,timeValue,mPaint.getStrokeWidth());
		  		}else if (paintType == 7){
		  			theAction = new CLASS_Action_A(xPos,timeValue,mPaint.getStrokeWidth());
		  		}else{
		  			theAction = new PathAction(xPos,timeValue,mPaint.getStrokeWidth(),mPaint.getColor(),paintType);
		  		}
	  			PainterCanvas.gotoSubList();
		  }
	     });
	}
	/**
	 * 画板结束一个涂抹动作的“消息方法”。
	 * 补上最后一个点后，将当前画线动作提交到PainterCanvas，再执行回调。
	 */
	public void endAction(final float ex,final float ey,final IDrawEnd mDrawEnd) {
		 
		mPainterHandler.post(new Runnable() {  
             public void run() {  
		      
					// An end point equal to the last one is shifted one pixel right so the stroke
					// gains a distinct final point.
					if(lastX == ex && lastY == ey ){/*排除重复点的可能性*/
						theAction.addPoint(ex+1, ey);
					}else{
						theAction.addPoint(ex, ey);
					}
             	//最后计算一个点
             	//点集合算出来以后要提交当前的画线动作
             	PainterCanvas.addAction(theAction);
            	 // Incremented after addAction so replays include the stroke just committed.
            	 PainterCanvas.toIndex = PainterCanvas.toIndex+1;
             	lastX = -1;
             	lastY = -1;	
	    			theAction = null;
				// The callback runs on the painter thread, after the commit.
				mDrawEnd.postRun();
             }
		});
		 
	}
	/**
	 * 涂抹过程中向当前“画线动作”异步添加一个点。重复的点会被忽略。
	 * @param ex 横坐标
	 * @param ey 纵坐标
	 */
	public void continueAction(final float ex,final float ey) {
		mPainterHandler.post(new Runnable() {  
             public void run() {
            	 	// Taken while lastX is still -1 or the previous x was at or left of 0; the
            	 	// point is then shifted one pixel right.
            	 	if(lastX <= 0){
						theAction.addPoint(ex+1, ey);//'只为了补一个初始点
            	 	}else{
            	 		// Exact float comparison; a point matching the last one leaves lastX/lastY
            	 		// unchanged.
            	 		if(lastX-ex == 0 && lastY-ey == 0){
            	 			return;//排除重复点的可能性
            	 		}else{
            	 			theAction.addPoint(ex, ey);
            	 		}
            	 	}
            	 	lastX = ex;
            	 	lastY = ey;
             }
		 });
	}
	/**
	 * 设置绘图所用的位图，并按需要用背景色擦除。
	 */
	
	public void gotoEraseColor(Bitmap m,boolean eraseColor){//本步骤必须要首先执行

		// mCanvas draws straight into this bitmap, so drawBitmap changes the background itself,
		// not a copy.
		theBitmap = m;
		if(eraseColor){
			theBitmap.eraseColor(backgroundColor);//首先整体染色。
		}

		mCanvas = new Canvas(theBitmap);//创建新的画布
		
	}
	//将一个整体的图片绘制到画布上
	public void drawBitmap(Bitmap bitmap,Matrix matrix) {
		if(matrix != null){
			// FILTER_BITMAP_FLAG smooths pixels when the matrix scales or rotates.
			mCanvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
		}else{
			mCanvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
		}
	}
	/**
	 * 复制当前位图，并在其上重绘所有画线动作与当前笔画。
	 * @return 合并完成的位图；位图不可用时返回null
	 */
	public Bitmap getBitmapCopy(){
		// Returns null when no bitmap is set or it was recycled.
		if(theBitmap == null || theBitmap!=null && theBitmap.isRecycled()){
			return null;
		}else{
			Bitmap bitmap = Bitmap.createBitmap(theBitmap);
			Canvas bitmapCanvas = new Canvas(bitmap);
				bitmapCanvas.drawColor(0x00000000);//透明色底
				// Same replay as runPaint: committed actions up to toIndex, bounded by list size,
				// then the current stroke.
				for(int i= 0;i < PainterCanvas.toIndex ;i++){//循环指定所有所需重现的“画线动作”对象
					if(PainterCanvas.getActionPathList().size() > i){
						((Action) PainterCanvas.getActionPathList().get(i)).draw(bitmapCanvas);//画线本身
					}else{/*有些情况下，toIndex的值过大，此时不需要做什么处理*/ } 				
				}
				if(this.theAction != null){
					this.theAction.draw(bitmapCanvas);	//确定始终有画“目前这笔”	
				}
			return bitmap;
		}
	}
	/**
	 * 设置标志位
	 */
	public void setTheFlagTrue(){
    	theFlag = true;
	}
	public void setTheFlagFalse(){
    	theFlag = false;
	}
	/**
	 * 设置绘图类型
	 * 
	 */
    public void setDrawType0(){theDrawType = 0;}
    public void setDrawType1(){theDrawType = 1;}
    public void setDrawType2(){theDrawType = 2;}
    /**
     * With type 0, runPaint draws nothing but still locks and posts the canvas.
     */
    public boolean isDrawType0(){return theDrawType == 0 ? true : false;}
    public boolean isDrawType1(){return theDrawType == 1 ? true : false;}
	/**
	 * 睡眠等待，直到绘图所用的位图被设置。
	 */
	public void gotoThreadSleep(){
	
		// Polls every 100 ms; an interrupt is printed and polling continues, so only a set bitmap
		// ends the loop.
		while(true){
	
			if(theBitmap==null){
	
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {	
					e.printStackTrace();
				}
				
			}else{
	
				break;
			}
		}
	}

	
	
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Written by gotoEraseColor on the caller's thread and read on the painter thread.
	 */
	private Bitmap theBitmap;
	private boolean theFlag;
    private int theDrawType;
	private Canvas mCanvas;
	private float strokeWidth = 2.0f;
	private int paintType;
	private float lastX,lastY;
	private int backgroundColor;
	/**
	 * Current stroke: created in beginAction, null again after endAction; both replays draw it
	 * when present.
	 */
	private Action theAction;
    private Paint mPaint = new Paint();
	private PainterHandler mPainterHandler;
	    
}
