/*
 * Backs the saved-page list with one SavedPageItem per row; each bind copies the adapter's edit
 * flag into the row before binding its node. Changing edit mode or bulk checks calls
 * notifyDataSetChanged, so the visible rows rebind.
 */
package com.telvitor.browser.downcenter.savedpage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telvitor.browser.base.b_JZBaseAdapter;

public class SavedPageAdapter extends b_JZBaseAdapter<b_SavedPageNode> {

	private boolean editMode;

	public SavedPageAdapter(Context context) {
		super(context);
	}

	@Override
	public View newFileItem(Context context, b_SavedPageNode node, ViewGroup viewGroup, int position) {
		return new SavedPageItem(context);
	}

	@Override
	public void wantUpdateUIS(View convertView, int position, b_SavedPageNode node) {
		SavedPageItem item = (SavedPageItem) convertView;
		// Must come before bindNode, which reads editMode to show or hide the checkbox.
		item.editMode = editMode;
		item.bindNode(node);
	}

	public void setEditMode(boolean b) {
		this.editMode = b;
		notifyDataSetChanged();
	}

	public void setAllChecked(boolean b) {
		// Writes the flag straight into the shared nodes that the activity also reads.
		for (int i = 0; i < theList_T.size(); i++) {
			theList_T.get(i).isChecked = b;
		}
		notifyDataSetChanged();
	}
}
