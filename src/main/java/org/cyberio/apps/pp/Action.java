/*
 * Base drawing action holding a color that defaults to black; draw and addPoint do nothing until a
 * subclass overrides them.
 */
package org.cyberio.apps.pp;

import android.graphics.Canvas;
import android.graphics.Color;

public class Action {
	public int colorInt = Color.BLACK;
	
	Action(){
	}
	
	Action(int cl) {
		colorInt = cl;
	}
	
	public void draw(Canvas c){
	}
	
	public void addPoint(float x, float y){
	}

}
