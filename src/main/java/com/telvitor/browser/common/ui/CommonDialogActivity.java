/*
 * Hosts a dialog-styled screen built from the common_dialog layout. onCreate inflates the layout,
 * caches each title, content and button view in fields, and wires the title's right-hand image
 * button to close the screen. Callers then fill in the title, body text, button labels,
 * visibility, click handlers and extra content views through the setters. Each setter writes to a
 * field cached in onCreate, so none of them can be used before onCreate has run.
 */
package com.telvitor.browser.common.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitor.browser.R;

public class CommonDialogActivity extends Activity {
	public Button ID_common_btn_left;
	public Button ID_common_btn_middle;
	public Button ID_common_btn_right;

	public TextView ID_common_txt_content;
	public LinearLayout ID_common_ll_content;
	public ImageView ID_common_img_title_left;
	public TextView ID_common_txt_title;
	private ImageButton ID_common_img_title_right;
	public View ID_common_ll_title_bar;

	public CommonBottomBar1 ID_common_btn_bar;
	

	public LayoutInflater mLayoutInflater;
	
	/**
	 * Click handler that closes the activity it was built with; onCreate attaches it to the title
	 * bar's close icon.
	 */
	class CLASS_OnClickListener implements OnClickListener {
		final CommonDialogActivity ccc;

		CLASS_OnClickListener(CommonDialogActivity sccc) {
			ccc = sccc;
		}

		public void onClick(View view) {
			ccc.finish();
		}

	}

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Must come before setContentView, since window features are fixed once content is set;
		// dropping the window title leaves the layout's own title bar as the only one.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_dialog);
		mLayoutInflater = getLayoutInflater();
		ID_common_txt_title = (TextView) this.findViewById(R.id.common_txt_title);
		ID_common_ll_title_bar = this.findViewById(R.id.common_ll_title_bar);
		ID_common_txt_content = (TextView) this.findViewById(R.id.common_txt_content);
		ID_common_img_title_left = (ImageView) this.findViewById(R.id.common_img_title_left);
		ID_common_ll_content = (LinearLayout) this.findViewById(R.id.common_ll_content);
		ID_common_btn_middle = (Button) this.findViewById(R.id.common_btn_middle);
		ID_common_btn_left = (Button) this.findViewById(R.id.common_btn_left);
		ID_common_btn_right = (Button) this.findViewById(R.id.common_btn_right);
		ID_common_btn_bar = (CommonBottomBar1) this.findViewById(R.id.common_btn_bar);

		
		
		ID_common_img_title_right = (ImageButton) this.findViewById(R.id.common_img_title_right);
		// Tapping the right title icon finishes the activity, so the dialog can be closed without
		// any caller-supplied listener.
		ID_common_img_title_right.setOnClickListener(new CLASS_OnClickListener(this));

	}

	/**
	 * Overrides Activity.setTitle so the text goes to the layout's title view rather than the
	 * window title removed in onCreate.
	 */
	public void setTitle(CharSequence titleString) {
		ID_common_txt_title.setText(titleString);
	}

	public void setTitle(int resId) {
		ID_common_txt_title.setText(resId);
	}
	
	/**
	 * 功能描述：填写内容文本显示
	 */
	public void setText01(CharSequence string, boolean isLeft) {
		// Forces the body onto one line and cuts it in the middle with an ellipsis, so both ends
		// of a long string stay visible.
		ID_common_txt_content.setSingleLine();
		ID_common_txt_content.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		ID_common_txt_content.setText(string);
	}

	/**
	 * 功能描述：填写内容文本显示
	 */
	public void setText02(int rid) {
		// Unlike setText01, this leaves the single-line and ellipsis settings as the layout or an
		// earlier call set them.
		ID_common_txt_content.setText(rid);
	}

	public void setTextByRid(int id, int rid) {
		// id must be one of the three button resource ids; any other value matches no branch and
		// is ignored silently.
		if (id == R.id.common_btn_middle) {
			ID_common_btn_middle.setText(rid);
		} else if (id == R.id.common_btn_left) {
			ID_common_btn_left.setText(rid);
		} else if (id == R.id.common_btn_right) {
			ID_common_btn_right.setText(rid);
		}
	}


	public void displayByRid(int id, boolean show) {
		if (id == R.id.common_btn_middle) {
			// GONE rather than INVISIBLE, so a hidden button gives up its space in the layout.
			ID_common_btn_middle.setVisibility(show ? View.VISIBLE : View.GONE);
		} else if (id == R.id.common_btn_left) {
			ID_common_btn_left.setVisibility(show ? View.VISIBLE : View.GONE);
		} else if (id == R.id.common_btn_right) {
			ID_common_btn_right.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}


	public void setOnClickListener_btnMiddle(OnClickListener listener) {
		ID_common_btn_middle.setOnClickListener(listener);
	}

	public void setOnClickListener_btnLeft(OnClickListener listener) {
		ID_common_btn_left.setOnClickListener(listener);
	}
	
	
	/**
	 * Appends after any views already in the content container; nothing is removed first, so
	 * repeated calls stack views.
	 */
	public void addView(View v) {
		ID_common_ll_content.addView(v);
	}

}
