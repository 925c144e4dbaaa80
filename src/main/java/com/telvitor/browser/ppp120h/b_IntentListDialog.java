/*
 * Shows a bottom-anchored, full-width list dialog of string items and reports which row was
 * tapped. The constructor builds a ListView whose inner adapter asks buildRow for each row view. A
 * tap first goes to the caller's listener, then is recorded in selectedIndex before the dialog
 * closes. dismiss() reads selectedIndex, so a close while it is still -1 (set by
 * setItemsWithoutSelection) marks the dialog as cancelled.
 */
package com.telvitor.browser.ppp120h;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.common.ui.b_CommonBaseDialog;

public class b_IntentListDialog extends b_CommonBaseDialog implements AdapterView.OnItemClickListener{
	protected String[] items;
	/**
	 * -1 means no row has been chosen yet; dismiss() relies on this value to decide whether the
	 * close counts as a cancel.
	 */
	protected int selectedIndex;
	protected ListView listView;
	protected a_IntentListDialog adapter;
	protected boolean enabled = false;
	protected TextUtils.TruncateAt ellipsize = null;
	protected AdapterView.OnItemClickListener itemClickListener;
  /**
   * Set only by dismiss() and never reset, so once true it stays true for this dialog instance.
   */
  private boolean cancelled;
  /**
   * Must be an Activity, because show() casts it to reach the window manager.
   */
  protected Context context;

	/**
	 * initViews() runs before the window is configured, so the content view exists before the
	 * gravity and animation are set on the same window.
	 */
	public b_IntentListDialog(Context context) {
		super(context, R.style.common_dialog);
		this.context = context;
		initViews();

		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_anim_show_from_bottom);
	}

  protected void initViews() {
    listView = new ListView(getContext());
    listView.setDivider(null);
    listView.setSelector(R.drawable.empty_selector);
    adapter = new a_IntentListDialog(this);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(this);
    setContentView(listView);
  }

  public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The caller's listener runs before selectedIndex is updated. If the listener calls
		// dismiss() itself, selectedIndex still holds its old value (often -1), so that close is
		// recorded as a cancel. The dismiss() below then runs a second time.
		if(itemClickListener!=null)itemClickListener.onItemClick(parent, view, position, id);
    selectedIndex = position;
		dismiss();
	}

  public void setItems(String[]items,int selectedIndex){
    this.items = items;
    this.selectedIndex = selectedIndex;
    adapter.notifyDataSetChanged();
  }

  /**
   * Inflates a new row on every call and does not reuse convertView. Only the divider ("line") and
   * spacer ("blank") visibility depend on position; the background resource is the same in every
   * branch.
   */
  protected View buildRow(int position, View convertView,
      ViewGroup parent) {
    LayoutInflater inflater = getLayoutInflater();
    View row = inflater.inflate(R.layout.common_dialog_list_row2, null);
    View root = row.findViewById(R.id.root);
    View line = row.findViewById(R.id.line);
    View blank = row.findViewById(R.id.blank);
    
    //setBackgroundResource
    if(items.length == 1){
      root.setBackgroundResource(R.drawable.common_list_row1);
      line.setVisibility(View.GONE);
    }else if(items.length == 2){
      if(position==0){
        root.setBackgroundResource(R.drawable.common_list_row1);
        line.setVisibility(View.VISIBLE);
      }else if(position==1){
        root.setBackgroundResource(R.drawable.common_list_row1);
        line.setVisibility(View.GONE);
      }
    }else{
      // With three or more items the last row gets no divider, and the row just above it shows the
      // spacer instead of a divider. With three items, row 0 shows a divider, row 1 (length-2)
      // shows the spacer, and row 2 shows neither.
      if(position==0){
        root.setBackgroundResource(R.drawable.common_list_row1);
        blank.setVisibility(View.GONE);
        line.setVisibility(View.VISIBLE);
      }else if(position == items.length-1){
        root.setBackgroundResource(R.drawable.common_list_row1);
        blank.setVisibility(View.GONE);
        line.setVisibility(View.INVISIBLE);
      }else if(position == items.length-2){
        root.setBackgroundResource(R.drawable.common_list_row1);
        blank.setVisibility(View.VISIBLE);
        line.setVisibility(View.INVISIBLE);
      }else{
        root.setBackgroundResource(R.drawable.common_list_row1);
        blank.setVisibility(View.GONE);
        line.setVisibility(View.VISIBLE);
      }
    }
    
    //tv_title
		TextView title = (TextView) row.findViewById(R.id.tv_title);
		title.setText(items[position]);
    title.setTextColor(row.getResources().getColor(R.color.common_font_color_selector_2));
    return row;
  }


  public void setItemsWithoutSelection(String [] items){
      setItems(items, -1);
  }

  @Override
  public void dismiss() {
    // A close before any tap has set selectedIndex, such as a back press or the listener
    // dismissing during its own callback, counts as cancelled.
    if (selectedIndex == -1) {
      cancelled = true;
    }
    super.dismiss();
  }

  public boolean isCancelled() {
    return cancelled;
  }

  @Override
  public void show() {
    // The width is applied after super.show(), so the window attributes already exist and the
    // dialog is stretched to the full display width.
    super.show();
    Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
    Window dialogWindow = getWindow();
    WindowManager.LayoutParams lp = dialogWindow.getAttributes();

    lp.width = (int) (display.getWidth()); // 设置宽度
    getWindow().setAttributes(lp);
  }

  /**
   * Reads the dialog's items array on every call, so setItems only needs notifyDataSetChanged to
   * refresh the list.
   */
  class a_IntentListDialog extends BaseAdapter {
		final b_IntentListDialog dialog;

		a_IntentListDialog(b_IntentListDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public int getCount() {
			// A null array yields zero rows, so buildRow is never reached with null items.
			return dialog.items==null?0:dialog.items.length;
		}

		@Override
		public Object getItem(int position) {
			return dialog.items==null?null:dialog.items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return dialog.buildRow(position, convertView, parent);
		}
	}
}
