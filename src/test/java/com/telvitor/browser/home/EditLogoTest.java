package com.telvitor.browser.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.telvitor.browser.Browse;
import com.telvitor.browser.R;
import com.telvitor.browser.activity.BrowserActivity;
import com.telvitor.browser.common.ui.DragGridView;
import com.telvitor.browser.manager.a_ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

/** H2: a long press opens the drag grid; a tile is deleted, another dragged to a new slot, "complete" saves the order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeApp.class)
public class EditLogoTest {

    @Test
    public void deleteDragAndCompleteSavesOrder() throws Exception {
        BrowserActivity a = Home.start();
        a.findViewById(R.id.logo_item1).performLongClick();
        View edit = a.findViewById(R.id.edit_logo_view);
        assertEquals(View.VISIBLE, edit.getVisibility());
        DragGridView grid = edit.findViewById(R.id.grid_edit_logo);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, grid.getCount());

        grid.getChildAt(1).findViewById(R.id.delete).performClick();   // "Example"
        assertTrue(a_ConfigManager.getInstance().get_IS_MODIFIED_HOME_SITE());
        shadowOf(Looper.getMainLooper()).idle();
        drag(grid, 0, 2);   // "Wikipedia" to the third slot
        drag(grid, 0, 4);   // "+" stays last: dropping on it moves nothing

        edit.findViewById(R.id.tv_edit_logo_complete).performClick();
        Browse.await(() -> edit.getVisibility() == View.GONE);
        assertEquals(Arrays.asList("3", "4", "1", "SiteIdMore", "SiteIdAdd"), Home.ids());
        Browse.await(() -> "OpenStreetMap".equals(((TextView) a.findViewById(R.id.logo_item1).findViewById(R.id.site_name)).getText().toString()));
    }

    private static void drag(DragGridView grid, int from, int to) {
        touch(grid, MotionEvent.ACTION_DOWN, from);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(   // long press picks the tile up
                ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 10));
        touch(grid, MotionEvent.ACTION_MOVE, to);
        touch(grid, MotionEvent.ACTION_UP, to);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(DragGridView grid, int action, int position) {
        View at = grid.getChildAt(position - grid.getFirstVisiblePosition());
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(e);
        e.recycle();
    }
}
