/*
 * Holds a brush's stroke width, color, blur style, blur radius and paint-type code. The
 * constructor picks a width and an optional blur from the code, sets the color, and stores the
 * code last.
 */
package org.cyberio.apps.pp;

import android.graphics.BlurMaskFilter;
import android.graphics.Color;

public class BrushPreset {

	public float strokeWidthFloat = 2.0f;
	public int colorInt = Color.BLACK;
	public BlurMaskFilter.Blur mBlur = null;
	public int radius = 0;
	public int thePaintType = 5;

	
	public BrushPreset(int pt, int ca) {
		// Codes outside 1 to 5 keep width 2, no blur and the default black color, but the code
		// itself is still stored.
		switch (pt) {
		
		case 3:
			set_StrokeWidth_Color(20, ca);
			break;
		case 4:
			set_StrokeWidth_Color(2.0f, ca);
			break;
			
		case 2:
			set_StrokeWidth_BlurAndRadius_Color(15, ca, BlurMaskFilter.Blur.NORMAL, 18);
			break;
			
		case 1:
			set_StrokeWidth_BlurAndRadius_Color(2, ca, BlurMaskFilter.Blur.INNER, 10);
			break;
			
		case 5:
			setColorInt(ca);
			break;
		};
		
		// This must follow the switch: for codes 1 and 2, setBlurAndRadius has just reset the type
		// to 5, and this restores the requested code.
		setThePaintType(pt);
	}
	
	public void set_StrokeWidth_Color(float w, int c) {
		 setStrokeWidthFloat(w);
		 setColorInt(c);
	}
	
	public void set_StrokeWidth_BlurAndRadius_Color(float w, int ca, BlurMaskFilter.Blur b, int r) {
		setStrokeWidthFloat(w);
		setBlurAndRadius(b, r);
		setColorInt(ca);
	}
 
	public void setColorInt(int c) {
		colorInt = c;
	}

	public void setThePaintType(int pt) {
		thePaintType = pt;
	}
	
	public void setStrokeWidthFloat(float f) {
		if (strokeWidthFloat == f) return;
		// Zero or negative widths are clamped, so 0 or -3 becomes 1.0.
		strokeWidthFloat = f <= 0 ? 1.0f : f;
	}

	public void setBlurAndRadius(BlurMaskFilter.Blur b, int r) {
		//a new blur or a new radius resets the paint type to the plain line
		if (mBlur != b || radius != r) {
			setThePaintType(5);
		}
		mBlur = b;
		radius = r;
	}

	
	


}
