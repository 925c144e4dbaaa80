/*
 * Shows history entries in a sticky-header list in one of two modes fixed by initView: mode 2 runs
 * the visited-address query and offers a clear-all trash button, and mode 1 runs the general
 * query. initView builds the adapter, starts an asynchronous query and registers the view with
 * d_HistoryManager; a DataChangeNotify of type 24 reruns the query, and wantRemove unregisters.
 * Each result passes through HistoryCallback, which replaces the adapter data, leaves edit mode
 * and redraws the empty state. The bottom bar then drives select-all and deletion of checked
 * entries.
 */
package com.telvitor.browser.history;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvitor.browser.R;
import com.telvitor.browser.interfaces.j_IEditStateObserver;
import com.telvitor.browser.interfaces.n_IHistoryCallback;
import com.telvitor.browser.common.ui.CommonBottomBar3;
import com.telvitor.browser.common.ui.c_CommonDialog;
import com.telvitor.browser.library.ppp126b.b_ListUtils;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.utils.f_CommonUtils;
import com.telvitor.browser.utils.k_CustomToastUtils;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

public class HistoryView extends LinearLayout implements h_IHistoryObserver {

	private View ID_title,ID_edit_layout,ID_separate_line,ID_separate_line_top,ID_view_empty;
	private View ID_btn_edit,ID_trash;
	private StickyListHeadersListView ID_list;
	private CommonBottomBar3 ID_bottom_bar;
	
	private g_IHistoryItemClick mIHistoryItemClick;
	private j_IEditStateObserver mIEditStateObserver;
	private f_IHistoryDeleteCallback mIHistoryDeleteCallback;
	
	private c_HistoryItemAdapter mHistoryItemAdapter;
	
	

	// 1: full history list, 2: visited addresses with a clear-all button
	private int viewMode = 1;
	private RelativeLayout theRelativeLayout;
	
	public HistoryView(Context context) {
		this(context, null);
	}
	
	public HistoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Must run once before any other method. The layout is inflated first so that ininIDS can find
	 * its views. viewMode is stored before ininIDS because the trash button's visibility depends
	 * on it. The query starts last because it attaches the adapter to ID_list.
	 */
	public void initView(g_IHistoryItemClick IHistoryItemClick,f_IHistoryDeleteCallback IHistoryDeleteCallback,j_IEditStateObserver IEditStateObserver, int viewMode) {
		LayoutInflater.from(getContext()).inflate(R.layout.view_history, this);

		this.mIHistoryItemClick=IHistoryItemClick;
		this.mIHistoryDeleteCallback=IHistoryDeleteCallback;
		this.mIEditStateObserver=IEditStateObserver;

		
		this.viewMode = viewMode;


		
		this.ininIDS();
		this.queryHistoryAsync();
		
	}
	
	
	
	/**
	 * Undoes the gotoAdd registration made at the end of queryHistoryAsync.
	 */
	public void wantRemove(){
		d_HistoryManager.instance().gotoRemove(this);
	}
	
	private void ininIDS(){
		
		ID_title=this.findViewById(R.id.title);
		theRelativeLayout=(android.widget.RelativeLayout) findViewById(R.id.rl_background);

		ID_separate_line=this.findViewById(R.id.separate_line);
		ID_separate_line_top=this.findViewById(R.id.separate_line_top);
		ID_view_empty=this.findViewById(R.id.view_empty);
		ID_trash=this.findViewById(R.id.trash);
		
		ID_list=(StickyListHeadersListView) this.findViewById(R.id.list);

		ID_list.setDividerHeight(0);
		ID_list.setOnHeaderClickListener(new HeaderClickListener());
		ID_list.setOnItemClickListener(new ItemClickListener());
		ID_list.setOnItemLongClickListener(new ItemLongClickListener());
		
		ID_bottom_bar=(CommonBottomBar3) this.findViewById(R.id.bottom_bar);
		ID_bottom_bar.getDeleteBtn().setOnClickListener(new DeleteClickListener());
		ID_bottom_bar.getCheckAllBtn().setOnClickListener(new CheckAllClickListener());
		// Delete starts disabled and is re-enabled from the adapter state by isCheckAll and the
		// item click listener.
		ID_bottom_bar.setDeleteBtnEnabled(false);
		ID_bottom_bar.getTvComplete().setOnClickListener(new CompleteClickListener());
		
		ID_edit_layout=this.findViewById(R.id.edit_layout);
		ID_btn_edit=this.findViewById(R.id.btn_edit);
		ID_btn_edit.setOnClickListener(new EditClickListener());
		
		if(viewMode==2){
			ID_trash.setVisibility(View.VISIBLE);
			ID_trash.setOnClickListener(new TrashClickListener());
		}else{
			ID_trash.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Collects the URL of every entry whose tmp_Flag is set. For example, with three entries where
	 * the second and third are checked, a two-URL list goes to the confirm dialog. With none
	 * checked, only a toast is shown.
	 */
	private void wantDelete(){
		List<String> tmpList=new ArrayList<String>();
		
		for(b_HistoryInfo tmp:mHistoryItemAdapter.get_theList_T()){
			if(tmp.tmp_Flag){
				tmpList.add(tmp.tmp_url);
			}
		}
		
		if(tmpList.size()>0){
			showDialogBeforeDelete(tmpList);
		}else{
			k_CustomToastUtils.instance().gotoShowToast(R.string.delete_not_select);
		}
		
	}
	
	/**
	 * Only the OK button deletes the given URLs and then switches back to the non-edit layout;
	 * cancel just closes the dialog.
	 */
	private void showDialogBeforeDelete(final List<String> list){
		 final c_CommonDialog dialog = new c_CommonDialog(getContext(), getContext().getString(R.string.tips),getContext().getString(R.string.history_clean_content));
		 dialog.setTextAndOnClickListener_ButtonCancel(getContext().getString(R.string.cancel),new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
		 dialog.setTextAndOnClickListener_ButtonOK(getContext().getString(R.string.ok), new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					d_HistoryManager.instance().deleteHistoryByUrlList(list);
					
					setNoEditMode(false);
					
				}
			});
		
		 dialog.show();
	}
	
	/**
	 * Confirms the clear-all reached from the trash button, which is wired only in mode 2. Unlike
	 * showDialogBeforeDelete, it leaves edit mode unchanged.
	 */
	private void showDialogBeforeDeleteAllHistory2(){
		 final c_CommonDialog dialog = new c_CommonDialog(getContext(), getContext().getString(R.string.tips),getContext().getString(R.string.history_clean_visited));
		 dialog.setTextAndOnClickListener_ButtonCancel(getContext().getString(R.string.cancel),new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
		 dialog.setTextAndOnClickListener_ButtonOK(getContext().getString(R.string.ok), new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					d_HistoryManager.instance().deleteAllHistory2();
				}
			});
		
		 dialog.show();
	}
	
	/**
	 * A fresh adapter is attached before the query runs, so results land in the adapter the list
	 * shows. The view registers as an observer right after starting the query, and passes the same
	 * 2000 argument that DataChangeNotify uses.
	 */
	private void queryHistoryAsync(){
		mHistoryItemAdapter=new c_HistoryItemAdapter(getContext(),mIEditStateObserver);
		mHistoryItemAdapter.setTheIHistoryItemClick(mIHistoryItemClick);
		ID_list.setAdapter(mHistoryItemAdapter);
		if (viewMode  == 2) {
			d_HistoryManager.instance().queryAddressVisitedHistoryAsync(2000,new HistoryCallback());
		}else {
			d_HistoryManager.instance().gotoQueryHistoryAsync(2000,new HistoryCallback());
		}
		d_HistoryManager.instance().gotoAdd(HistoryView.this);
	}
	
	class HistoryCallback implements n_IHistoryCallback{
		
		@Override
		public void onHistoryResult(final List<b_HistoryInfo> list) {
			
			// The view update is posted through e_ThreadManager.post_Fun_C instead of running
			// inside the callback itself.
			e_ThreadManager.post_Fun_C(new Runnable() {
				
				@Override
				public void run() {
					mHistoryItemAdapter.setTheListHistoryInfo(list);
					mHistoryItemAdapter.changeListTo(list);
					
					// Every result resets the view to the non-edit layout, which also refreshes
					// select-all and delete enablement through isCheckAll.
					setNoEditMode(false);
					
					// Edit is disabled when the result is null or empty, so the button cannot
					// start selection on an empty list.
					ID_btn_edit.setEnabled(!b_ListUtils.isNullOrSizeZero(list));
					
					if(mIHistoryDeleteCallback!=null){
						mIHistoryDeleteCallback.onComplete();
						
					}
					
					updateUIS();
					
				}
			});
		}
	}
	
	/**
	 * Each reload builds a new HistoryCallback and reruns the query that matches viewMode, as
	 * queryHistoryAsync did at start.
	 */
	@Override
	public void DataChangeNotify(int operatorType) {
		// only operation type 24 triggers a reload
		if (operatorType != 24) {
			return;
		}
		if (viewMode == 2) {
			d_HistoryManager.instance().queryAddressVisitedHistoryAsync(2000,new HistoryCallback());
		}else {
			d_HistoryManager.instance().gotoQueryHistoryAsync(2000,new HistoryCallback());
		}
		
	}
	
	/**
	 * Passing true hides the edit layout and shows the bottom bar with delete, select-all and
	 * complete. Passing false does the reverse and recomputes the bottom-bar state. In both cases
	 * the adapter receives the same flag.
	 */
	public void setNoEditMode(boolean isNoEditMode){
		
		this.mHistoryItemAdapter.gotoSetFlag(isNoEditMode);
		if(isNoEditMode){
			this.ID_edit_layout.setVisibility(View.GONE);
			this.ID_bottom_bar.setVisibility(View.VISIBLE);
		}else{
			this.ID_bottom_bar.setVisibility(View.GONE);
			this.ID_edit_layout.setVisibility(View.VISIBLE);
			this.isCheckAll();
		}
	}
	
	/**
	 * Besides returning whether every entry is flagged, it syncs the select-all control and the
	 * delete button's enabled state with the adapter.
	 */
	public boolean isCheckAll(){
		boolean isTrue=this.mHistoryItemAdapter.isAllFlagTrue();
		
		ID_bottom_bar.setCheckAll(isTrue);
		ID_bottom_bar.setDeleteBtnEnabled(this.mHistoryItemAdapter.getIsEnableDelete());
		return isTrue;
		
	}
	
	/**
	 * When the list is empty, trash is hidden. Mode 1 then shows the empty view on its own
	 * background colour, while mode 2 shows the title and separator lines on a transparent
	 * background. When entries exist, those views are hidden and trash reappears only in mode 2.
	 */
	private void updateUIS(){
		if(this.mHistoryItemAdapter.getCount()==0){
			this.ID_trash.setVisibility(View.GONE);
			if (viewMode == 1) {
				this.ID_view_empty.setVisibility(View.VISIBLE);
				theRelativeLayout.setBackgroundColor(getResources().getColor(R.color.empty_view_background_color));
			}else {
				ID_title.setVisibility(View.VISIBLE);
				ID_separate_line.setVisibility(View.VISIBLE);
				ID_separate_line_top.setVisibility(View.VISIBLE);
				setBackgroundColorTransparent();
			}
		}else {
			ID_title.setVisibility(View.GONE);
			ID_separate_line.setVisibility(View.GONE);
			ID_separate_line_top.setVisibility(View.GONE);
			ID_view_empty.setVisibility(View.GONE);
			if (viewMode == 2) {
				this.ID_trash.setVisibility(View.VISIBLE);
			}
			setBackgroundColorTransparent();
			
		}
	}
	
	private void setBackgroundColorTransparent() {
		theRelativeLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
	}

	class HeaderClickListener implements StickyListHeadersListView.OnHeaderClickListener{

		@Override
		public void onHeaderClick(StickyListHeadersListView l, View header,
				int itemPosition, long headerId, boolean currentlySticky) {
			
		}
		
	}
	
	class ItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			View view2=view;
			// StickyListHeadersListView passes its WrapperView around the row, so the inner item
			// view is unwrapped before the adapter uses it.
			if (view instanceof WrapperView) {
				view2=((WrapperView) view).getItem();
			}
			
			mHistoryItemAdapter.wantClickedItem(view2);
			// A click may have toggled a row's check, so delete enablement is read again
			// afterwards.
			ID_bottom_bar.setDeleteBtnEnabled(mHistoryItemAdapter.getIsEnableDelete());
		}
		
	}
	
	class ItemLongClickListener implements AdapterView.OnItemLongClickListener{

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			View view2=view;
			if (view instanceof WrapperView) {
				view2=((WrapperView) view).getItem();
			}
			mHistoryItemAdapter.wantCheckedTrue(view2);
			// Returning true consumes the long press.
			return true;
		}
		
	}
	
	/**
	 * Runs wantDelete unless f_CommonUtils.isTimeOK() returns true; the same check guards the
	 * trash button.
	 */
	class DeleteClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(f_CommonUtils.isTimeOK()){
				return;
			}
			wantDelete();
		}
		
	}
	
	class CheckAllClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The first isCheckAll reads the current state. If all rows are flagged,
			// setFlag(false) clears them; otherwise setFlag(true) flags every row. The second call
			// then refreshes the bar to match.
			mHistoryItemAdapter.setFlag(!isCheckAll());
			isCheckAll();
		}
		
	}
	
	class CompleteClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Changes no layout itself; leaving edit mode is left to the observer, just as
			// EditClickListener leaves entering it to the observer.
			mIEditStateObserver.onEditStateChanged(false);
			
		}
		
	}
	
	class EditClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			mIEditStateObserver.onEditStateChanged(true);
			
		}
		
	}
	
	class TrashClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (f_CommonUtils.isTimeOK()) {
				return;
			}
			showDialogBeforeDeleteAllHistory2();
		}
	}

	/**
	 * Requires initView first, since the adapter is created only in queryHistoryAsync.
	 */
	public boolean isCountZero() {
		return mHistoryItemAdapter.getCount() == 0;
	}

}
