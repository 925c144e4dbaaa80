/*
 * Row view for one suggestion: it shows the title, shows the URL as summary text, and loads a site
 * icon. When a keyword is set, it starts background HighlightTasks for both texts. Each task
 * reports to a callback held by the row, which replaces the text only if the task's keyword still
 * equals the row's keyword, and renders the tags with Html.fromHtml. Taps on the right-hand image
 * go to SuggestUrl; taps elsewhere on the row go to the history click listener.
 */
package com.telvitor.business.search.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.history.g_IHistoryItemClick;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.utils.ak_UrlUtils;
import com.telvitor.browser.utils.o_FileUtils;
import com.telvitor.business.search.HighlightCallBack;
import com.telvitor.business.search.HighlightTask;
import com.telvitor.business.search.SuggestUrl;
import com.telvitor.business.search.model.RecommendInfo;

public class RecommendItem extends LinearLayout implements View.OnClickListener{
	/**
	 * Created once per row and reused by every task, so each result is checked against the row's
	 * keyword at the moment it is delivered.
	 */
	private HighlightCallBack titleCallback = new HighlightTitleCallback(this);
	private HighlightCallBack urlCallback = new HighlightUrlCallback(this);
	private TextView tvTitle, tvSummary;
	private ImageView imgIcon;
	private ImageView imgRight;

	private HighlightTask titleTask;
	private HighlightTask urlTask;
	private RecommendInfo theRecommendInfo;
	private g_IHistoryItemClick historyItemClick;
	private SuggestUrl suggestUrl;
	private String keyWords;
	
	public RecommendItem(Context context) {
		this(context,null);
	}

	public RecommendItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	/**
	 * Must be called before setData, since setData reads keyWords when deciding whether to start
	 * highlighting.
	 */
	public void setListeners(g_IHistoryItemClick historyItemClick,SuggestUrl suggestUrl,String keyWords){
		this.historyItemClick = historyItemClick;
		this.suggestUrl = suggestUrl;
		this.keyWords = keyWords;
	}
	
	/**
	 * 初始化布局
	 */
	private void initView(){
		LayoutInflater.from(getContext()).inflate(
				R.layout.recommend_item, this);

		tvTitle = (TextView) findViewById(R.id.common_tv_title);
		tvSummary = (TextView) findViewById(R.id.common_tv_summary);
		imgIcon = (ImageView) findViewById(R.id.common_img_icon);
		imgRight = (ImageView) findViewById(R.id.common_img_right);

		imgRight.setOnClickListener(this);
		setOnClickListener(this);
	}
	
	/**
	 * A null info is stored, and the views keep whatever they showed before.
	 */
	public void setData(final RecommendInfo info) {
		theRecommendInfo = info;

		if (info != null) {

			// The plain text is written first, and the highlight callbacks replace it when keywords
			// are set.
			tvTitle.setText(theRecommendInfo.mTitle);
			tvSummary.setText(theRecommendInfo.mUrl);
			if (!TextUtils.isEmpty(theRecommendInfo.mTitle)) {
				String title = theRecommendInfo.mTitle;
				// An empty keyword still posts a task, but HighlightTask.run then does nothing, so
				// the plain title stays.
				if (keyWords!=null) {
					titleTask = new HighlightTask(title, keyWords,titleCallback);
					e_ThreadManager.post_Fun_D(titleTask);
				}
			}

			if (!TextUtils.isEmpty(theRecommendInfo.mUrl)) {
				String url = theRecommendInfo.mUrl;
				if (keyWords != null) {
					urlTask = new HighlightTask(url, keyWords, urlCallback);
					e_ThreadManager.post_Fun_D(urlTask);
				}
			}
			
			// The icon path is the app files directory, then "icon", then whatever
			// ak_UrlUtils.gotoGetHost returns for the URL. When o_FileUtils.getIconBitmap yields
			// null, icon_default is shown instead.
			String theIconPath = String.format("%s/%s/%s",
					 getContext().getFilesDir().toString(),
					"icon",
					ak_UrlUtils.gotoGetHost(theRecommendInfo.mUrl));
			Bitmap icon = o_FileUtils.getIconBitmap(theIconPath);
			if (icon!=null) {
				imgIcon.setImageBitmap(icon);
			} else {
				Drawable drawable = getResources().getDrawable(R.drawable.icon_default);
				imgIcon.setImageDrawable(drawable);
			}
			setBackgroundResource(R.drawable.common_list_row1);
			tvTitle.setTextColor(getResources().getColor(
					R.color.common_font_color_selector_2));
		}
	}
	
	public void onClick(View v) {
		// Only the right-hand image and the row itself use this listener. The image forwards the
		// URL to SuggestUrl; the row forwards it to historyItemClick when one is set.
		if (v.equals(imgRight)) {
			String url = theRecommendInfo.mUrl;
			suggestUrl.onSuggestUrlClick(url);
		} else { // 总体布局
			if (historyItemClick != null) {
				historyItemClick.onItemUrlClick(theRecommendInfo.mUrl);
			}
		}
	}
	
	class HighlightTitleCallback implements HighlightCallBack{
		final RecommendItem item;

		HighlightTitleCallback(RecommendItem i) {
			item = i;
		}

		public void onHighlight(String keyWord, String str) {
			// Drops a result whose keyword no longer matches the row's, such as one from a task
			// started before the row was rebound with another keyword. Html.fromHtml turns the
			// font and bold tags into styled text.
			if (TextUtils.equals(keyWord, item.keyWords)
					&& item.tvTitle != null) {
				final String theTitle = str;
				e_ThreadManager.post_Fun_C(new Runnable() {
					public void run() {
						tvTitle.setText(Html.fromHtml(theTitle));
					}
				});
			}
		}
	}
	
	class HighlightUrlCallback implements HighlightCallBack {
		final RecommendItem item;

		HighlightUrlCallback(RecommendItem i) {
			item = i;
		}

		public void onHighlight(String keyWord, String str) {
			if (TextUtils.equals(keyWord, item.keyWords)
					&& item.tvSummary != null) {
				final String theUrl = str;
				e_ThreadManager.post_Fun_C(new Runnable() {
					public void run() {
						tvSummary.setText(Html.fromHtml(theUrl));
					}
				});
			}
		}
	}
}
