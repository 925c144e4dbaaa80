/*
 * Shows a single-choice list of strings in a dialog whose whole content is a ListView built in
 * code. setItems supplies the array and the index to mark; the inner adapter reads both through
 * its dialog reference and asks createRowView for each row. A tap first forwards to the caller's
 * listener, then stores the tapped index and dismisses. Row backgrounds and divider lines depend
 * on the row's place in the list.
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

public class f_ListDialog extends b_CommonBaseDialog implements AdapterView.OnItemClickListener {
    protected ListView theListView;
    protected String[] arrString;
    protected AdapterView.OnItemClickListener mOnItemClickListener;
    protected CLASS_BaseAdapter the_CLASS_BaseAdapter;
    /**
     * Index of the row that shows the check icon; a value outside the array's range marks no row.
     */
    protected int thePosition;

    public f_ListDialog(Context context) {
        super(context, R.style.common_dialog);
        initIDS();
    }

    protected void initIDS() {
        theListView = new ListView(getContext());
        // Divider and selector are cleared because each row draws its own background and line in
        // createRowView.
        theListView.setDivider(null);
        theListView.setSelector(R.drawable.empty_selector);
        the_CLASS_BaseAdapter = new CLASS_BaseAdapter(this);
        theListView.setAdapter(the_CLASS_BaseAdapter);
        theListView.setOnItemClickListener(this);
        setContentView(theListView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The caller's listener runs before thePosition changes and before dismiss, so during the
        // call thePosition still holds the previous selection.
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
     * Stores the caller's array itself, not a copy, and refreshes the list; a null array shows no
     * rows.
     */
    public void setItems(String[] arrString, int thePosition) {
        this.arrString = arrString;
        this.thePosition = thePosition;
        the_CLASS_BaseAdapter.notifyDataSetChanged();
    }

    /**
     * Inflates a new row on every call without using convertView, so nothing carries over from an
     * earlier row.
     */
    protected View createRowView(int position, View convertView, ViewGroup parent) {

        View theRootView = getLayoutInflater().inflate(R.layout.common_dialog_list_row, null);
        View theRootView1 = theRootView.findViewById(R.id.root);
        // One item: single rounded row, no line. Two items: top row with line, bottom row without.
        // Three or more: first is top, last is bottom with its line INVISIBLE so it keeps its
        // space, the rest are middle rows with lines; e.g. with 4 items rows 1 and 2 use
        // common_list_row1.
        View theViewLine = theRootView.findViewById(R.id.line);
        //设置背景
        if (arrString.length == 1) {
            theRootView1.setBackgroundResource(R.drawable.list_row_one_selector);
            theViewLine.setVisibility(View.GONE);
        } else if (arrString.length == 2) {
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
            } else if (position == (arrString.length - 1)) {
                theRootView1.setBackgroundResource(R.drawable.list_row_bottom_selector);
                theViewLine.setVisibility(View.INVISIBLE);
            } else {
                theRootView1.setBackgroundResource(R.drawable.common_list_row1);
                theViewLine.setVisibility(View.VISIBLE);

            }
        }
        TextView theTextView = (TextView) theRootView.findViewById(R.id.tv_title);
        theTextView.setText(arrString[position]);

        // Only the row whose index equals thePosition shows the check; INVISIBLE keeps the space,
        // so every title stays aligned.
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
     * Reads arrString on every call, so notifyDataSetChanged after setItems is enough to show a
     * new array.
     */
    class CLASS_BaseAdapter extends BaseAdapter {
        final f_ListDialog dialog;
        CLASS_BaseAdapter(f_ListDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public int getCount() {
            return dialog.arrString == null ? 0 : dialog.arrString.length;
        }

        @Override
        public Object getItem(int position) {
           // Returns null while no array is set; an index outside the array throws.
           return dialog.arrString == null ? null : dialog.arrString[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return dialog.createRowView(position, convertView, parent);
        }
    }
}
