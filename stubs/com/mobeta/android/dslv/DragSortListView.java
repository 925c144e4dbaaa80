// Stand-in for the mobeta DragSortListView library (not served by any registry): a ListView whose rows, while dragging
// is enabled, can be long-pressed and moved; the drop calls DropListener.drop(from, to).
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class DragSortListView extends ListView {
    public interface DropListener {
        void drop(int from, int to);
    }

    private DropListener dropListener;
    private boolean dragEnabled = true;
    private int downPos = INVALID_POSITION, dragPos = INVALID_POSITION;
    private float downY;
    private View dragView;
    private final Runnable startDrag = new Runnable() {
        @Override
        public void run() {
            dragPos = downPos;
            dragView = getChildAt(dragPos - getFirstVisiblePosition());
            if (dragView != null) dragView.setAlpha(0.6f);
            getParent().requestDisallowInterceptTouchEvent(true);
            // The press becomes a drag: the list and its rows stop handling it (no click, no scroll).
            MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
            DragSortListView.super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
    };

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /** Moves the check state of row from to row to, shifting the rows between by one, as the drop moves the items. */
    public void moveCheckState(int from, int to) {
        boolean checked = isItemChecked(from);
        int step = from < to ? 1 : -1;
        for (int i = from; i != to; i += step) setItemChecked(i, isItemChecked(i + step));
        setItemChecked(to, checked);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downPos = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (dragEnabled && downPos != INVALID_POSITION) postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragPos != INVALID_POSITION) {
                    if (dragView != null) dragView.setTranslationY(ev.getY() - downY);
                    return true;
                }
                if (Math.abs(ev.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) removeCallbacks(startDrag);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(startDrag);
                if (dragPos != INVALID_POSITION) {
                    int from = dragPos, to = pointToPosition(getWidth() / 2, (int) ev.getY());
                    if (to == INVALID_POSITION) to = ev.getY() < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
                    if (dragView != null) {
                        dragView.setTranslationY(0);
                        dragView.setAlpha(1f);
                    }
                    dragPos = INVALID_POSITION;
                    dragView = null;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && dropListener != null) dropListener.drop(from, to);
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
