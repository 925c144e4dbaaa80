/*
 * Shows the pages saved for offline reading and lets the user select and delete them. onCreate
 * finds the views, loads nodes from c_SavedPageUtil into a SavedPageAdapter, then wires the
 * clicks. The title-bar setting button toggles edit mode, which shows the bottom bar with its
 * check-all and delete buttons. Selection lives in each node's isChecked flag, which the adapter,
 * the rows and this activity all share; rows call back into updateCheckAllState and
 * updateDeleteButton when a box changes. Deleting collects the checked files, asks for
 * confirmation, deletes each one, then reloads the whole list, which also leaves edit mode.
 */
package com.telvitor.browser.downcenter.savedpage;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.base.WheatBaseActivity;
import com.telvitor.browser.common.ui.CommonBottomBar3;
import com.telvitor.browser.common.ui.CommonTitleBar;
import com.telvitor.browser.common.ui.c_CommonDialog;
import com.telvitor.browser.utils.k_CustomToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 离线网页列表
 */
public class SavedPageActivity extends WheatBaseActivity implements View.OnClickListener{

	/**
	 * Holds the list returned by the last loadData. isAllChecked scans this list, while
	 * hasCheckedItem and deleteSelected scan the adapter's own list.
	 */
	private List<b_SavedPageNode> nodes;
	private ListView listView;
	private SavedPageAdapter adapter;
	private View emptyView;
	
	private CommonTitleBar titleBar;
	private CommonBottomBar3 bottomBar;
	
	private TextView deleteButton;//删除
	private TextView checkAllButton;//全选
	private TextView settingButton;//编辑
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saved_page);
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slid_out_to_right);
	}

	private void initViews(){
		// findViews must run first because loadData enables settingButton and toggles emptyView.
		// Listeners are attached only after the first load.
		findViews();
		loadData();
		setListeners();
	}

	private void findViews(){
		listView = (ListView) findViewById(R.id.lv_savedpage) ;
		titleBar = (CommonTitleBar) findViewById(R.id.title_bar);
		titleBar.setSettingVisible(true);
		titleBar.setSettingTxt(R.string.edit);
		titleBar.setOnButtonListener(this);//监听
		// Looked up inside the title bar so its text can switch between edit and complete.
		settingButton = (TextView) titleBar.findViewById(R.id.common_tv_setting);//编辑，完成，全选，删除切换
		
		bottomBar = (CommonBottomBar3) findViewById(R.id.edit_bar);
		checkAllButton = bottomBar.getCheckAllBtn();
		checkAllButton.setText(R.string.check_all);
		deleteButton = bottomBar.getDeleteBtn();
		deleteButton.setText(R.string.delete);
		
		emptyView = findViewById(R.id.view_empty);
	}
	
	/**
	 * 监听
	 */
	private void setListeners(){
		settingButton.setOnClickListener(this);
		checkAllButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);	
	}
	
	/**
	 * 加载数据
	 */
	private void loadData(){
		adapter = new SavedPageAdapter(this);
		listView.setAdapter(adapter);
		nodes = c_SavedPageUtil.updateCountWebpageFun(this);
		// 逐条绑定数据
		adapter.changeListTo(nodes);
		// An empty result disables the edit button and shows the empty view; any other size
		// re-enables the button and hides the view.
		if(nodes.size() == 0){//没有数据，设置为false
			settingButton.setEnabled(false);//“编辑”按钮
			emptyView.setVisibility(View.VISIBLE);
		} else {
			settingButton.setEnabled(true);
			emptyView.setVisibility(View.GONE);
		}
		// Every load ends outside edit mode with all nodes unchecked and the delete button
		// disabled.
		setEditMode(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_tv_setting:
			// The bottom bar's visibility serves as the edit-mode flag: visible means editing, so
			// a tap switches to the other mode.
			setEditMode(!bottomBar.isShown());
			break;
		case R.id.tv_check_all:
			toggleCheckAll();
			break;
		case R.id.btn_delete:
			deleteSelected();
			break;
		case R.id.common_img_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 更新界面
	 */
	public void updateCheckAllState() {
		boolean aa = isAllChecked();
		if (aa) {
			bottomBar.setCheckAll(true);
		} else {
			bottomBar.setCheckAll(false);
		}
	}
	/**
	 * 更新删除按钮
	 */
	public void updateDeleteButton(){
		if(hasCheckedItem()){
			deleteButton.setEnabled(true);
		} else {
			deleteButton.setEnabled(false);
		}
	}
	
	/**
	 * 全选和取消全选
	 */
	public void toggleCheckAll() {
		// When every node is already checked, selected becomes false and all are cleared;
		// otherwise all are checked. The label is reset to check_all only when clearing.
		boolean selected = !isAllChecked();
		if (!selected) {
			checkAllButton.setText(R.string.check_all);
		}
		setAllChecked(selected);
	}
	
	/**
	 * 是否全部选中
	 */
	private boolean isAllChecked() {
		// Stops at the first unchecked node. With no nodes the loop never runs and the result
		// stays true.
		boolean b = true;
		for (int i = 0; i < nodes.size(); i++) {
			b = nodes.get(i).isChecked;
			if (!b) {
				break;
			}
		}
		return b;
	}
	
	/**
	 * 全部设置
	 */
	private void setAllChecked(boolean b) {
		adapter.setAllChecked(b);
		// Sets the delete button from b directly instead of rescanning the nodes.
		if (b) {
			deleteButton.setEnabled(true);
		} else {
			deleteButton.setEnabled(false);
		}
	}
	
	/**
	 * 删除
	 */
	private void deleteSelected() {
		final List<File> filePaths = new ArrayList<File>();
		// Checked files are collected in adapter-list order; with nothing checked, a toast is
		// shown instead of the dialog.
		if (hasCheckedItem()) {
			for (int i = 0; i < adapter.get_theList_T().size(); i++) {
				if (adapter.get_theList_T().get(i).isChecked){
					filePaths.add(adapter.get_theList_T().get(i).file);
				}
			}
			showDeleteConfirm(filePaths);
		} else {
			k_CustomToastUtils.instance().gotoShowToast(R.string.delete_not_select);
		}
	}
	/**
	 * 判断是否有选中项
	 */
	private boolean hasCheckedItem() {
		boolean flag = false;
		for (int i = 0; i < adapter.get_theList_T().size(); i++) {
			if (adapter.get_theList_T().get(i).isChecked) {
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	/**
	 * 显示删除确认框
	 */
	private void showDeleteConfirm(final List<File> videos) {
		final c_CommonDialog dialog = new c_CommonDialog(this, getString(R.string.tips), getString(R.string.offline_web_delete_content));
		dialog.setTextAndOnClickListener_ButtonCancel(getString(R.string.cancel),new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setTextAndOnClickListener_ButtonOK(getString(R.string.ok),new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes each file through c_SavedPageUtil, then loadData builds a new adapter,
				// so the list refreshes and edit mode ends.
				dialog.dismiss();

				for (final File video : videos) {
					c_SavedPageUtil.deleteSavedPage(video);
				}
				// 修改完成后，重新绑定数据
				loadData();
			}
		});
		dialog.show();
	}
	
	/**
	 * 设置编辑模式
	 */
	public void setEditMode(boolean b) {
		if (b) {
			bottomBar.setVisibility(View.VISIBLE);
			settingButton.setText(R.string.complete);
		} else {
			bottomBar.setVisibility(View.GONE);
			settingButton.setText(R.string.edit);
		}
		adapter.setEditMode(b);
		// Switching mode in either direction clears all checks, so each edit session starts with
		// nothing selected and delete disabled.
		setAllChecked(false);
	}
}
