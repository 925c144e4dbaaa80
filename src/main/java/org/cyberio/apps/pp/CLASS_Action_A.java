package org.cyberio.apps.pp;

/** Paint type 7: a width-only stroke that erases along its path. */
class CLASS_Action_A extends StrokeAction {
	CLASS_Action_A(float x, float y, float sw) {
		super(x, y, sw);
	}
}
