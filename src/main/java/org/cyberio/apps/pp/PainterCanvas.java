package org.cyberio.apps.pp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.edmodo.cropper.callback.IDrawEnd;
import com.edmodo.cropper.ppp057a.ICropEdit;
import com.telvitor.browser.utils.BitmapUtils;

import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The drawing surface of the image editor. Strokes are built and drawn by its PainterThread; the
 * committed strokes live in the static list, of which the first toIndex are shown (undo lowers it).
 */
public class PainterCanvas extends SurfaceView implements SurfaceHolder.Callback, IDrawEnd {
	public static int toIndex;
	private static final List<Action> actionList = new CopyOnWriteArrayList<Action>();

	private final PainterThread thread;
	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	private Bitmap theBitmap;
	private int presetType = 4, presetColor = Color.BLACK;
	private float presetSize = 2.0f;

	public interface SaveCallback {
		void onSaveFinished();
	}

	public PainterCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		thread = new PainterThread(getHolder());
	}

	public PainterThread getThread() {
		return thread;
	}

	public static List<Action> getActionPathList() {
		return actionList;
	}

	public static void addAction(Action action) {
		actionList.add(action);
	}

	/** Drops the undone strokes (index toIndex and later) before a new one is added. */
	public static void gotoSubList() {
		while (actionList.size() > toIndex && toIndex >= 0) {
			actionList.remove(actionList.size() - 1);
		}
	}

	public static void ClearList() {
		actionList.clear();
		toIndex = 0;
	}

	public void setPresetColor(int color) {
		presetColor = color;
		applyPreset();
	}

	public void setPresetSize(float size) {
		presetSize = size;
		applyPreset();
	}

	public void setPresetType(int type) {
		presetType = type;
		applyPreset();
	}

	private void applyPreset() {
		BrushPreset preset = new BrushPreset(presetType, presetColor);
		preset.setStrokeWidthFloat(presetSize);
		thread.setPreset(preset);
	}

	public void setBitmap(Bitmap bitmap) {
		theBitmap = bitmap;
	}

	public void recycleBitmap() {
		thread.quit();
		BitmapUtils.recycleBitmap(theBitmap);
	}

	/** Writes the image with all shown strokes as PNG; the callback (may be null) runs on the main thread. */
	public void saveToFile(String path, final SaveCallback callback) throws Exception {
		Bitmap bitmap = thread.getBitmapCopy();
		if (bitmap == null) {
			return;
		}
		FileOutputStream out = new FileOutputStream(path);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
			bitmap.recycle();
		}
		MediaScannerConnection.scanFile(getContext().getApplicationContext(), new String[]{path}, null, null);
		if (callback != null) {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onSaveFinished();
				}
			});
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Bitmap bitmap = ((IPainter) getContext()).getCropBitmap();
		if (bitmap != null && !bitmap.isRecycled()) {
			if (!bitmap.isMutable()) {
				bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			}
			theBitmap = bitmap;
			thread.gotoEraseColor(bitmap, false);
		}
		if (thread.getState() == Thread.State.NEW) {
			thread.start();
			thread.newPainterHandler();
		}
		thread.setDrawType1();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	/** While hidden (crop, mosaic) the paint loop drops to type 0, one idle frame per 100 ms. */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		thread.setDrawType0();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				thread.beginAction(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				thread.continueAction(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_UP:
				thread.endAction(event.getX(), event.getY(), this);
				break;
		}
		return true;
	}

	/** Runs on the painter thread once a stroke is committed. */
	@Override
	public void postRun() {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				((ICropEdit) getContext()).setRevertEnabled(true);
				((ICropEdit) getContext()).setExitAllowed(false);
			}
		});
	}
}
