/*
 * Hosts a two-page pager, with history at index 0 and bookmarks at index 1, under a title bar
 * whose setting button toggles a shared edit mode. Callbacks from the two page views pass through
 * small inner listener classes. These update currentTab and editMode, then recompute the button's
 * enabled state through updateTabState. Entering bookmark edit mode snapshots the bookmark manager
 * with backup. Switching to the history page or destroying the activity while still editing calls
 * restore to drop the unsaved edits. Clicking a URL on either page opens BrowserActivity with that
 * URL.
 */
package com.telvitor.browser.bookmark;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telvitor.browser.R;
import com.telvitor.browser.activity.BrowserActivity;
import com.telvitor.browser.base.WheatBaseActivity;
import com.telvitor.browser.common.ui.CommonTabViewPager;
import com.telvitor.browser.common.ui.CommonTitleBar;
import com.telvitor.browser.history.HistoryView;
import com.telvitor.browser.history.f_IHistoryDeleteCallback;
import com.telvitor.browser.history.g_IHistoryItemClick;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.interfaces.j_IEditStateObserver;

import java.util.ArrayList;
import java.util.List;

public class BookmarkActivity
        extends WheatBaseActivity
        implements View.OnClickListener {

    private CommonTabViewPager tabPager;
    // views in viewpager start
    private HistoryView historyView;
    private BookmarkView bookmarkView;
    // views in viewpager end

    private TextView settingButton;
    private CommonTitleBar titleBar;

    /**
     * Index of the visible page: 0 is history and 1 is bookmarks. Only onPageSelected changes it.
     */
    private int currentTab;
    private boolean fadeTransition;
    private j_IEditStateObserver editStateObserver = new EditStateObserver(this);
    private f_IHistoryDeleteCallback historyDeleteCallback = new HistoryDeleteCallback(this);
    private e_IBookmarkDeleteCallback bookmarkDeleteCallback = new BookmarkDeleteCallback(this);
    /**
     * Edit flag for whichever page is visible. Every page switch and every delete callback resets
     * it to false.
     */
    private boolean editMode = false;
    /**
     * Page requested through the "item" intent extra. onPageSelected resets a value of 1 to 0.
     */
    private int initialTab = 0;
    private g_IHistoryItemClick historyItemListener = new HistoryItemClickListener(this);
    private f_IBookmarkItemClick bookmarkItemListener = new BookmarkItemClickListener(this);
    /**
     * Public static flag that makes the next onResume reapply drag mode and refresh the bookmark
     * list. It is cleared before the refresh, so the refresh runs once per set.
     */
    public static boolean needsRefresh;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // An exception thrown while dispatching a touch is swallowed and the event is reported as
        // unhandled, so it does not propagate out of the activity.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);

        // Defaults to the history page when the extra is absent.
        initialTab = getIntent().getIntExtra("item", 0);

        titleBar = (CommonTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(getString(R.string.bookmark_title));
        titleBar.setOnButtonListener(this);
        settingButton = (TextView) titleBar.findViewById(R.id.common_tv_setting);

        List<String> titles = new ArrayList<String>();
        titles.add(getString(R.string.history));
        titles.add(getString(R.string.favorite));

        historyView = new HistoryView(this);
        // The same editStateObserver is handed to both pages, so either page can switch the
        // activity's edit mode.
        historyView.initView(historyItemListener, historyDeleteCallback, editStateObserver, 1);

        bookmarkView = new BookmarkView(this);
        bookmarkView.setupView(bookmarkItemListener, bookmarkDeleteCallback, editStateObserver,
                settingButton);

        // The order must match titles and the index checks elsewhere: position 0 is history and
        // position 1 is bookmarks.
        List<View> views = new ArrayList<View>();
        views.add(historyView);
        views.add(bookmarkView);

        tabPager = (CommonTabViewPager) findViewById(R.id.view_pager);
        tabPager.setStyle(1);
        tabPager.setPageViews(views);
        tabPager.setTitles(titles);
        tabPager.setOnPageChangedListener(new PageChangeListener(this));
        tabPager.setSelectedPage(initialTab);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsRefresh) {
            needsRefresh = false;
            bookmarkView.setDragMode(editMode);
            bookmarkView.onStateChanged(true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (fadeTransition) {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            overridePendingTransition(R.anim.slide_in_from_left,
                    R.anim.slid_out_to_right);
        }
    }

    /**
     * Pushes editMode into the history view, and into the bookmark view's drag mode when bookmarks
     * are showing. It then enables the setting button only if the visible page has something to
     * edit. For bookmarks that means updateEditButtonState returned false. For history it means
     * the count is non-zero, so an empty history disables the button.
     */
    public void updateTabState(int tabIndex) {
        historyView.setNoEditMode(editMode);

        // Any non-zero index is treated as the bookmark page.
        if (tabIndex != 0) {
            bookmarkView.setDragMode(editMode);
            if (bookmarkView.updateEditButtonState()) {
                settingButton.setEnabled(false);
            } else {
                settingButton.setEnabled(true);
            }
            return;
        }

        if (historyView.isCountZero()) {
            settingButton.setEnabled(false);
        } else {
            settingButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_img_back:
                onBackPressed();
                break;

            case R.id.common_tv_setting:
                // Toggles edit mode. Turning it on while bookmarks are showing backs up the
                // manager's state, so a later restore can undo the edits.
                editMode = !editMode;
                updateTabState(currentTab);
                bookmarkView.updateBottomBar();
                if (editMode && currentTab == 1) {
                    c_BookmarkManager.getInstance().backup();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving while bookmark edits are pending rolls them back to the backup taken on entry.
        // The current tab is then stored through the config manager.
        if (editMode && currentTab == 1) {
            c_BookmarkManager.getInstance().restore();
        }
        a_ConfigManager.getInstance().SET_DEFAULT_BOOKMARK_HISTORY(currentTab);
        historyView.wantRemove();
        bookmarkView.release();
    }

    class PageChangeListener
            implements ViewPager.OnPageChangeListener {

        final BookmarkActivity activity;

        PageChangeListener(BookmarkActivity activity) {

            this.activity = activity;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {
            // A request for the bookmark page at launch is consumed by the first selection.
            if (activity.initialTab == 1) {
                activity.initialTab = 0;
            }
            // Index 1 only records the tab. Index 0 rolls back any pending bookmark edits first.
            // Any other index leaves currentTab unchanged.
            if (index == 1) {
                activity.currentTab = 1;
            } else if (index == 0) {
                if (activity.editMode) {
                    //  丢弃上次修改
                    c_BookmarkManager.getInstance().restore();
                }
                activity.currentTab = 0;
            }
            // Every page switch clears edit mode, then recomputes the button state for the page
            // now current.
            activity.editMode = false;
            activity.updateTabState(activity.currentTab);
        }
    }

    class BookmarkItemClickListener
            implements f_IBookmarkItemClick {

        final BookmarkActivity activity;

        BookmarkItemClickListener(BookmarkActivity activity) {

            this.activity = activity;
        }

        @Override
        public void onItemClick() {
            // A bookmark item tap only refreshes the bottom bar. Navigation happens in onUrlClick.
            activity.bookmarkView.updateBottomBar();
        }

        @Override
        public void onUrlClick(String url) {
            // Uses the same action and extra keys as the history listener. Only the type.from
            // value differs, 1 here and 3 there. The 0, 0 transition suppresses the switch
            // animation.
            Intent it = new Intent(activity, BrowserActivity.class);
            it.setAction("OPEN_HISTORY_OR_BOOKMARK_ITEM");
            it.putExtra("com.telvitor.browser.BrowserActivity.goto", url);
            it.putExtra("com.telvitor.browser.BrowserActivity.type.from", 1);
            activity.startActivity(it);
            activity.overridePendingTransition(0, 0);
        }

    }

    class HistoryItemClickListener
            implements g_IHistoryItemClick {

        final BookmarkActivity activity;

        HistoryItemClickListener(BookmarkActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemUrlClick(String url) {
            Intent intent = new Intent(activity, BrowserActivity.class);
            intent.setAction("OPEN_HISTORY_OR_BOOKMARK_ITEM");
            intent.putExtra("com.telvitor.browser.BrowserActivity.goto", url);
            intent.putExtra("com.telvitor.browser.BrowserActivity.type.from", 3);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        }

        @Override
        public void onItemClick2() {
            activity.historyView.isCheckAll();
        }

    }

    class BookmarkDeleteCallback
            implements e_IBookmarkDeleteCallback {

        final BookmarkActivity activity;

        BookmarkDeleteCallback(BookmarkActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDelete() {
            // A bookmark delete ends edit mode. The button is disabled when updateEditButtonState
            // returns true while bookmarks are showing, and is never re-enabled here.
            activity.editMode = false;
            if (activity.bookmarkView.updateEditButtonState()) {
                if (activity.currentTab == 1) {
                    activity.settingButton.setEnabled(false);
                }
            }

        }
    }

    class HistoryDeleteCallback
            implements f_IHistoryDeleteCallback {

        final BookmarkActivity activity;

        HistoryDeleteCallback(BookmarkActivity activity) {

            this.activity = activity;
        }

        @Override
        public void onComplete() {
            // A history delete ends edit mode. The button is updated only while the history page
            // is visible.
            activity.editMode = false;
            if (activity.currentTab != 0) {
                return;
            }

            if (activity.historyView.isCountZero()) {
                activity.settingButton.setEnabled(false);
            } else {
                activity.settingButton.setEnabled(true);
            }
        }
    }

    class EditStateObserver
            implements j_IEditStateObserver {

        private final BookmarkActivity activity;

        EditStateObserver(BookmarkActivity activity) {

            this.activity = activity;
        }

        @Override
        public void onEditStateChanged(boolean editStateChanged) {
            activity.editMode = editStateChanged;
            // Long-press and the in-list edit button enter edit mode here: snapshot as the title button does.
            if (editStateChanged && activity.currentTab == 1) {
                c_BookmarkManager.getInstance().backup();
            }
            // Only the visible page's view is switched. The other page catches up through
            // updateTabState on the next page switch.
            if (activity.currentTab == 0) {
                activity.historyView.setNoEditMode(activity.editMode);
            } else if (activity.currentTab == 1) {
                activity.bookmarkView.setDragMode(activity.editMode);
            }
        }

    }

}
