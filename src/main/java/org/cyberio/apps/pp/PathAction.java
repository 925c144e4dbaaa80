/*
 * Records one freehand stroke as a Path. The constructor starts the path at the first point,
 * addPoint extends it with line segments, and draw builds a new round-jointed stroke paint on each
 * call.
 */
package org.cyberio.apps.pp;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

class PathAction extends Action {
	Path thePath;
	float strokeWidth;
	int paintType;
	
	PathAction() {
		super();
		thePath = new Path();
		strokeWidth = 1.0f;
	}
	
	PathAction(float x, float y, float sw, int c, int pt) {
		super(c);
		thePath = new Path();
		strokeWidth = sw;
		thePath.moveTo(x, y);
		// This zero-length segment means a stroke with no later points still draws, shown as a dot
		// by the round cap.
		thePath.lineTo(x, y);
		paintType = pt;
	}
	
	@Override
	public void draw(Canvas c){
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setDither(true);
		p.setColor(colorInt);        		
		p.setStrokeWidth(strokeWidth);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeJoin(Paint.Join.ROUND);
		p.setStrokeCap(Paint.Cap.ROUND);
		//with path, have to have this to give rounded corners
		p.setPathEffect(new CornerPathEffect(30f));        		
					
		
		// Type 2 adds a blur of radius 20, and type 3 sets alpha to 150 of 255. Any other type
		// draws a sharp stroke at the color's own alpha.
		switch (paintType) {
		case 2:
			p.setMaskFilter(new BlurMaskFilter(20f, BlurMaskFilter.Blur.NORMAL));
			break;
		case 3:
			//translucent stroke
			p.setAlpha(150);
			break;
		}
		
		c.drawPath(thePath, p);	

	}
	
	@Override
	public void addPoint(float x, float y){
		thePath.lineTo(x, y);
	}

}
