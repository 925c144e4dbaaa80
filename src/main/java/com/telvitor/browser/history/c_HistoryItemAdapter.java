/*
 * Shows history entries in a sticky-header list grouped under today, yesterday and earlier, and
 * handles a multi-select mode for deleting them. Item views come from newFileItem and are bound in
 * wantUpdateUIS, and selection is kept in each entry's tmp_Flag in the inherited theList_T.
 * Headers read a separate list instead, the one given to setTheListHistoryInfo. That list must be
 * set before headers are drawn and must line up position by position with the rows. gotoSetFlag
 * switches checkbox display and clears the selection, and isAllFlagTrue and getIsEnableDelete read
 * the selection back.
 */
package com.telvitor.browser.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.base.b_JZBaseAdapter;
import com.telvitor.browser.interfaces.j_IEditStateObserver;
import com.telvitor.browser.utils.l_DateUtils;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class c_HistoryItemAdapter extends b_JZBaseAdapter<b_HistoryInfo> implements StickyListHeadersAdapter {
    private Context mContext;
    private LayoutInflater theLayoutInflater;
    private j_IEditStateObserver mIEditStateObserver;

    private List<b_HistoryInfo> theListHistoryInfo;
    private g_IHistoryItemClick mIHistoryItemClick;
    /**
     * Both day strings are fixed when the adapter is built, so an adapter kept past midnight still
     * groups by the earlier day. They are compared with the first ten characters of each entry's
     * ts.
     */
    private String theYear_Month_Day_ForNow = l_DateUtils.getYear_Month_Day_ForNow();
    private String theYear_Month_Day_For24HoursAgo = l_DateUtils.getYear_Month_Day_For24HoursAgo();

    /**
     * True while rows show checkboxes for multi-select.
     */
    private boolean theFlag = false;


    public c_HistoryItemAdapter(Context context, j_IEditStateObserver mIEditStateObserver) {
        super(context);
        this.mContext = context;
        this.theLayoutInflater = LayoutInflater.from(context);
        this.mIEditStateObserver = mIEditStateObserver;
    }


    public void setTheIHistoryItemClick(g_IHistoryItemClick theIHistoryItemClick) {
        this.mIHistoryItemClick = theIHistoryItemClick;
    }

    public void setTheListHistoryInfo(List<b_HistoryInfo> theListHistoryInfo) {
        this.theListHistoryInfo = theListHistoryInfo;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        a_HistoryItemAdapter holdera_HistoryItemAdapter;
        if (convertView == null) {
            holdera_HistoryItemAdapter = new a_HistoryItemAdapter(this);
            convertView = theLayoutInflater.inflate(R.layout.view_history_header, parent, false);
            holdera_HistoryItemAdapter.theTitle = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holdera_HistoryItemAdapter);
        } else {
            holdera_HistoryItemAdapter = (a_HistoryItemAdapter) convertView.getTag();
        }
        // Takes the date part of ts, as getHeaderId does. Both must pick the same group, or the
        // header text will not match the grouping.
        String theTsSub = theListHistoryInfo.get(position).tmp_ts.substring(0, 10);
        if (theTsSub.equals(theYear_Month_Day_ForNow)) { //同一天,显示为"今天"
            holdera_HistoryItemAdapter.theTitle.setText(mContext.getString(R.string.today));
        }else if(theTsSub.equals(theYear_Month_Day_For24HoursAgo)){
            holdera_HistoryItemAdapter.theTitle.setText(mContext.getString(R.string.yesterday));
        }else{
            holdera_HistoryItemAdapter.theTitle.setText(mContext.getString(R.string.earlier));
        }
        convertView.findViewById(R.id.root_header).setBackgroundResource(R.drawable.history_header_view_item);
        holdera_HistoryItemAdapter.theTitle.setTextColor(convertView.getResources().getColor(R.color.common_font_color_selector_2));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Ids 0, 1 and 2 stand for today, yesterday and earlier. Consecutive entries with equal
        // ids share one header, so the list should be ordered newest first.
        String theTsSub = theListHistoryInfo.get(position).tmp_ts.substring(0, 10);
        if (theTsSub.equals(theYear_Month_Day_ForNow)) { //同一天,归入"今天"
            return 0;
        }else if(theTsSub.equals(theYear_Month_Day_For24HoursAgo)){
            return 1;
        }else{
            return 2;
        }
    }

    /**
     * Holds a header view's title, stored in the view's tag so recycled headers skip findViewById.
     */
    class a_HistoryItemAdapter {
        TextView theTitle;
        final c_HistoryItemAdapter mHistoryItemAdapter;

        a_HistoryItemAdapter(c_HistoryItemAdapter mHistoryItemAdapter) {
            this.mHistoryItemAdapter = mHistoryItemAdapter;
        }
    }

    @Override
    public View newFileItem(Context mContext, b_HistoryInfo dataSource, ViewGroup parent, int position) {
        HistoryItem historyItem;
        // Builds a new HistoryItem on every call, wired with the click callback and edit-state
        // observer held at that moment. Setting a new click handler later does not reach items
        // already made.
        historyItem = new HistoryItem(mContext);
        historyItem.setIHistoryItemClickAndIEditStateObserver(mIHistoryItemClick, mIEditStateObserver);
        return historyItem;
    }

    @Override
    public void wantUpdateUIS(View convertView, int position, b_HistoryInfo o) {
        HistoryItem historyItem = (HistoryItem) convertView;
        historyItem.updateUIS(o);
        // Applied on every bind so recycled rows follow the current mode.
        historyItem.setIsShowCheckBox(theFlag);
    }

    public void gotoSetFlag(boolean flag){
        theFlag = flag;
        setFlag(false);//切换多选状态时清除所有选中
        this.notifyDataSetChanged();
    }

    public void setFlag(boolean isAllChecked) {
        // Marks every entry checked or unchecked. A null list is left alone and triggers no
        // refresh.
        if (theList_T != null) {
            for (int i = 0; i < theList_T.size(); i++) {
                theList_T.get(i).tmp_Flag = isAllChecked;
            }
            notifyDataSetChanged();
        }
    }

    public boolean isAllFlagTrue() {
        // An empty list counts as all checked, because no entry is unchecked.
        if (theList_T == null) return false;
        for (int i = 0; i < theList_T.size(); i++) {
            if (!theList_T.get(i).tmp_Flag) {
                return false;
            }
        }
        return true;
    }

    public boolean getIsEnableDelete() {
        // Returns true as soon as one entry is checked.
        if (theList_T == null) return false;
        for (int i = 0; i < theList_T.size(); i++) {
            if (theList_T.get(i).tmp_Flag) {
                return true;
            }
        }
        return false;
    }

    /**
     * convertView must be a HistoryItem made by newFileItem, or the cast throws; the same holds
     * for wantCheckedTrue.
     */
    public void wantClickedItem(View convertView){
        ((HistoryItem)convertView).whenClickedItem();
    }

    public void wantCheckedTrue(View convertView){
        ((HistoryItem)convertView).gotoCheckedTrue();

    }
}
