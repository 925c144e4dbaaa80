/*
 * ListView adapter for often-visited entries: each row shows an entry's title and URL, and tapping
 * the row's right image passes that entry's URL to the i_IOftenHistoryItemClik callback. Rows are
 * recycled through a holder stored as the view's tag and a click listener stored under the image's
 * id as a keyed tag. The listener's position is reset on every bind, so a reused view reports its
 * current row.
 */
package com.telvitor.browser.history;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvitor.browser.R;

import java.util.List;

public class k_OftenHistoryAdapter extends BaseAdapter {
    private List<e_HistoryOftenInfo> theList;
    private LayoutInflater theLayoutInflater;
    private i_IOftenHistoryItemClik theClik;


    public k_OftenHistoryAdapter(Context context, List<e_HistoryOftenInfo> theList, i_IOftenHistoryItemClik theClik) {
        theLayoutInflater = LayoutInflater.from(context);

        this.theList = theList;
        this.theClik = theClik;
    }

    /**
     * clear() empties the old list object itself, so passing the same list instance back leaves
     * the adapter empty. Callers still need notifyDataSetChanged to redraw.
     */
    public void gotoClear(List<e_HistoryOftenInfo> theList) {
        if (this.theList != null)
            this.theList.clear();

        this.theList = theList;

    }

    @Override
    public int getCount() {
        if (theList != null)
            return theList.size();

        return 0;
    }

    @Override
    public Object getItem(int position) {
        return gotoGet(position);
    }

    /**
     * Returns null only when there is no list; an out-of-range position still throws from
     * List.get.
     */
    public e_HistoryOftenInfo gotoGet(int position) {
        if (theList != null)
            return theList.get(position);

        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across list replacement.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        b_OftenHistoryAdapter ID = null;

        if (convertView == null) {
            ID = new b_OftenHistoryAdapter();

            convertView = theLayoutInflater.inflate(R.layout.item_often_history, null);

            ID.ID_often_history_tv_title = (TextView) convertView.findViewById(R.id.often_history_tv_title);
            ID.ID_often_history_tv_summary = (TextView) convertView.findViewById(R.id.often_history_tv_summary);
            ID.ID_often_history_img_right = (ImageView) convertView.findViewById(R.id.often_history_img_right);

            a_OftenHistoryAdapter theClik = new a_OftenHistoryAdapter();

            // One listener is created per inflated view and reused across the rows that view later
            // shows.
            ID.ID_often_history_img_right.setOnClickListener(theClik);

            theClik.setTheInt(position);

            // The keyed tag shares the view with the holder tag set next, so the else branch can
            // fetch both.
            convertView.setTag(ID.ID_often_history_img_right.getId(), theClik);

            convertView.setTag(ID);
        } else {
            ID = (b_OftenHistoryAdapter) convertView.getTag();

            a_OftenHistoryAdapter theC = (a_OftenHistoryAdapter) convertView.getTag(ID.ID_often_history_img_right.getId());

            // Without this update, a recycled view would open the URL of the row it was first
            // created for.
            theC.setTheInt(position);
        }

        e_HistoryOftenInfo theInfo = theList.get(position);

        // Text is set only when both title and URL are non-empty.
        if (theInfo != null && !TextUtils.isEmpty(theInfo.getTheTitle()) && !TextUtils.isEmpty(theInfo.getTheUrl())) {
            ID.ID_often_history_tv_title.setText(theInfo.getTheTitle());
            ID.ID_often_history_tv_summary.setText(theInfo.getTheUrl());
        }

        return convertView;
    }

    protected class b_OftenHistoryAdapter {
        private TextView ID_often_history_tv_title;
        private TextView ID_often_history_tv_summary;
        private ImageView ID_often_history_img_right;
    }

    class a_OftenHistoryAdapter implements View.OnClickListener {
        private int theInt;

        a_OftenHistoryAdapter() {
            super();
        }

        public void setTheInt(int theInt) {
            this.theInt = theInt;
        }

        @Override
        public void onClick(View paramView) {
            // Looks up the entry at tap time, so the URL reflects the current list rather than the
            // one present at bind time.
            if (gotoGet(theInt) != null) {
                theClik.inputAddressBarEditText(gotoGet(theInt).getTheUrl());
            }
        }
    }
}
