/*
 * Controls the find-in-page bar at the top of the activity. It turns typing and the Enter key into
 * d_ISearchPageCallBack searches, shows a "current/total" match count, and forwards previous, next
 * and close taps to the callback. While the bar is shown, the content container is pushed down by
 * a top margin, and hide resets that margin to zero. The shown flag returned by isShown is kept
 * apart from the bar's real visibility, which isVisible reads from the view.
 */
package com.telvitor.browser.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.base.WheatBaseActivity;
import com.telvitor.browser.impl.WebViewClientImpl;
import com.telvitor.browser.interfaces.z_IShowOrHideDelegate;
import com.telvitor.browser.utils.m_DensityUtil;

public class f_SearchPageController implements View.OnClickListener,
		z_IShowOrHideDelegate, WebViewClientImpl.webViewClientInterface01 {

	private View pageRoot;
	private EditText searchEdit;
	private View controlLayout;
	private View nextLayout, prevLayout;
	private View nextIcon;
	private ImageView prevIcon;
	private ImageButton closeButton;
	private TextView resultText;
	private View inputLayout;

	/**
	 * This is the content view whose RelativeLayout top margin is moved so the content sits under
	 * the bar. Its layout params must be RelativeLayout.LayoutParams, or the casts below throw.
	 */
	private ViewGroup container;

	private d_ISearchPageCallBack callback;
	private WheatBaseActivity activity;

	public f_SearchPageController(WheatBaseActivity activity,
			d_ISearchPageCallBack callback, ViewGroup container) {
		this.activity = activity;
		this.callback = callback;
		this.container = container;
		initViews();
	}

	private void initViews() {
		pageRoot = findView(R.id.search_page_top);
		// hide() uses only pageRoot, container and the keyboard, so it can run here before the
		// other views are looked up. The bar therefore starts out hidden with a zero margin.
		hide();
		searchEdit = (EditText) findView(R.id.edit_text_search_page);
		controlLayout = findView(R.id.search_control_layout);
		prevLayout = findView(R.id.search_page_prev_layout);
		prevIcon = (ImageView)findView(R.id.search_page_prev_iv);
		nextLayout = findView(R.id.search_page_next_layout);
		nextIcon = findView(R.id.search_page_next_iv);
		closeButton = (ImageButton) findView(R.id.imagebutton_close_search_page);
		resultText = (TextView) findView(R.id.search_page_result_tv);
		inputLayout = findView(R.id.search_input_layout);
		bindListeners();
	}

	private void bindListeners() {
		closeButton.setOnClickListener(this);
		searchEdit.addTextChangedListener(textWatcher);
		searchEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The key event is not consumed (false is returned), so the EditText still does
				// its default handling. The count text and arrow row appear only when the query is
				// not empty.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					hideKeyboard();
					callback.onSearch(searchEdit.getText().toString());
					searchEdit.clearFocus();
					resultText
							.setVisibility(TextUtils.isEmpty(searchEdit
									.getText().toString()) ? View.GONE
									: View.VISIBLE);
					controlLayout
							.setVisibility(TextUtils.isEmpty(searchEdit
									.getText().toString()) ? View.GONE
									: View.VISIBLE);
				}
				return false;
			}
		});
		prevLayout.setOnClickListener(this);
		nextLayout.setOnClickListener(this);
	}

	private View findView(int id) {
		return activity.findViewById(id);
	}

	/** 重置查找UI */
	private void resetSearch() {
		resultText.setText("");
		searchEdit.setText("");
		searchEdit.setHint(activity.getString(R.string.search_page_tip));
		controlLayout.setVisibility(View.GONE);
		resultText.setVisibility(View.GONE);
		inputLayout.setBackgroundColor(Color.WHITE);
	}

	@Override
	public void show() {
		pageRoot.setVisibility(View.VISIBLE);
		adjustLayoutMargin();
	}

	/**
	 * Unlike show(), this does not change the container margin.
	 */
	public void showAndFocus() {
		pageRoot.setVisibility(View.VISIBLE);
		searchEdit.requestFocus();
		showKeyboard(searchEdit);
	}

	private void adjustLayoutMargin() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container
				.getLayoutParams();
		// The margin is set only while the top margin is 0 or less, so repeated show() calls don't
		// move it again. For example, a bar 120 px tall with a 4-unit height of 12 px gives a top
		// margin of 120 - 12 - 1 = 107. If the bar has not been laid out yet, its height is 0 and
		// the margin comes out negative, so a later show() sets it again.
		if (lp.topMargin <= 0) {
			lp.setMargins(0, pageRoot.getHeight()
					- m_DensityUtil.getHeight(activity, 4) - 1, 0, 0);
			container.setLayoutParams(lp);
		}
	}

	@Override
	public void hide() {
		hideKeyboard();
		pageRoot.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container
				.getLayoutParams();
		// This undoes adjustLayoutMargin, and a top margin of 0 lets the next show() apply the
		// margin again.
		lp.setMargins(0, 0, 0, 0);
		container.setLayoutParams(lp);
	}

	public boolean isVisible() {
		return pageRoot.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_page_next_layout:
			// The next arrow maps to onSearchShown and the previous arrow maps to onSearchReset.
			// The callback decides what each one does.
			callback.onSearchShown();
			break;
		case R.id.search_page_prev_layout:
			callback.onSearchReset();
			break;
		case R.id.imagebutton_close_search_page:
			closeSearch();
			break;
		case R.id.clear_search_tv:
			resetSearch();
			break;
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			resultText.setTextColor(activity.getResources().getColor(
					R.color.black54));
			resultText.setText("");
			callback.onSearch(s.toString());
			resultText.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE
					: View.VISIBLE);
			controlLayout.setVisibility(TextUtils
					.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
		}
	};
	
	/**
	 * This is changed only by setShown and read by isShown. Showing or hiding the bar does not
	 * touch it.
	 */
	private boolean shown_tmp = false;

	public void closeSearch() {
		// onSearchClosed is called before the fields are cleared, so the callback still sees the
		// last query in the view.
		setShown(false);
		callback.onSearchClosed();
		resetSearch();
		pageRoot.setVisibility(View.GONE);
		hideKeyboard();
	}

	/**
	 * 0 of 0 is drawn in the no-result color. The arrows follow the position: for 1/3 the previous
	 * arrow is off and next is on, for 3/3 next is off, and when the total is 0 both are off. The
	 * layouts and the icons are enabled together.
	 */
	public void updateResultCount(int currentNumber, int totalNumber) {
		if (currentNumber == 0 && totalNumber == 0) {
			resultText.setTextColor(activity.getResources().getColor(
					R.color.search_no_result_color));
		} else {
			resultText.setTextColor(activity.getResources().getColor(
					R.color.black54));
		}
		resultText.setText(currentNumber + "/" + totalNumber);
		prevLayout.setEnabled(!(totalNumber == 0 || currentNumber == 1));
		nextLayout.setEnabled(!(totalNumber == 0 || currentNumber == totalNumber));
		prevIcon.setEnabled(!(totalNumber == 0 || currentNumber == 1));
		nextIcon.setEnabled(!(totalNumber == 0 || currentNumber == totalNumber));
	}

	@Override
	public void toggleToolbar() {
		show();
	}

	@Override
	public void hideToolbarWithAnimation() {
		hide();
	}

	@Override
	public boolean isShown() {
		return shown_tmp;
	}

	/**
	 * Clearing the flag also clears the query and the count. Setting it only stores true.
	 */
	public void setShown(boolean shown) {
		shown_tmp = shown;
		if (!shown) {
			resetSearch();
		}
	}
	
	
	private void showKeyboard(EditText editText) {
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, 0);
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when some view in the activity holds focus, because that
		// view's window token is needed.
		if (imm != null && activity.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), 0);
		}
	}

	@Override
	public void dismissIfShown() {
		// This checks the bar's real visibility, not shown_tmp.
		if (isVisible()) {
			setShown(false);
			hide();
		}
	}

	@Override
	public void onDetach() {

	}
}
