/*
 * Shows one category tile: bind copies the site type, title and logo from a b_ClassifyItemInfo
 * into the inflated item_classify layout, and a tap opens ClassifyActivity with that site type as
 * the "siteType" extra. The view is its own click listener from construction on, so a tap before
 * bind sends the default type 0.
 */
package com.telvitor.browser.homecenter.sitelist.classify;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.homecenter.sitelist.classify.details.ClassifyActivity;
import com.telvitor.browser.kklibrary.ppp135c.ImageLoadUtils;

public class ClassifyItem extends RelativeLayout implements View.OnClickListener {

	private b_ClassifyItemInfo info;
	private ImageView iconView;
	private TextView titleView;
	private int siteType;

	public ClassifyItem(Context context) {
		this(context, null);
	}

	public ClassifyItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.item_classify, this);
		titleView = (TextView) findViewById(R.id.tv_title);
		iconView = (ImageView) findViewById(R.id.iv_icon);

		setOnClickListener(this);
	}

	/**
	 * A null or empty title leaves whatever text the view already showed. The logo is a drawable
	 * resource id handed to ImageLoadUtils together with logo_click and default_shortcut.
	 */
	public void bind(b_ClassifyItemInfo info) {
		this.info = info;
		siteType = info.getSiteType();
		String title = info.getTitle();
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		ImageLoadUtils.loadImage03(getContext(), info.getLogo(), iconView,
				R.drawable.logo_click, R.drawable.default_shortcut);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getContext(), ClassifyActivity.class);
		// The new-task flag lets startActivity work even when the view's context is not an
		// Activity, such as the application context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("siteType", siteType);

		getContext().startActivity(intent);
	}
}
