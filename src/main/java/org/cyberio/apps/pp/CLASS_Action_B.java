package org.cyberio.apps.pp;

/** Paint type 6: a width-only stroke that erases along its path. */
class CLASS_Action_B extends StrokeAction {
	CLASS_Action_B(float x, float y, float sw) {
		super(x, y, sw);
	}
}
