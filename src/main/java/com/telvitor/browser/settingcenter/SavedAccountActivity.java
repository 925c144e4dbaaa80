/*
 * Lists saved login accounts loaded from b_LoginDBHelper and lets the user delete them in a
 * selection mode. The page has a switch whose every change is stored through a_ConfigManager. It
 * works in two modes: browse mode shows editLayout, and selection mode shows the bottom bar with
 * its delete, check-all and complete buttons. Long-pressing a row or tapping editLayout enters
 * selection mode, and Complete or deleting the last account leaves it. The adapter reports back
 * through two callbacks: onAllCheckedChanged keeps the check-all button and the allChecked flag in
 * step, and onAnyCheckedChanged enables or disables delete.
 */
package com.telvitor.browser.settingcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.telvitor.browser.R;
import com.telvitor.browser.base.WheatBaseActivity;
import com.telvitor.browser.bean.LoginAccountInfo;
import com.telvitor.browser.common.ui.CommonBottomBar3;
import com.telvitor.browser.common.ui.CommonTitleBar;
import com.telvitor.browser.logindb.b_LoginDBHelper;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.view.switchbutton.SwitchButton;

import java.util.List;

/**
 * 保存密码的页面
 */
public class SavedAccountActivity extends WheatBaseActivity implements AdapterView.OnItemLongClickListener,
           a_SaveAccountAdapter.a_SaveAccountAdapter_xing,
           a_SaveAccountAdapter.b_SaveAccountAdapter {

    private String TAG = "SavedAccountActivity";
    private CommonTitleBar titleBar;
    private b_LoginDBHelper loginDbHelper;
    private List<LoginAccountInfo> accountList;
    private a_SaveAccountAdapter adapter;
    private boolean selectionMode; // 是否处在选择模式
    private CommonBottomBar3 bottomBar;
    private View editLayout;
    private boolean allChecked; //当前是否为全选状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_account);
        titleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        SwitchButton sbtnSaveAccount = (SwitchButton) findViewById(R.id.sb_save_account);
        sbtnSaveAccount.setChecked(a_ConfigManager.getInstance().get_SAVE_ACCOUNT());
        sbtnSaveAccount.setOnCheckedChangeListener(new AccountSwitchListener(this));
        //底部编辑控件
        bottomBar = (CommonBottomBar3) findViewById(R.id.bottom_bar);
        // Delete stays disabled until the adapter reports at least one checked row through
        // onAnyCheckedChanged.
        bottomBar.setDeleteBtnEnabled(false);
        bottomBar.getDeleteBtn().setOnClickListener(new DeleteClickListener(this));
        bottomBar.getCheckAllBtn().setOnClickListener(new CheckAllClickListener(this));
        bottomBar.getTvComplete().setOnClickListener(new CompleteClickListener(this));
        //编辑按钮view（有数据时显示）
        editLayout = findViewById(R.id.edit_layout);
        editLayout.setOnClickListener(new EditLayoutClickListener(this));

        //列表控件及数据相关
        loginDbHelper = b_LoginDBHelper.getInstance();
        // The helper is initialised with the application context before the query below uses it.
        loginDbHelper.init(getApplicationContext());
        accountList = loginDbHelper.queryAccounts(100, true);
        adapter = new a_SaveAccountAdapter(getApplicationContext());
        adapter.setAllCheckedListener(this);
        adapter.setAnyCheckedListener(this);

        ListView accountListView = (ListView) findViewById(R.id.account_list);
        accountListView.setOnItemLongClickListener(this);
        // The adapter is attached only when accounts exist; with a null or empty result,
        // editLayout is hidden, so there is no edit entry into selection mode.
        if (accountList != null && accountList.size() > 0) {
            adapter.addAllToList(accountList);
            accountListView.setAdapter(adapter);
            editLayout.setVisibility(View.VISIBLE);
        } else {
            editLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Flips the mode, swaps which of the bottom bar and editLayout is visible, clears every check,
     * and then passes the new mode to the adapter.
     */
    private void toggleSelectionMode() {
        selectionMode = !selectionMode;
        //根据当前模式调整底部编辑控件可见与否
        if (selectionMode) {
            bottomBar.setVisibility(View.VISIBLE);
            //如果处于选择模式则游览模式下的编辑view隐藏
            editLayout.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);
        }
        //取消所有的选择
        adapter.setAllChecked(false);
        //同步适配器的选择模式
        adapter.setSelectionMode(selectionMode);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_from_left,
                R.anim.slide_out_to_right);
    }


    @Override
    public void onAllCheckedChanged(boolean allChecked) {
        bottomBar.setCheckAll(allChecked);
        this.allChecked = allChecked;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // In browse mode, a long press enters selection mode and then clicks the pressed row view.
        // Returning false leaves the long press unconsumed.
        if (!selectionMode) {
            toggleSelectionMode();
            view.performClick();
        }
        return false;
    }

    @Override
    public void onAnyCheckedChanged(boolean hasChecked) {
        bottomBar.setDeleteBtnEnabled(hasChecked);
    }

    //开关监听类
    class AccountSwitchListener implements CompoundButton.OnCheckedChangeListener {

        final SavedAccountActivity activity;

        AccountSwitchListener(SavedAccountActivity activity) {
            this.activity = activity;
        }

        //开关状态改变时保存设置
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The value is stored on every change without comparing it to the current setting.
            a_ConfigManager.getInstance().set_SAVE_ACCOUNT(isChecked);
        }
    }

    //删除按钮点击类
    class DeleteClickListener implements View.OnClickListener {

        final SavedAccountActivity activity;

        DeleteClickListener(SavedAccountActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Delete acts only in selection mode. When nothing is left, the activity leaves selection
            // mode and then hides editLayout again, because toggleSelectionMode had just made it visible.
            if (activity.selectionMode) {
                adapter.deleteCheckedAccounts();
                //所有的都删除了
                if (adapter.getCount() == 0) {
                    toggleSelectionMode();
                    editLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    class CheckAllClickListener implements View.OnClickListener {

        final SavedAccountActivity activity;

        CheckAllClickListener(SavedAccountActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The tap works only in selection mode. It flips allChecked, for example from false to
            // true, then updates the button and checks every row in the adapter.
            if (activity.selectionMode) {
                activity.allChecked = !activity.allChecked;
                activity.bottomBar.setCheckAll(activity.allChecked);
                activity.adapter.setAllChecked(activity.allChecked);
            }
        }
    }

    class CompleteClickListener implements View.OnClickListener {

        final SavedAccountActivity activity;

        CompleteClickListener(SavedAccountActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Uses the same toggle as editLayout, so leaving selection mode here also clears every
            // check.
            activity.toggleSelectionMode();
        }
    }

    //编辑按钮点击类
    class EditLayoutClickListener implements View.OnClickListener {

        final SavedAccountActivity activity;

        EditLayoutClickListener(SavedAccountActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Tapping the edit entry runs the shared toggle, which from browse mode enters
            // selection mode.
            activity.toggleSelectionMode();
        }
    }
}
