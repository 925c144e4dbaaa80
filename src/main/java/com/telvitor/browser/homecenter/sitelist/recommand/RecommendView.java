/*
 * Shows a list of recommended home sites under a header with three choices: type a site in by
 * hand, pick one from history, or pick one from bookmarks. The constructor builds the header,
 * footer and adapter through notifyLoadFailed, and clicks on header rows arrive at onClick. The
 * manual choice opens a dialog whose add button is enabled only while both fields hold non-blank
 * text. Adding a site passes it to SiteManager and reports the result with a toast. The footer can
 * be shown or hidden from outside.
 */
package com.telvitor.browser.homecenter.sitelist.recommand;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.common.ui.c_CommonDialog;
import com.telvitor.browser.homecenter.customlogo.b_IComplete;
import com.telvitor.browser.homecenter.sitelist.SiteManager;
import com.telvitor.browser.homecenter.sitelist.common.SiteListView;
import com.telvitor.browser.homecenter.sitelist.common.a_SiteAdapter;
import com.telvitor.browser.homecenter.sitelist.recommand.bookmark.SiteFromBookmarkActivity;
import com.telvitor.browser.homecenter.sitelist.recommand.history.SiteFromHistoryActivity;
import com.telvitor.browser.homecenter.sitelist.recommand.exception.a_HomeSiteExistException;
import com.telvitor.browser.homecenter.sitelist.recommand.exception.b_OutOfMaxNumberException;
import com.telvitor.browser.kklibrary.bean.Site;
import com.telvitor.browser.utils.ak_UrlUtils;
import com.telvitor.browser.utils.k_CustomToastUtils;

import java.sql.SQLException;

public class RecommendView extends SiteListView implements View.OnClickListener{

	private c_CommonDialog dialog;

	private EditText titleEditText;
	private EditText urlEditText;
	private TextView addButton;
	private TextView cancelButton;

	private View footerView;
	private LinearLayout footerContent;
	
	private TextWatcher textWatcher = new AddButtonStateWatcher();
	
	public RecommendView(Context context) {
		this(context, null);
	}

	public RecommendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Runs once per construction, so the header and footer are each added only once.
		notifyLoadFailed();
	}
	
	
	protected void notifyLoadFailed() {
		adapter = new a_SiteAdapter(getContext());
		
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		View customUrlView = layoutInflater.inflate(R.layout.view_head_custom_url, null);
		// The header is selectable, so its rows can receive clicks.
		addHeaderView(customUrlView, null, true);
		setHeaderDividersEnabled(false);
		
		customUrlView.findViewById(R.id.line_custom_edit).setOnClickListener(this);
		customUrlView.findViewById(R.id.line_custom_from_history).setOnClickListener(this);
		customUrlView.findViewById(R.id.line_custom_from_favorite).setOnClickListener(this);

		layoutInflater = LayoutInflater.from(getContext());
		footerView = layoutInflater.inflate(R.layout.view_footer, null);
		
		footerContent = (LinearLayout) footerView.findViewById(R.id.foot_content);
		// The footer is added as not selectable, so tapping it does nothing.
		addFooterView(footerView, null, false);
		setFooterDividersEnabled(false);

		
		setAdapter(adapter);
	}

	/**
	 * Stores the listener in the inherited completeListener field; nothing in this class reads it.
	 */
	public void setComplete(b_IComplete completeListener) {
		this.completeListener = completeListener;
	}

	/**
	 * 显示添加界面
	 */
	private void showAddDialog() {
		// A new dialog and new field references are created on every call, so the watcher and
		// listeners always act on the dialog that is currently open.
		dialog = new c_CommonDialog(getContext());
		dialog.replaceButtons(R.layout.view_bottom_bar);
		dialog.replaceTitleBar(R.layout.view_title);
		dialog.replaceContent(R.layout.view_edit_logo_center);

		titleEditText = (EditText)dialog.findViewById(R.id.et_title);
		urlEditText = (EditText)dialog.findViewById(R.id.et_url);
		
		titleEditText.addTextChangedListener(textWatcher);
		urlEditText.addTextChangedListener(textWatcher);
		
		addButton = (TextView)dialog.findViewById(R.id.tv_add);
		// Starts disabled because both fields start empty; the watcher enables it later.
		addButton.setEnabled(false);
		
		cancelButton = (TextView)dialog.findViewById(R.id.tv_cancel);
		
		cancelButton.setOnClickListener(new CancelClickListener());
		addButton.setOnClickListener(new AddClickListener());
		dialog.show();
	}
	
	/**
	 * One instance is shared by both fields, so it reads both fields on every change rather than
	 * the edited text alone.
	 */
	class AddButtonStateWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			String title = titleEditText.getText().toString();
			String url = urlEditText.getText().toString();
			if (!TextUtils.isEmpty(title)) {
				title = title.trim();
			}
			if (!TextUtils.isEmpty(url)) {
				url = url.trim();
			}
			// Text made only of spaces counts as empty after trimming: a title of "  " with a URL
			// of "a.com" leaves the button disabled.
			if (TextUtils.isEmpty(title)
					|| TextUtils.isEmpty(url)) {
				addButton.setEnabled(false);
			} else {
				addButton.setEnabled(true);
			}
		}
	}

	
	class CancelClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}
	
	class AddClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Posts the keyboard hiding before any other work, so it runs after this click has
			// been handled.
			notifyLoadDone();
			
			String title = titleEditText.getText().toString().trim();
			String url = urlEditText.getText().toString().trim();

			// If either field is blank, nothing happens and the dialog stays open.
			if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
				try {
					SiteManager instance = SiteManager.instance();
					Site site = new Site(title, ak_UrlUtils.addHttpIfNotProtocol(url));
					// The success toast appears only when addSite returns true.
					if (instance.addSite(site, true)) {
						k_CustomToastUtils.instance().gotoShowToast(R.string.edit_logo_add_ok);
					}
				} catch (b_OutOfMaxNumberException e) {
					e.printStackTrace();
					k_CustomToastUtils.instance().gotoShowToast(R.string.edit_logo_max_tip);
				} catch (SQLException e) {
					e.printStackTrace();
				} catch(a_HomeSiteExistException hee) {
					hee.printStackTrace();
					k_CustomToastUtils.instance().gotoShowToast(R.string.already_edit_logo_add_ok);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Clearing the fields and closing the dialog happen whatever the outcome of the
				// add.
				titleEditText.setText("");
				urlEditText.setText("");
				dialog.dismiss();
			} 

		}
	}

	public void notifyLoadDone() {
		post(new HideKeyboardRunnable());
	}
	
	/**
	 * Casts the context to Activity, so this view must be hosted in an Activity or run throws a
	 * ClassCastException.
	 */
	class HideKeyboardRunnable implements Runnable {
		@Override
		public void run() {
			InputMethodManager inputManager = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputManager != null) {
				// With nothing focused there is no window token to use, so the keyboard is left as
				// it is.
				if (((Activity) getContext()).getCurrentFocus() != null) {
					inputManager
							.hideSoftInputFromWindow(((Activity) getContext())
									.getCurrentFocus().getWindowToken(), 0);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Only the three header rows register this listener; any other id falls through the switch
		// and is ignored.
		switch(view.getId()) {
		case R.id.line_custom_edit:
			showAddDialog();
			break;
		case R.id.line_custom_from_favorite:
			openBookmarkPicker();
			break;
		case R.id.line_custom_from_history:
			openHistoryPicker();
			break;
		}
	}
	
	private void openBookmarkPicker() {
		Intent intent = new Intent(getContext(), SiteFromBookmarkActivity.class);
		// FLAG_ACTIVITY_NEW_TASK lets the activity start even when the context is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
	}
	
	private void openHistoryPicker() {
		Intent intent = new Intent(getContext(), SiteFromHistoryActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
	}

	public void hideFooter() {
		// footerView is set in the constructor, so only footerContent is checked for null.
		if (footerContent != null)
			footerContent.setVisibility(View.GONE);
		footerView.setVisibility(View.GONE);
	}

	public void showFooter() {
		footerView.setVisibility(View.VISIBLE);
		if (footerContent != null)
			footerContent.setVisibility(View.VISIBLE);
	}

}
