/*
 * Shows the system news stored in the database as a list, with an edit mode for checking, marking
 * read and deleting items. onCreate wires the title bar and bottom bar controls to static nested
 * listener classes that each keep the activity in a final field, and installs c_SystemNewsAdapter
 * with the activity as its check listener. The database read runs on the IO handler in
 * LoadNewsRunnable, and its outcome comes back as a message to ResultHandler. Mark-read and delete
 * run through the adapter, whose callbacks post RefreshRunnable. The editMode flag gates the check
 * callbacks and deletion.
 */
package com.telvitor.browser.push;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.base.WheatBaseActivity;
import com.telvitor.browser.common.ui.CommonCheckBox1;
import com.telvitor.browser.common.ui.CommonTitleBar;
import com.telvitor.browser.kklibrary.bean.db.SystemNews;
import com.telvitor.browser.kklibrary.ppp133b.a_CustomOpenHelper;
import com.telvitor.browser.kklibrary.ppp133b.e_SystemNewsApi;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.manager.e_ThreadManager;

import java.sql.SQLException;
import java.util.List;

/* 系统信息列表
* */
public class SystemNewsListActivity extends WheatBaseActivity implements c_SystemNewsAdapter.a_SystemNewsAdapter, c_SystemNewsAdapter.c_SystemNewsAdapter_Xing, c_SystemNewsAdapter.d_SystemNewsAdapter {

    private ListView listView;
    private CommonTitleBar titleBar;
    /**
     * True while the bottom bar and row checkboxes are shown; the two check callbacks and the
     * delete button act only while it is set.
     */
    private boolean editMode;

    /**
     * Owns the news items and their check states; the activity reads the count and never changes
     * the data itself.
     */
    private c_SystemNewsAdapter adapter;
    private RelativeLayout bottomBar;
    private CommonCheckBox1 checkAllBox;
    private TextView markReadButton;
    private TextView deleteButton;
    private TextView checkAllText;
    private TextView settingText;
    private RelativeLayout emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置存储FCM_取消通知
        a_ConfigManager.getInstance().Set_FCM_SYSTEM_NEWS_HINT_STATE(false);
        setContentView(R.layout.activity_system_news_list);
        listView = findViewById(R.id.list);
        titleBar = findViewById(R.id.title_bar);
        // The edit label lives inside the title bar and starts disabled, so edit mode cannot be
        // entered before the load succeeds; ResultHandler enables it only when the load returns
        // items.
        settingText=titleBar.findViewById(R.id.common_tv_setting);
        settingText.setEnabled(false);
        titleBar.setSettingTxt(R.string.edit);
        titleBar.setOnSettingListener(new SettingClickListener(this));
        bottomBar = findViewById(R.id.bottom_bar);
        // Hidden until toggleEditMode shows it.
        bottomBar.setVisibility(View.GONE);
        emptyView = findViewById(R.id.list_empty);

        checkAllText = findViewById(R.id.tv_check_all);
        // Tapping the text label performs a click on the checkbox, so both end up in
        // CommonCheckClickListener.
        checkAllText.setOnClickListener(new CheckAllClickListener(this));
        checkAllBox = findViewById(R.id.common_check);
        checkAllBox.setOnClickListener(new CommonCheckClickListener(this));
        markReadButton = findViewById(R.id.mark_as_read);
        markReadButton.setOnClickListener(new MarkAsReadClickListener(this));
        deleteButton = findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(new DeleteClickListener(this));

        // The application context is passed, which is why the adapter adds FLAG_ACTIVITY_NEW_TASK
        // when it starts activities from a row.
        adapter = new c_SystemNewsAdapter(getApplicationContext());
        adapter.setAllCheckedListener(this);
        adapter.setAnyCheckedListener(this);
        adapter.setEditStateListener(this);
        listView.setAdapter(adapter);

        // The read happens off the UI thread; LoadNewsRunnable reports back through handler with
        // what 1 (items), 0 (null or empty) or -1 (SQLException).
        e_ThreadManager.get_tmp_IOHandler().post(new LoadNewsRunnable(this));
    }

    /**
     * Callers reach this from the IO thread (mark-read callbacks, delete errors) as well as from
     * delete success, so the view reset is always posted to the UI handler rather than run in
     * place.
     */
    private void refreshAndResetUi() {
        e_ThreadManager.get_tmp_UIHandler().post(new RefreshRunnable(this));
    }



    /**
     * In both adapter paths this is called just before onAnyCheckedChanged, so the button states
     * set here are overwritten; with 1 of 3 items checked they become false here and then true
     * there.
     */
    @Override
    public void onAllCheckedChanged(boolean allChecked) {
        if (editMode) {
            checkAllBox.setChecked(allChecked);
            markReadButton.setEnabled(allChecked);
            deleteButton.setEnabled(allChecked);
        }
    }

    @Override
    public void onAnyCheckedChanged(boolean anyChecked) {
        if (editMode) {
            markReadButton.setEnabled(anyChecked);
            deleteButton.setEnabled(anyChecked);
        }
    }

    /**
     * Applies LoadNewsRunnable's result to the views; the load result is the only kind of message
     * it handles.
     */
    static class ResultHandler extends Handler {

        private final SystemNewsListActivity activity;

        ResultHandler(SystemNewsListActivity activity) {
            this.activity = activity;

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    List<SystemNews> data = (List<SystemNews>) msg.obj;
                    // addNews appends, so the list fills only once because onCreate posts the load
                    // only once.
                    activity.adapter.addNews(data);
                    activity.settingText.setEnabled(true);
                    break;
                // An empty result and a failed read (case -1) look the same: the list is hidden,
                // the empty view is shown and edit stays disabled.
                case 0:
                    activity.settingText.setEnabled(false);
                    activity.listView.setVisibility(View.GONE);
                    activity.emptyView.setVisibility(View.VISIBLE);
                    break;
                case -1:
                    activity.settingText.setEnabled(false);
                    activity.listView.setVisibility(View.GONE);
                    activity.emptyView.setVisibility(View.VISIBLE);
                    break;

            }
        }
    }

    static class SettingClickListener implements View.OnClickListener {

        private final SystemNewsListActivity activity;

        SettingClickListener(SystemNewsListActivity activity) {

            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.toggleEditMode();
        }
    }

    /**
     * Leaving edit mode clears all checks through the adapter, but editMode is already false by
     * then, so the adapter's callbacks are ignored and the check-all box and delete button are
     * reset here by hand.
     */
    private void toggleEditMode() {
        editMode = !editMode;
        if (editMode) {
            titleBar.setSettingTxt(R.string.complete);
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setSettingTxt(R.string.edit);
            // After deleting every item the count is 0, so the edit label stays disabled.
            settingText.setEnabled(adapter.getCount() == 0 ? false : true);
            bottomBar.setVisibility(View.GONE);
            adapter.setAllChecked(false);
            checkAllBox.setChecked(false);
            deleteButton.setEnabled(false);
        }
        // Makes the adapter redraw its rows with the checkboxes shown or hidden to match the new
        // mode.
        adapter.setSelectMode(editMode);
    }

    static class CheckAllClickListener implements View.OnClickListener {

        private final SystemNewsListActivity activity;

        CheckAllClickListener(SystemNewsListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Routes the label tap through the checkbox so both share one handler.
            activity.checkAllBox.performClick();
        }
    }

    static class CommonCheckClickListener implements View.OnClickListener {
        private final SystemNewsListActivity activity;

        CommonCheckClickListener(SystemNewsListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // If not every item is checked, all become checked, otherwise all are cleared; e.g. 2
            // of 3 checked gives setAllChecked(true). The adapter then reports back through
            // onAllCheckedChanged, which sets the box to the resulting state.
            activity.checkAllBox.toggle();
            activity.adapter.toggleAllChecked();
        }
    }

    static class MarkAsReadClickListener implements View.OnClickListener {

        private final SystemNewsListActivity activity;

        MarkAsReadClickListener(SystemNewsListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Disabled before the IO work starts, so a second tap cannot start another pass over
            // the same items.
            activity.markReadButton.setEnabled(false);
            activity.adapter.markCheckedAsRead(new MarkAsReadCallback(this));
        }

        /**
         * onError can arrive once per failed item and onSuccess follows anyway, so the refresh may
         * be posted more than once.
         */
        static class MarkAsReadCallback implements c_SystemNewsAdapter.b_SystemNewsAdapter {

            private final MarkAsReadClickListener parent;

            MarkAsReadCallback(MarkAsReadClickListener parent) {
                this.parent = parent;
            }

            @Override
            public void onSuccess() {
                // Runs on the IO thread, which is why the reset goes through refreshAndResetUi.
                parent.activity.refreshAndResetUi();
            }

            @Override
            public void onError(SQLException e) {
                parent.activity.refreshAndResetUi();
            }

        }
    }

    static class DeleteClickListener implements View.OnClickListener {
        private final SystemNewsListActivity activity;

        DeleteClickListener(SystemNewsListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The button is disabled whether or not edit mode is on; items are deleted only while
            // it is on.
            activity.deleteButton.setEnabled(false);
            if (activity.editMode) {
                activity.adapter.deleteChecked(new DeleteCallback(this));
            }
        }

        static class DeleteCallback implements c_SystemNewsAdapter.b_SystemNewsAdapter {

            private final DeleteClickListener parent;

            DeleteCallback(DeleteClickListener parent) {
                this.parent = parent;
            }

            @Override
            public void onSuccess() {
                // Runs on the UI thread. If deletion emptied the list, edit mode is left on the UI
                // thread via post_Fun_C.
                if (parent.activity.adapter.getCount() == 0) {
                    e_ThreadManager.post_Fun_C(new DeleteRefreshRunnable(this));
                } else {
                    parent.activity.refreshAndResetUi();
                }

            }

            @Override
            public void onError(SQLException e) {
                // Called from the IO thread once per item that failed to delete; a later onSuccess
                // still follows.
                parent.activity.refreshAndResetUi();
            }

            /**
             * Leaves edit mode after the list has become empty; with the count at 0,
             * toggleEditMode also keeps the edit label disabled, and the buttons and check-all box
             * are reset afterwards.
             */
            static class DeleteRefreshRunnable implements Runnable {
                private final DeleteCallback parent;

                DeleteRefreshRunnable(DeleteCallback parent) {
                    this.parent = parent;
                }

                @Override
                public void run() {
                    parent.parent.activity.toggleEditMode();
                    parent.parent.activity.adapter.notifyDataSetChanged();
                    parent.parent.activity.markReadButton.setEnabled(false);
                    parent.parent.activity.checkAllBox.setChecked(false);
                    parent.parent.activity.deleteButton.setEnabled(false);
                }
            }
        }

    }

    /**
     * Reads every stored news item on the thread it is posted to and sends exactly one message to
     * the activity's handler.
     */
    static class LoadNewsRunnable implements Runnable {
        private final SystemNewsListActivity activity;

        LoadNewsRunnable(SystemNewsListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            try {
                List<SystemNews> news = activity.loadNewsFromDb();
                // A null result and an empty list are both reported as 0.
                if (news == null||news.size()<=0) {
                    Message message1 = activity.handler.obtainMessage(0);
                    message1.obj = news;
                    message1.sendToTarget();
                } else {
                    Message message = activity.handler.obtainMessage(1);
                    message.obj = news;
                    message.sendToTarget();
                }
            } catch (SQLException e) {
                e.printStackTrace();
                Message message = activity.handler.obtainMessage(-1);
                // The exception travels with the message, but ResultHandler treats -1 only as an
                // empty list.
                message.obj = e;
                message.sendToTarget();
            }
        }
    }

    /**
     * Redraws the rows and clears the buttons and check-all box, but does not change editMode.
     */
    static class RefreshRunnable implements Runnable {
        private final SystemNewsListActivity activity;

        RefreshRunnable(SystemNewsListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.adapter.notifyDataSetChanged();
            activity.markReadButton.setEnabled(false);
            activity.checkAllBox.setChecked(false);
            activity.deleteButton.setEnabled(false);
        }
    }

    /**
     * Field initializers run when the activity is constructed, before onCreate, so handler exists
     * by the time LoadNewsRunnable sends to it; it uses the constructing thread's looper.
     */
    private Handler handler = new ResultHandler(this);

    /**
     * SQLException passes to the caller, where LoadNewsRunnable turns it into message -1.
     */
    private List<SystemNews> loadNewsFromDb() throws SQLException {
        return e_SystemNewsApi.getInstance(a_CustomOpenHelper.getInstance(KKApp.getKKAppContext())).
                getAllNews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any load result still queued, so ResultHandler does not touch the views after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
