/*
 * Shows a single-choice list of search engines, each row with a name and an icon, inside the
 * search_engine_popup layout. change_list_ListIconDialog supplies the entries and the index to
 * mark; the inner adapter reads them through its dialog reference and builds each row with
 * createEngineRowView. A tap forwards to the caller's listener, stores the index and dismisses. An
 * entry shows a drawable when it carries a resource id and otherwise hands its URL to
 * ImageLoadUtils.
 */
package com.telvitor.browser.common.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.kklibrary.ppp135c.ImageLoadUtils;
import com.telvitor.browser.utils.z_SearchUtils;

import java.util.ArrayList;
import java.util.List;

public class g_ListIconDialog extends b_CommonBaseDialog implements AdapterView.OnItemClickListener {
    protected ListView ID_list;
    protected a_ListIconDialog mListIconDialog;
    protected AdapterView.OnItemClickListener mOnItemClickListener;
    protected List<b_ListIconDialog> list_ListIconDialog;
    /**
     * Index of the row that shows the check icon; an index outside the list marks no row.
     */
    protected int thePosition;

    public g_ListIconDialog(Context context) {
        super(context, R.style.common_dialog);
        initIDS();
    }

    protected void initIDS() {
        View layout = View.inflate(getContext(), R.layout.search_engine_popup, null);
        // The ListView comes from the inflated layout, so that layout must contain R.id.list.
        ID_list = (ListView) layout.findViewById(R.id.list);
        ID_list.setDivider(null);
        ID_list.setSelector(R.drawable.empty_selector);
        mListIconDialog = new a_ListIconDialog(this);
        ID_list.setAdapter(mListIconDialog);
        ID_list.setOnItemClickListener(this);
        setContentView(layout);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The caller's listener runs before thePosition changes and before dismiss, so it still
        // sees the previous selection there.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(parent, view, position, id);
        }
        thePosition = position;
        dismiss();
    }

    public void set_mOnItemClickListener(AdapterView.OnItemClickListener theOnItemClickListener) {
        mOnItemClickListener = theOnItemClickListener;
    }

    /**
     * Keeps the caller's list itself, not a copy; later changes to it appear the next time the
     * adapter is refreshed or the list redraws.
     */
    public void change_list_ListIconDialog(ArrayList<b_ListIconDialog> list_ListIconDialog, int thePosition) {
        this.list_ListIconDialog = list_ListIconDialog;
        this.thePosition = thePosition;
        mListIconDialog.notifyDataSetChanged();
    }

    protected View createEngineRowView(int position, View convertView, ViewGroup parent) {
        View theRootView = getLayoutInflater().inflate(R.layout.select_engin_item_layout, null);
        // Backgrounds follow the list size: one entry gets a single rounded row; two get top and
        // bottom; with three, row 0 is top with a line, row 1 a middle row with a line, row 2
        // bottom with its line INVISIBLE.
        View theRootView1 = theRootView.findViewById(R.id.root);
        View theViewLine = theRootView.findViewById(R.id.line);
        //设置背景
        if (list_ListIconDialog.size() == 1) {
            theRootView1.setBackgroundResource(R.drawable.list_row_one_selector);
            theViewLine.setVisibility(View.GONE);
        } else if (list_ListIconDialog.size() == 2) {
            if (position == 0) {
                theRootView1.setBackgroundResource(R.drawable.list_row_top_selector);
                theViewLine.setVisibility(View.VISIBLE);
            } else if (position == 1) {
                theRootView1.setBackgroundResource(R.drawable.list_row_bottom_selector);
                theViewLine.setVisibility(View.GONE);
            }
        } else {
            if (position == 0) {
                theRootView1.setBackgroundResource(R.drawable.list_row_top_selector);
                theViewLine.setVisibility(View.VISIBLE);
            } else if (position == (list_ListIconDialog.size() - 1)) {
                theRootView1.setBackgroundResource(R.drawable.list_row_bottom_selector);
                theViewLine.setVisibility(View.INVISIBLE);
            } else {
                theRootView1.setBackgroundResource(R.drawable.common_list_row1);
                theViewLine.setVisibility(View.VISIBLE);
            }
        }

        TextView theTextView = (TextView) theRootView.findViewById(R.id.tv_title);
        ImageView theImageView02 = (ImageView) theRootView.findViewById(R.id.search_engine_icon);
        // get throws if position is past the end of the list.
        b_ListIconDialog theListIconDialog = list_ListIconDialog.get(position);
        theTextView.setText(theListIconDialog.theEngineName);
        // -1 is the field's default, so entries built with the URL constructor go to
        // ImageLoadUtils.loadImage02 with the engin_default_bg drawable and a value z_SearchUtils
        // gives for this engine name; entries with a resource id show that drawable directly.
        if (theListIconDialog.theEngineIconResId != -1) {
            theImageView02.setImageResource(theListIconDialog.theEngineIconResId);
        } else {
            ImageLoadUtils.loadImage02(getContext(), theListIconDialog.theEngineIconHttpUrl, theImageView02, R.drawable.engin_default_bg, z_SearchUtils.getEndineIcon_BySearchEngineName(theListIconDialog.theEngineName));
        }

        // Only the row whose index equals thePosition shows the check; INVISIBLE keeps titles
        // aligned across rows.
        if (thePosition == position) {
            theRootView.findViewById(R.id.iv_check).setVisibility(View.VISIBLE);
        } else {
            theRootView.findViewById(R.id.iv_check).setVisibility(View.INVISIBLE);
        }

        ImageView theImageView = (ImageView) theRootView.findViewById(R.id.iv_check);
        theImageView.setImageResource(R.drawable.list_check);
        // getColor yields one int, so the title gets a single fixed color.
        theTextView.setTextColor(theRootView.getResources().getColor(R.color.common_font_color_selector_2));
        return theRootView;
    }

    /**
     * Reads the list on every call, so a refresh after change_list_ListIconDialog shows the new
     * entries.
     */
    class a_ListIconDialog extends BaseAdapter {
        final g_ListIconDialog mThis;
        a_ListIconDialog(g_ListIconDialog g_ListIconDialog) {
            this.mThis = g_ListIconDialog;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows, so createEngineRowView is never asked for a row.
            return mThis.list_ListIconDialog == null ? 0 : mThis.list_ListIconDialog.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null while no list is set; an out-of-range index throws.
            return mThis.list_ListIconDialog == null ? null : mThis.list_ListIconDialog.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return mThis.createEngineRowView(position, convertView, parent);
        }
    }


    /**
     * One row's entry. It is an inner class, so creating one also needs an enclosing
     * g_ListIconDialog instance besides the one passed in.
     */
    public class b_ListIconDialog {

        public String theEngineName;
        public String theEngineIconHttpUrl;
        /**
         * -1 means no drawable resource; only the resource-id constructor overwrites it.
         */
        public int theEngineIconResId = -1;
        final g_ListIconDialog mListIconDialog;
        public b_ListIconDialog(g_ListIconDialog mListIconDialog, String EngineName, String theEngineIconHttpUrl) {
            this.mListIconDialog = mListIconDialog;
            this.theEngineName = EngineName;
            this.theEngineIconHttpUrl = theEngineIconHttpUrl;
        }

        public b_ListIconDialog(g_ListIconDialog mListIconDialog, String theEngineName, int theEngineIconResId) {
            this.mListIconDialog = mListIconDialog;
            this.theEngineName = theEngineName;
            this.theEngineIconResId = theEngineIconResId;
        }
    }

}
