/*
 * Manages a hint window and a floating button on the current page, both tied to the album feature.
 * show acts only when the current tab's URL passes ak_UrlUtils.isAlbumSupportedUrl and the album
 * config is on. The first time the config allows it, the window opens and slides out into the
 * button after 4 seconds. Otherwise the button appears after a 2-second delay. The firstTime,
 * suspended and closedByUser flags carry this state between show, the timers and clicks, and a tap
 * on the button injects album JavaScript into the current WebView.
 */
package com.telvitor.browser.view;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.manager.TabViewManager;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.manager.b_JavaScriptManager;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.interfaces.ab_ISuspensionWindow;
import com.telvitor.browser.utils.ak_UrlUtils;

/**
 * 提示跳转相册的悬浮窗口逻辑：显示、消失、点击等。
 */
public class h_SuspenWindowController implements View.OnClickListener,
		ab_ISuspensionWindow {

	private Activity activity;
	private ImageView button;
	private View windowView;

	private boolean firstTime = true;
	/**
	 * This is true while the hint window is on screen, from show() until slideOutWindow runs.
	 */
	private boolean suspended = false;
	private boolean closedByUser = false;

	public h_SuspenWindowController(Activity activity, ImageView button,
			View windowView) {
		this.activity = activity;
		this.button = button;
		this.windowView = windowView;
		initPlaceholder();
		bindClicks();
	}

	@Override
	public void show() {
		if (!isShowing()
				&& TabViewManager.instance() != null
				&& TabViewManager.instance().getCurrentTab() != null
				&& ak_UrlUtils.isAlbumSupportedUrl(TabViewManager.instance()
						.getCurrentTab().getUrl())
				&& a_ConfigManager.getInstance().get_album_available()) {
			// The config flag is cleared at once, so later show() calls take the button path even
			// before the window slides out.
			if (firstTime && a_ConfigManager.getInstance().get_show_sus_win()) {
				a_ConfigManager.getInstance().set_show_sus_win(false);
				suspended = true;
				windowView.setVisibility(View.VISIBLE);
				scheduleAutoHide();
			} else {
				// While the window is up, no button is scheduled. Removing any pending runnable
				// first means a burst of show() calls leaves one 2-second timer, which restarts
				// with each call.
				if (!suspended) {
					e_ThreadManager.get_tmp_UIHandler().removeCallbacks(
							showButtonRunnable);
					e_ThreadManager.postDelayed_Fun_C(showButtonRunnable,
							2 * 1000);
				}
			}
		}
	}

	@Override
	public void hide() {
		// This cancels a pending delayed button so it cannot appear after hiding. The 4-second
		// auto-hide timer is not held in a field and is not cancelled.
		e_ThreadManager.get_tmp_UIHandler()
				.removeCallbacks(showButtonRunnable);
		if (button.isShown()) {
			button.setVisibility(View.GONE);
		}
	}

	public boolean isShowing() {
		return suspended || button.isShown();
	}

	private void scheduleAutoHide() {
		Runnable autoHideRunnable = new Runnable() {
			@Override
			public void run() {
				slideOutWindow();
			}
		};
		e_ThreadManager.postDelayed_Fun_C(autoHideRunnable, 4 * 1000);
	}

	private void slideOutWindow() {
		// If the user has already closed the window, the later timer run does nothing, because the
		// click path sets closedByUser after its own slide-out.
		if (!closedByUser) {
			Animation slideOut = AnimationUtils.loadAnimation(activity,
					R.anim.suspension_window_out);
			windowView.startAnimation(slideOut);
			windowView.setVisibility(View.GONE);
			button.setVisibility(View.VISIBLE);
			Animation slideIn = AnimationUtils.loadAnimation(activity,
					R.anim.suspension_window_btn_in);
			button.startAnimation(slideIn);
			firstTime = false;
			suspended = false;
		}
	}

	private Runnable showButtonRunnable = new Runnable() {
		@Override
		public void run() {
			// The conditions are checked again because the tab or its URL may have changed during
			// the 2-second delay.
			if (button != null && TabViewManager.instance() != null
					&& TabViewManager.instance().getCurrentTab() != null
					&& ak_UrlUtils.isAlbumSupportedUrl(TabViewManager.instance()
							.getCurrentTab().getUrl())
					&& a_ConfigManager.getInstance().get_album_available()) {
				button.setVisibility(View.VISIBLE);
			}
		}
	};

	private void bindClicks() {
		activity.findViewById(R.id.tv_only_image).setOnClickListener(this);
		button.setOnClickListener(this);
	}

	private void initPlaceholder() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_only_image:
			TextView tvOnlyImage = (TextView) activity
					.findViewById(R.id.tv_only_image);
			// Making the hint text unclickable means a second tap cannot run the slide-out again.
			tvOnlyImage.setClickable(false);
			slideOutWindow();
			closedByUser = true;
			break;
		case R.id.suspension_window_btn:
			b_JavaScriptManager.tryInjectJsCode_ForKKAlbumIns(TabViewManager
					.instance().getCurrentTab().getContentView()
					.getWebView());
			break;
		}
	}
}
