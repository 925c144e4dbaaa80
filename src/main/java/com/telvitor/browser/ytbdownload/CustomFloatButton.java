/*
 * An image button that does its own click detection. It counts a press and release as a click only
 * when the finger stays within 10 pixels of where it went down, so a drag does not fire the
 * listener. The listener is kept in a field instead of being passed to the base view, so clicks
 * reach it only through this touch handling. The pressed look follows a flag that is set on down
 * and cleared on up.
 */
package com.telvitor.browser.ytbdownload;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

public class CustomFloatButton extends AppCompatImageButton {

    /**
     * Raw screen coordinates: X1/Y1 is the press point and X2/Y2 the latest point seen. Width and
     * height are cached on the first touch, while the cached width is still zero.
     */
    private float theRawX1, theRawY1, theRawX2, theRawY2, theWidth, theHeight;
    private boolean theFlag;
    private View.OnClickListener theListener;

    public CustomFloatButton(Context context) {
        this(context, null);
    }

    public CustomFloatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Super is not called, so the framework's own click detection never gets this listener and it
     * fires only from onTouchEvent.
     */
    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        theListener = onClickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (theWidth == 0) {
            theWidth = getWidth();
            theHeight = getHeight();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                theFlag = true;
                theRawX1 = event.getRawX();
                theRawY1 = event.getRawY();
                theRawX2 = event.getRawX();
                theRawY2 = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                theRawX2 = event.getRawX();
                theRawY2 = event.getRawY();
                break;
            // The click test compares the press point with the last MOVE position, not the UP
            // position. Example: down at (100,200), last move at (105,208): both deltas are under
            // 10, so it clicks. A last move at (112,200) gives a delta of 12, so there is no
            // click.
            case MotionEvent.ACTION_UP:
                theFlag = false;
                // A release close to the press point counts as a click
                if (Math.abs(theRawX1 - theRawX2) < 10 && Math.abs(theRawY1 - theRawY2) < 10) {
                    gotoOnClick();
                }else{
                    theRawX2 = event.getRawX();
                    theRawY2 = event.getRawY();
                }
                break;
        }
        // Runs after every event, so the button shows pressed from down until up.
        gotoSetPressed();
        // Consuming every event keeps MOVE and UP coming to this view after DOWN.
        return true;
    }

    private void gotoSetPressed(){
        setPressed(theFlag);
    }

    private void gotoOnClick(){
        if (theListener != null) {
            theListener.onClick(this);
        }
    }

}
