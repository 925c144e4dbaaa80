package com.telvitor.browser.homecenter.sitelist.classify;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.telvitor.browser.R;
import com.telvitor.browser.homecenter.customlogo.b_IComplete;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of eight site categories in two columns; each cell opens the site list for its category.
 */
public class ClassifyGridView extends GridView {

	private a_ClassifyAdapter adapter;
	private List<b_ClassifyItemInfo> itemList = new ArrayList<>();
	private b_IComplete completeListener;

	/**
	 * Indexes must line up with titleR and with the titleR array in ClassifyActivity, since index
	 * i maps to site type i + 2 (the SiteListType numbers).
	 */
	private int[] logoR = { R.drawable.logo_video, R.drawable.logo_social,
			R.drawable.logo_news, R.drawable.logo_game, R.drawable.logo_sports,
			R.drawable.logo_music, R.drawable.logo_shopping, R.drawable.logo_life

	};
	private int[] titleR = { R.string.navigate_title_video,
			R.string.navigate_title_social, R.string.navigate_title_news,
			R.string.navigate_title_games, R.string.navigate_title_sports,
			R.string.navigate_title_music, R.string.navigate_title_shop, R.string.navigate_title_life };

	public ClassifyGridView(Context context) {
		this(context, null);
	}

	public ClassifyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Runs from the constructor, so calling it again would add a second adapter and append eight
	 * more items to itemList.
	 */
	public void init() {
		setSelector(R.drawable.empty_selector);
		setVerticalSpacing(1);
		setHorizontalSpacing(1);
		setNumColumns(2);
		adapter = new a_ClassifyAdapter(getContext());
		setAdapter(adapter);
		loadItems();
	}

	public b_IComplete getComplete() {
		return completeListener;
	}

	public void setComplete(b_IComplete complete) {
		this.completeListener = complete;
	}

	/**
	 * Builds items with site types 2 to 9; for example index 0 gives type 2 with the video title
	 * and logo.
	 */
	public void loadItems() {
		// site types start at 2
		int i = 0;
		// The upper bound 7 assumes logoR and titleR each hold exactly eight entries.
		while (i <= 7) {
			itemList.add(new b_ClassifyItemInfo(i + 2, this.getResources()
					.getString(titleR[i]), logoR[i]));
			i++;
		}
		adapter.changeListTo(itemList);
	}
}
