package org.cyberio.apps.pp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.edmodo.cropper.callback.IDrawEnd;
import com.edmodo.cropper.ppp057a.ICropEdit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The mosaic surface: each stroke uncovers the pixelated copy under the image. Its MosaicsThread
 * runs from construction; MosaicsView starts and stops the paint loop.
 */
public class MosaicsCanvas extends SurfaceView implements SurfaceHolder.Callback, IDrawEnd {
	public static int toIndex;
	private static final List<Action> actionList = new CopyOnWriteArrayList<Action>();

	private final MosaicsThread thread;
	private final Handler uiHandler = new Handler(Looper.getMainLooper());

	public MosaicsCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		thread = new MosaicsThread(context, getHolder());
		thread.start();
		thread.newPainterHandler();
	}

	public MosaicsThread getThread() {
		return thread;
	}

	public static List<Action> getActionPathList() {
		return actionList;
	}

	public static void addAction(Action action) {
		actionList.add(action);
	}

	public static void gotoSubList() {
		while (actionList.size() > toIndex && toIndex >= 0) {
			actionList.remove(actionList.size() - 1);
		}
	}

	public static void ClearListAction() {
		actionList.clear();
		toIndex = 0;
	}

	public void setPresetSize(float size) {
		BrushPreset preset = new BrushPreset(5, Color.BLACK);
		preset.setStrokeWidthFloat(size);
		thread.applyBrush(preset);
	}

	/** The thread already holds the bitmap (MosaicsView hands it over first). */
	public void setBitmap(Bitmap bitmap) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		thread.setStateDraw();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				thread.startStroke(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				thread.continueStroke(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_UP:
				thread.endStroke(event.getX(), event.getY(), this);
				break;
		}
		return true;
	}

	@Override
	public void postRun() {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				((ICropEdit) getContext()).setMosaicsRevertEnabled(true);
			}
		});
	}
}
