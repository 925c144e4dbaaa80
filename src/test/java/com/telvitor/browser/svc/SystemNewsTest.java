package com.telvitor.browser.svc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ListView;
import android.widget.LinearLayout;

import com.telvitor.browser.Browse;
import com.telvitor.backend.BackendServer;
import com.telvitor.browser.R;
import com.telvitor.browser.activity.BrowserActivity;
import com.telvitor.browser.common.api.a_RequestAPI;
import com.telvitor.browser.kklibrary.bean.db.SystemNews;
import com.telvitor.browser.kklibrary.ppp133b.a_CustomOpenHelper;
import com.telvitor.browser.kklibrary.ppp133b.e_SystemNewsApi;
import com.telvitor.browser.push.SystemNewsListActivity;
import com.telvitor.browser.push.api.d_SystemNewsAsyncApi;
import com.telvitor.browser.push.loadWebDetailsActivity;
import com.telvitor.browser.view.ToolbarMenuView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

/** C4: the menu badge and item; the message list shows the stored messages; opening one marks it read; edit mode marks all read and deletes; the unread count follows. */
@RunWith(RobolectricTestRunner.class)
public class SystemNewsTest {

    /** The DB singletons outlive a test's app; each test gets its own database. */
    @Before
    public void freshDatabase() {
        ReflectionHelpers.setStaticField(a_CustomOpenHelper.class, "mSelfNow", null);
        ReflectionHelpers.setStaticField(e_SystemNewsApi.class, "mSelfNow", null);
    }

    @Test
    public void listOpenMarkReadDeleteAndUnreadCount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer server = Browse.backend();
        e_SystemNewsApi api = e_SystemNewsApi.getInstance(a_CustomOpenHelper.getInstance(app));
        String page = server.url() + "about/user.html";
        api.addNews(new SystemNews("Welcome", page, new Date(1000)));
        api.addNews(new SystemNews("Help", a_RequestAPI.my_URL_help + "lan=en", new Date(2000)));
        api.addNews(new SystemNews("Tips", page, new Date(3000)));
        assertEquals(3, unread());

        SystemNewsListActivity activity = Robolectric.buildActivity(SystemNewsListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        Browse.await(() -> list.getAdapter().getCount() == 3);

        list.getAdapter().getView(2, null, list).performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(loadWebDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(page, details.getStringExtra("system_content_url"));
        Browse.await(() -> unread() == 2);
        loadWebDetailsActivity detailsActivity = Robolectric.buildActivity(loadWebDetailsActivity.class, details).setup().get();
        LinearLayout root = (LinearLayout) ((android.view.ViewGroup) detailsActivity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(page, shadowOf((WebView) root.getChildAt(1)).getLastLoadedUrl());

        list.getAdapter().getView(1, null, list).performClick();
        Intent help = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("ACTION_OPEN_PRODUCT_ABOUT", help.getAction());

        activity.findViewById(R.id.common_tv_setting).performClick();
        activity.findViewById(R.id.tv_check_all).performClick();
        activity.findViewById(R.id.mark_as_read).performClick();
        Browse.await(() -> unread() == 0);
        activity.findViewById(R.id.tv_check_all).performClick();
        activity.findViewById(R.id.btn_delete).performClick();
        Browse.await(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, api.getAllNews().size());
    }

    @Test
    public void menuBadgeCountsUnreadAndOpensMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        e_SystemNewsApi api = e_SystemNewsApi.getInstance(a_CustomOpenHelper.getInstance(app));
        api.addNews(new SystemNews("One", "https://example.com/1", new Date(1000)));
        api.addNews(new SystemNews("Two", "https://example.com/2", new Date(2000)));
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        ToolbarMenuView menu = browser.findViewById(R.id.toolbar_menu_view);
        TextView badge = ReflectionHelpers.getField(menu, "theBadgeView_PushTip");
        Browse.await(() -> "2".contentEquals(badge.getText()) && badge.getVisibility() == View.VISIBLE);

        menu.findViewById(R.id.img_push_tip).performClick();
        Browse.await(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && SystemNewsListActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void noMessagesShowsEmptyViewAndNoEdit() throws Exception {
        SystemNewsListActivity activity = Robolectric.buildActivity(SystemNewsListActivity.class).setup().get();
        View empty = activity.findViewById(R.id.list_empty);
        Browse.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.list).getVisibility());
        assertFalse(activity.findViewById(R.id.common_tv_setting).isEnabled());
    }

    /** The unread count as the menu badge gets it. */
    private static long unread() throws Exception {
        AtomicLong n = new AtomicLong(-1);
        d_SystemNewsAsyncApi.getInstance().loadNewsNumber(n::set);
        Browse.await(() -> n.get() >= 0);
        return n.get();
    }
}
