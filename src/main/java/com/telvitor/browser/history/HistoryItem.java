/*
 * Renders one history row: it inflates the row layout into itself and fills the title, the URL and
 * a stored site icon from a b_HistoryInfo. It shows a check box only while edit mode is on. A tap
 * toggles the box in edit mode and otherwise passes the entry's URL to the click listener. A long
 * press can start edit mode through the edit-state observer. Each check change is written back to
 * the bound entry's tmp_Flag and reported through onItemClick2, so an entry must be bound and the
 * listeners set before the box changes.
 */
package com.telvitor.browser.history;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.interfaces.j_IEditStateObserver;
import com.telvitor.browser.common.ui.CommonCheckBox1;
import com.telvitor.browser.common.ui.e_ICustomCheckBox;
import com.telvitor.browser.utils.ak_UrlUtils;
import com.telvitor.browser.utils.o_FileUtils;

public class HistoryItem extends LinearLayout {

	private TextView ID_common_tv_title,ID_common_tv_summary;
	private ImageView ID_common_img_icon;
	private CommonCheckBox1 ID_common_check;
	private g_IHistoryItemClick mIHistoryItemClick;
	private b_HistoryInfo mHistoryInfo;
	/**
	 * True while the check box is shown; it decides whether whenClickedItem toggles the box or
	 * opens the URL.
	 */
	private boolean theFlag=false;
	private j_IEditStateObserver mIEditStateObserver;
	
	public HistoryItem(Context context) {
		this(context, null);
	}
	
	public HistoryItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initIDS();
		
	}

	public void setIHistoryItemClickAndIEditStateObserver(g_IHistoryItemClick IHistoryItemClick,j_IEditStateObserver IEditStateObserver){
		this.mIHistoryItemClick=IHistoryItemClick;
		this.mIEditStateObserver=IEditStateObserver;
	}
	
	private void initIDS(){
		// The layout is attached to this LinearLayout itself, so the findViewById calls below
		// search the inflated children.
		LayoutInflater.from(getContext()).inflate(R.layout.history_list_row, this);
		
		ID_common_tv_title=(TextView) this.findViewById(R.id.common_tv_title);
		ID_common_tv_summary=(TextView) this.findViewById(R.id.common_tv_summary);
		ID_common_img_icon=(ImageView) this.findViewById(R.id.common_img_icon);
		ID_common_check=(CommonCheckBox1) this.findViewById(R.id.common_check);
		
		ID_common_check.setOnCheckedChangedListener(new CheckBoxStateListener());
		
	}
	
	/**
	 * The icon is read from the path filesDir/icon/<host>, where the host is what
	 * ak_UrlUtils.gotoGetHost returns for the entry's URL. When no bitmap comes back, icon_default
	 * is shown instead. The check box is set from tmp_Flag, so the row reflects the entry's
	 * current selection.
	 */
	public void updateUIS(b_HistoryInfo HistoryInfo){
		this.mHistoryInfo=HistoryInfo;
		
		ID_common_tv_summary.setText(HistoryInfo.tmp_url);
		ID_common_tv_title.setText(mHistoryInfo.tmp_title);
		String iconPath=String.format("%s/%s/%s", getContext().getFilesDir().toString(),"icon",ak_UrlUtils.gotoGetHost(mHistoryInfo.tmp_url));
		
		Bitmap bitmap = o_FileUtils.getIconBitmap(iconPath);
		if(bitmap!=null){
			ID_common_img_icon.setImageBitmap(bitmap);
		}else{
			ID_common_img_icon.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_default));
		}
		ID_common_check.setChecked(mHistoryInfo.tmp_Flag);
		this.findViewById(R.id.common_ll_root).setBackgroundResource(R.drawable.common_list_row1);
	
		this.ID_common_tv_title.setTextColor(getResources().getColor(R.color.common_font_color_selector_2));
		this.ID_common_tv_summary.setTextColor(getResources().getColor(R.color.common_font_color_10));
		
	}
	
	public void whenClickedItem(){
		if(this.theFlag){
			if(ID_common_check.isChecked()){
				ID_common_check.setChecked(false);
			}else{
				ID_common_check.setChecked(true);
			}
		}else{
			if(mIHistoryItemClick!=null){
				mIHistoryItemClick.onItemUrlClick(mHistoryInfo.tmp_url);
			}
		}
	}
	
	/**
	 * Returns true only when edit mode is off and an observer is set. The observer is told to
	 * enter edit mode first, and then this row is checked. In every other case nothing changes and
	 * it returns false.
	 */
	public boolean gotoCheckedTrue(){
		if(!theFlag){
			if(mIEditStateObserver!=null){
				mIEditStateObserver.onEditStateChanged(true);
				ID_common_check.setChecked(true);
				return true;
			}
		}
		return false;
	}

	class CheckBoxStateListener implements e_ICustomCheckBox.a_ICustomCheckBox{
		@Override
		public void setCheckState(View checkBoxView,boolean isChecked) {
			// Stores the new state on the bound entry before notifying the listener. Neither
			// mHistoryInfo nor mIHistoryItemClick is checked for null here.
			mHistoryInfo.tmp_Flag=isChecked;
			mIHistoryItemClick.onItemClick2();
			
		}
		
	}
	/**
	 * GONE rather than INVISIBLE, so the row lays out without the box's space outside edit mode.
	 */
	public void setIsShowCheckBox(boolean isShow){
		this.theFlag=isShow;
		if(isShow){
			ID_common_check.setVisibility(View.VISIBLE);
		}else{
			ID_common_check.setVisibility(View.GONE);
		}
	}
}
