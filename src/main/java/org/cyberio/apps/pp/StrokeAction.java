package org.cyberio.apps.pp;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Clears the image along its path, so the layer drawn under it (the mosaic) shows through.
 */
public class StrokeAction extends Action {
	Path thePath = new Path();
	float strokeWidth;

	StrokeAction(float x, float y, float sw) {
		strokeWidth = sw;
		thePath.moveTo(x, y);
		thePath.lineTo(x, y);
	}

	@Override
	public void draw(Canvas c) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(strokeWidth);
		p.setStrokeJoin(Paint.Join.ROUND);
		p.setStrokeCap(Paint.Cap.ROUND);
		c.drawPath(thePath, p);
	}

	@Override
	public void addPoint(float x, float y) {
		thePath.lineTo(x, y);
	}
}
