/*
 * Draws a horizontal progress bar from two images in the common_progress_bar1 layout: a background
 * track and a foreground bar. Each accepted setProgress call resizes the foreground bar's layout
 * width. That width is the track's current pixel width scaled by progress over max, so the track
 * must already be laid out for the fill to show.
 */
package com.telvitor.browser.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvitor.browser.R;

public class CommonProgressBar1 extends LinearLayout {
	private final Context mContext;

	/**
	 * Upper bound for progress; when it is 0, any accepted progress fills the whole track.
	 */
	private int theProgressMax = 100;
	private int theProgress = 0;

	private ImageView ID_common_progress_bar_bg = null;
	private ImageView ID_common_progress_bar = null;
	
	public CommonProgressBar1(Context context) {
		super(context);
		mContext = context;
		initIDS();
	}

	public CommonProgressBar1(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initIDS();
	}

	private final void initIDS() {
		inflate(mContext, R.layout.common_progress_bar1, this);
		ID_common_progress_bar = (ImageView) findViewById(R.id.common_progress_bar);
		ID_common_progress_bar_bg = (ImageView) findViewById(R.id.common_progress_bar_bg);
		// The bar stays GONE until the first nonzero progress makes it visible.
		ID_common_progress_bar.setVisibility(View.GONE);
	}
	public void setBarBgColor(int color) {
		ID_common_progress_bar_bg.setBackgroundColor(color);
	}
	public void setBarColor(int color) {
		ID_common_progress_bar.setBackgroundColor(color);
	}
	public void setMax(int max) {
		theProgressMax = max;
	}

	private int getCountLength() {
		if(theProgressMax == 0){
			return ID_common_progress_bar_bg.getWidth();
		}
		// Example: a 300 px track with progress 25 and max 100 gives 300*25/100 = 75 px; integer
		// division rounds down.
		return ID_common_progress_bar_bg.getWidth() * theProgress / theProgressMax;
	}

	public int getProgress() {
		return theProgress;
	}

	public void setProgress(int progress) {
		// Values above max are dropped, leaving the previous progress and width in place.
		if(progress > theProgressMax){
			return;
		}
		if (progress == 0) {
			theProgress = 0;
			// At zero the bar is hidden but still resized below, to 0 px when max is nonzero.
			ID_common_progress_bar.setVisibility(View.INVISIBLE);
		} else {
			ID_common_progress_bar.setVisibility(View.VISIBLE);
			theProgress = progress;
		}
		ViewGroup.LayoutParams layoutParams = ID_common_progress_bar.getLayoutParams();
		// Without layout params, the stored progress changes but the drawn width does not.
		if (layoutParams != null) {
			layoutParams.width = getCountLength();
			ID_common_progress_bar.setLayoutParams(layoutParams);
		}

	}

	/**
	 * 功能描述：改变背景图片
	 * fade_out 是否渐变
	 */
	public void changeProgressBarBackground(boolean fade_out, boolean under_app) {
		// Only the background drawable changes here; the width and visibility stay as setProgress
		// last set them.
		if (fade_out) {
			ID_common_progress_bar.setBackgroundResource(R.drawable.progress_fade_out);
		} else {
			ID_common_progress_bar.setBackgroundResource(R.drawable.progress);
		}
	}
}
