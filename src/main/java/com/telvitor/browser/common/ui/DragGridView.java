package com.telvitor.browser.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;

import com.telvitor.browser.homecenter.customlogo.DragAdapter;
import com.telvitor.browser.kklibrary.bean.db.HomeSite;

/**
 * Grid of the home logos in edit mode: a long press picks a tile up, moving it over another slot
 * moves it there (DragAdapter.changePosition), lifting the finger drops it. The "+" tile stays last.
 */
public class DragGridView extends GridView implements AdapterView.OnItemLongClickListener {
    private int dragPosition = INVALID_POSITION;
    private Bitmap dragBitmap;
    private int touchX, touchY, offsetX, offsetY;

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(this);
    }

    private DragAdapter dragAdapter() {
        return (DragAdapter) getAdapter();
    }

    private boolean isAddTile(int position) {
        HomeSite site = dragAdapter().getSiteById(position);
        return position == getCount() - 1 && site != null && "SiteIdAdd".equals(site.getSiteId());
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (isAddTile(position)) {
            return false;
        }
        dragPosition = position;
        dragBitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(dragBitmap));
        offsetX = touchX - view.getLeft();
        offsetY = touchY - view.getTop();
        view.setVisibility(INVISIBLE);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        touchX = (int) ev.getX();
        touchY = (int) ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int to = pointToPosition(touchX, touchY);
                if (to != INVALID_POSITION && to != dragPosition && !isAddTile(to)) {
                    dragAdapter().changePosition(dragPosition, to);
                    dragPosition = to;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragPosition = INVALID_POSITION;
                dragBitmap = null;
                dragAdapter().setFlagFalse();
                dragAdapter().notifyDataSetChanged();
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragBitmap != null) {
            canvas.drawBitmap(dragBitmap, touchX - offsetX, touchY - offsetY, null);
        }
    }

    /**
     * After the tile at position was deleted, slides each following tile from its old slot (one
     * further on) into its new one.
     */
    public void gotoAddOnPreDrawListener(final int position) {
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                int cols = Math.max(1, getNumColumns());
                int first = getFirstVisiblePosition();
                for (int i = Math.max(position, first); i <= getLastVisiblePosition(); i++) {
                    View child = getChildAt(i - first);
                    float dx = ((i + 1) % cols - i % cols) * (child.getWidth() + getHorizontalSpacing());
                    float dy = ((i + 1) / cols - i / cols) * (child.getHeight() + getVerticalSpacing());
                    TranslateAnimation animation = new TranslateAnimation(dx, 0, dy, 0);
                    animation.setDuration(200);
                    child.startAnimation(animation);
                }
                return true;
            }
        });
    }
}
