/*
 * List adapter for saved login accounts that shows each entry's URL and username, plus a check box
 * per row in selection mode. Check states live in checkedStates, a list kept index-aligned with
 * the base adapter's theList_T. addAllToList appends a false for each new item, and
 * deleteCheckedAccounts removes both entries together. Toggling a row or calling setAllChecked
 * updates that list and reports to the all-checked and any-checked listeners. Deleting removes
 * rows from the list at once and posts each database delete by URL through
 * e_ThreadManager.post_Fun_A.
 */
package com.telvitor.browser.settingcenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.base.b_JZBaseAdapter;
import com.telvitor.browser.bean.LoginAccountInfo;
import com.telvitor.browser.common.ui.CommonCheckBox1;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.logindb.b_LoginDBHelper;

import java.util.ArrayList;
import java.util.List;

public class a_SaveAccountAdapter extends b_JZBaseAdapter<LoginAccountInfo> {

    public interface b_SaveAccountAdapter {
        void onAnyCheckedChanged(boolean anyChecked);
    }
    public interface a_SaveAccountAdapter_xing {
        void onAllCheckedChanged(boolean allChecked);
    }

    /**
     * Holds one entry per list position; isItemChecked reads a null entry as unchecked.
     */
    private ArrayList<Boolean> checkedStates = new ArrayList<>();
    private b_LoginDBHelper dbHelper;
    private boolean selectionMode;
    private a_SaveAccountAdapter_xing allCheckedListener;
    private b_SaveAccountAdapter anyCheckedListener;


    public a_SaveAccountAdapter(Context context) {
        super(context);
        dbHelper = b_LoginDBHelper.getInstance();
        // Initialised with mContext from the base adapter after super(context) has run.
        dbHelper.init(mContext);
        checkedStates.clear();
    }

    @Override
    public View newFileItem(Context context, LoginAccountInfo loginAccountInfo, ViewGroup parent, int position) {
        return LayoutInflater.from(context).inflate(R.layout.item_save_account, null);
    }

    @Override
    public void wantUpdateUIS(View convertView, final int position, LoginAccountInfo tempBookmarkBean) {
        final CommonCheckBox1 checkBox = (CommonCheckBox1) convertView.findViewById(R.id.common_check);
        TextView host = (TextView) convertView.findViewById(R.id.host);
        TextView username = (TextView) convertView.findViewById(R.id.username);

        // A tap anywhere on the row is routed to the check box, so the row and the box share one
        // toggle path.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.performClick();
            }
        });

        if (isSelectionMode()) {
            checkBox.setVisibility(View.VISIBLE);
            // Restores the stored state for this position, since a recycled row may still show
            // another item's check.
            checkBox.setChecked(isItemChecked(checkedStates.get(position)));
        } else {
            checkBox.setVisibility(View.GONE);
        }

        // Set again on every bind with the current position captured, so a recycled view toggles
        // the item it now shows; outside selection mode a click changes nothing.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionMode) {
                    boolean listState = !isItemChecked(checkedStates.get(position));
                    checkedStates.set(position, listState);
                    checkBox.setChecked(listState);
                    // 状态管理
                    if (allCheckedListener != null) {
                        // Example: states [true, false, true]; tapping position 1 gives [true,
                        // true, true], so both listeners receive true.
                        allCheckedListener.onAllCheckedChanged(isAllChecked());
                    }
                    if (anyCheckedListener != null) {
                        anyCheckedListener.onAnyCheckedChanged(hasAnyChecked());
                    }
                }
            }
        });

        host.setText(tempBookmarkBean.getUrl());
        String temp = tempBookmarkBean.getUsername();
        username.setText(TextUtils.isEmpty(temp) ? "" : temp);
    }

    // 是否有选中项
    protected boolean hasAnyChecked() {
        // Scans up to theList_T's size, so checkedStates must be at least that long; returns false
        // for an empty list.
        for (int i = 0; i < theList_T.size(); i++) {
            if (isItemChecked(checkedStates.get(i))) {
                return true;
            }
        }
        return false;
    }
    // 安全取状态值
    private boolean isItemChecked(Boolean checked) {
        return checked == null ? false : checked;
    }

    @Override
    public void addAllToList(List<LoginAccountInfo> mList) {
        // States are appended before the items so the two lists stay the same length; new items
        // start unchecked.
        for (int i = 0; i < mList.size(); i++) {
            checkedStates.add(false);
        }
        super.addAllToList(mList);
    }

    // 选择所有项
    public void setAllChecked(boolean checked) {
        // Ignored outside selection mode; otherwise every state is set, and both listeners get the
        // same value directly without rescanning.
        if (isSelectionMode()) {
            for (int i = 0; i < theList_T.size(); i++) {
                checkedStates.set(i, checked);
            }
            anyCheckedListener.onAnyCheckedChanged(checked);
            allCheckedListener.onAllCheckedChanged(checked);
            notifyDataSetChanged();
        }
    }
    // 获取选择模式状态
    public boolean isSelectionMode() {
        return selectionMode;
    }
    // 设置选择模式
    public void setSelectionMode(boolean selectionMode) {
        // Rebinding shows or hides every check box; stored states are kept across mode changes.
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }
    // 删除选中账号
    public void deleteCheckedAccounts() {
        // Walks from the end so removing index i does not shift the indices still to visit; e.g.
        // [true, false, true] removes position 2, then position 0.
        for (int i = checkedStates.size() - 1; i >= 0; i--) {
            if (isItemChecked(checkedStates.get(i))) {
                final String url = theList_T.get(i).getUrl();
                // The list changes at once, while the database delete runs later through
                // post_Fun_A.
                deleteAccountFromDb(url);
                theList_T.remove(i);
                checkedStates.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    // 从数据库删除账号
    private void deleteAccountFromDb(final String url) {
        e_ThreadManager.post_Fun_A(new Runnable() {
            @Override
            public void run() {
                dbHelper.deleteByUrl(url);
            }
        });
    }

    // 是否全选
    public boolean isAllChecked() {
        // Returns true for an empty list, since no item is unchecked.
        for (int i = 0; i < theList_T.size(); i++) {
            if (!isItemChecked(checkedStates.get(i))) {
                return false;
            }
        }
        return true;
    }
    // 设置全选监听器
    public void setAllCheckedListener(a_SaveAccountAdapter_xing listener) {
        this.allCheckedListener = listener;
    }
    // 设置任意选中监听器
    public void setAnyCheckedListener(b_SaveAccountAdapter listener) {
        this.anyCheckedListener = listener;
    }
}
