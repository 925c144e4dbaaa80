/*
 * Builds and drives the browser's bottom menu. initIDS_MenuView inflates the layout, makes this
 * view the click listener for its buttons, paints the toggle icons from the config manager and the
 * config data, and then registers the view as a config observer. A click starts hiding the menu
 * and then either calls the delegate at once or posts a runnable that calls it after a short
 * delay. Showing and hiding play slide and fade animations, and the hide animation's listener sets
 * the view GONE. Static helpers read and write window and system brightness, and a news count
 * callback updates a badge on the push tip image.
 */
package com.telvitor.browser.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.common.config.a_ConfigData;
import com.telvitor.browser.manager.TabViewManager;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.interfaces.ae_IToolbarMenuDelegate;
import com.telvitor.browser.interfaces.ak_IViewShownListener;
import com.telvitor.browser.interfaces.IConfigObserver;
import com.telvitor.browser.push.api.b_ISystemNewsNumberCallback;
import com.telvitor.browser.push.api.d_SystemNewsAsyncApi;
import com.telvitor.browser.utils.f_CommonUtils;
import com.telvitor.browser.utils.k_CustomToastUtils;

public class ToolbarMenuView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener, IConfigObserver {
	/**
	 * The window whose brightness the night button changes. It stays null until setActivityXing is
	 * called, and setBrightness does nothing while it is null.
	 */
	private Activity mActivityXing = null;
	private Bitmap cachedBitmap;
	
	/**
	 * The panel that slides in and out. backgroundView fades separately behind it.
	 */
	private View menuView;
	private View backgroundView;
	
	private TextView ID_btn_no_img;
	private TextView ID_btn_web;
	private View ID_rl_download;
	/**
	 * Visible only while the config manager reports a download task. updateDownloadDot refreshes
	 * it each time the menu is shown.
	 */
	private View ID_dot;
	private TextView ID_btn_favorite;
	private TextView ID_btn_history;
	private TextView ID_btn_quit;
	private TextView ID_btn_fullscreen;
	private TextView ID_btn_incognito_mode;
	private TextView ID_btn_night;
	private TextView ID_btn_setting;
	private ak_IViewShownListener shownListener;
	
	/**
	 * Receives the menu actions. It is set by setDelegateAndConfig and cleared by release.
	 */
	private ae_IToolbarMenuDelegate theDelegate;
	/**
	 * Supplies the initial image and night flags in initIDS_MenuView.
	 */
	private a_ConfigData configData;
	
	private BadgeView theBadgeView_PushTip;
	private ImageView ID_img_push_tip;
	
	private int screenBrightnessOld = 0;
	
	/**
	 * Set at the end of the view lookups in initIDS_MenuView. The update methods return early
	 * while it is false, because their view fields are still null.
	 */
	private boolean initialized = false;
	
	public ToolbarMenuView(Context context) {
		this(context, null);
	}
	
	public ToolbarMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
		public void setActivityXing(Activity activityIn)
		{
			mActivityXing = activityIn;
		}
	
	public void release() {
		// The guard skips a bitmap that is absent or already recycled.
		if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
			cachedBitmap.recycle();
		}
		
		theDelegate = null;
		// Undoes the registration at the end of initIDS_MenuView, so this view stops receiving
		// config callbacks.
		a_ConfigManager.getInstance().removeFromArrayList(this);
	}

	public View getBackgroundView() {
		return backgroundView;
	}
	
	public void setShownListener(ak_IViewShownListener shownListener) {
		this.shownListener = shownListener;
	}
	
	/**
	 * check if IDS already initialized
	 */
	public boolean isInitialized() {
		return initialized;
	}
	
	/**
	 * Must run before initIDS_MenuView, which reads configData. A null configData would throw
	 * there.
	 */
	public void setDelegateAndConfig(ae_IToolbarMenuDelegate menuDelegate, a_ConfigData configData) {
		theDelegate = menuDelegate;
		this.configData = configData;
	}
	
	/**
	 * init views.
	 */
	public void initIDS_MenuView() {
		// Inflating into this view makes the layout's views its children, so the findViewById
		// calls below find them.
		LayoutInflater.from(getContext()).inflate(R.layout.view_menu, this);
		setBackgroundColor(getResources().getColor(android.R.color.transparent));
		
		menuView = findViewById(R.id.menu);
		backgroundView = findViewById(R.id.menu_background);
		// onTouch returns false, so this listener never consumes a touch itself.
		findViewById(R.id.menu_touch).setOnTouchListener(this);
		
		ID_btn_no_img = ((TextView) findViewById(R.id.btn_no_img));
		ID_btn_web = ((TextView) findViewById(R.id.btn_web));
		ID_rl_download = findViewById(R.id.rl_download);
		ID_btn_favorite = ((TextView) findViewById(R.id.btn_favorite));
		ID_btn_quit = ((TextView) findViewById(R.id.btn_quit));
		ID_btn_history = ((TextView) findViewById(R.id.btn_history));
		ID_btn_fullscreen = ((TextView) findViewById(R.id.btn_fullscreen));
		ID_btn_incognito_mode = ((TextView) findViewById(R.id.btn_incognito_mode));
		ID_btn_night = ((TextView) findViewById(R.id.btn_night));
		ID_btn_setting = ((TextView) findViewById(R.id.btn_setting));
		ID_img_push_tip = ((ImageView) findViewById(R.id.img_push_tip));
		
		ID_btn_no_img.setOnClickListener(this);
		ID_btn_web.setOnClickListener(this);
		ID_rl_download.setOnClickListener(this);
		ID_btn_favorite.setOnClickListener(this);
		ID_btn_quit.setOnClickListener(this);
		ID_btn_history.setOnClickListener(this);
		ID_btn_fullscreen.setOnClickListener(this);
		ID_btn_incognito_mode.setOnClickListener(this);
		ID_btn_night.setOnClickListener(this);
		ID_btn_setting.setOnClickListener(this);
		ID_img_push_tip.setOnClickListener(this);
		
		// The badge is attached to the push tip image. NewsNumberCallback fills it in later.
		theBadgeView_PushTip = new BadgeView(getContext(), ID_img_push_tip);
		theBadgeView_PushTip.setTextSize(10);
		
		ID_dot = findViewById(R.id.dot);
		
		// Set before the update calls below, because updateNoImgIcon and updateNightIcon return
		// early while it is false.
		initialized = true;
		
		// The full screen and privacy icons are painted only here and in onClick. gotoShowMenuView
		// does not refresh them.
		if (a_ConfigManager.getInstance().get_isFullScreen()) {
			// open
			ID_btn_fullscreen.setTextColor(getResources().getColor(R.color.theme_green));
			ID_btn_fullscreen.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_fullscreen_on, 0, 0);
		} else {
			// close
			ID_btn_fullscreen.setTextColor(getResources().getColor(R.color.black87));
			ID_btn_fullscreen.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_fullscreen_off, 0, 0);
		}
		
		if (a_ConfigManager.getInstance().Get_PrivacyMode()) {
			// open
			ID_btn_incognito_mode.setTextColor(getResources().getColor(R.color.theme_green));
			ID_btn_incognito_mode.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.privacy_multi_on, 0, 0);
		} else {
			// close
			ID_btn_incognito_mode.setTextColor(getResources().getColor(R.color.black87));
			ID_btn_incognito_mode.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.privacy_multi_off, 0, 0);
		}
		
		// flag1 is passed as the showing argument and flag2 as nightModeOn.
		updateNoImgIcon(configData.getFlag1());
		updateNightIcon(configData.getFlag2());
		updateWebIcon();
		refreshPushTip(true);
		a_ConfigManager.getInstance().addToArrayList(this);
	}
	
	/**
	 * Starts an asynchronous count load. The result comes back through NewsNumberCallback, which
	 * posts the badge change.
	 */
	public void refreshPushTip(boolean needCallWebIfNeed) {
		d_SystemNewsAsyncApi.getInstance().loadNewsNumber(new NewsNumberCallback());
	}
	
	/**
	 * Posted with a delay from onClick, so it runs after the hide animation has been started.
	 */
	class OpenFavoriteRunnable implements Runnable
	{
		@Override
		public void run()
		{
			theDelegate.openBookmarks();
		}
	}
	
	/**
	 * User agent type 1 is drawn as on, with green text and web_on. Any other value is drawn as
	 * off. This runs at init and on every show, so the icon follows the config manager.
	 */
	private void updateWebIcon() {
		if (a_ConfigManager.getInstance().getUserAgentType() == 1) {
			ID_btn_web.setTextColor(getResources().getColor(R.color.theme_green));
			ID_btn_web.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.web_on, 0, 0);
		} else {
			ID_btn_web.setTextColor(getResources().getColor(R.color.black87));
			ID_btn_web.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.web, 0, 0);
		}
	}
	
	public void updateNightIcon(boolean nightModeOn) {
		if (!isInitialized()) {
			return;
		}
		
		if (nightModeOn) {
			ID_btn_night.setTextColor(getResources().getColor(R.color.theme_green));
			ID_btn_night.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_night_on, 0, 0);
		} else {
			ID_btn_night.setTextColor(getResources().getColor(R.color.black87));
			ID_btn_night.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_night_off, 0, 0);
		}
	}
	
	/**
	 * The logic is inverted compared with updateNightIcon. Showing true draws the off icon in
	 * black87, and false draws the green on icon.
	 */
	public void updateNoImgIcon(boolean showing) {
		if (!isInitialized()) {
			return;
		}
		
		if (showing) {
			ID_btn_no_img.setTextColor(getResources().getColor(R.color.black87));
			ID_btn_no_img.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_noimage_off, 0, 0);
		} else {
			ID_btn_no_img.setTextColor(getResources().getColor(R.color.theme_green));
			ID_btn_no_img.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_noimage_on, 0, 0);
		}
	}
	
	public void updateDownloadDot() {
		if (!isInitialized()) {
			return;
		}
		
		if (a_ConfigManager.getInstance().get_HAS_DOWNLOADING_TASK()) {
			ID_dot.setVisibility(View.VISIBLE);
		} else {
			ID_dot.setVisibility(View.GONE);
		}
	}
	
	public void doNothing() {
		
	}
	
	class OpenHistoryRunnable implements Runnable
	{
		@Override
		public void run()
		{
			theDelegate.openHistory();
		}
	}
	
	class OpenPushTipRunnable implements Runnable
	{
		@Override
		public void run()
		{
			theDelegate.openNews();
		}
	}
	
	class OpenSettingRunnable implements Runnable
	{
		@Override
		public void run()
		{
			theDelegate.openSettings();
		}
	}
	
	class OpenDownloadRunnable implements Runnable {
		@Override
		public void run() {
			theDelegate.openDownloads();
		}
	}
	
	/**
	 * When f_CommonUtils.isTimeOK() returns true, the click is ignored. Otherwise the hide
	 * animation starts before the action runs. Downloads is posted with a 50 ms delay, and the
	 * other screens with 10 ms. The toggles call the delegate or the config manager at once.
	 */
	@Override
	public void onClick(View v) {
		// 点击之后先隐藏菜单，然后做相应的动作
		if (f_CommonUtils.isTimeOK()) {
		} else {
			gotoHideMenuView();
			
			getResources();
			switch (v.getId()) {
				case R.id.btn_no_img:
					theDelegate.toggleImageMode();
					break;
				case R.id.btn_web:
					theDelegate.toggleUserAgent();
					break;
				case R.id.rl_download:
					e_ThreadManager.postDelayed_Fun_C(new OpenDownloadRunnable(), 50);
					break;
				case R.id.btn_favorite:
					e_ThreadManager.postDelayed_Fun_C(new OpenFavoriteRunnable(), 10);
					break;
				case R.id.btn_quit:
					theDelegate.exitBrowser();
					break;
				case R.id.btn_history:
					e_ThreadManager.postDelayed_Fun_C(new OpenHistoryRunnable(), 10);
					break;
				// The new privacy value is written first, then the icon and colour are set to
				// match it. A toast appears only when privacy is turned off.
				case R.id.btn_incognito_mode: {
					if (a_ConfigManager.getInstance().Get_PrivacyMode()) {
						// 隐私模式已经开启，将要关闭
						a_ConfigManager.getInstance().Set_PrivacyMode(false);
						
						ID_btn_incognito_mode.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.privacy_multi_off, 0, 0);
						ID_btn_incognito_mode.setTextColor(getResources().getColor(R.color.black87));
						k_CustomToastUtils.instance().gotoShowToast2(R.string.tip_privacy_off, R.drawable.tip_icon_privacy_off);
					} else {
						// 隐私模式还未开启，将要开启
						a_ConfigManager.getInstance().Set_PrivacyMode(true);
						ID_btn_incognito_mode.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.privacy_multi_on, 0, 0);
						ID_btn_incognito_mode.setTextColor(getResources().getColor(R.color.theme_green));
					}
				}
				break;
				case R.id.btn_fullscreen:
					// Same pattern as privacy: write the new value, then repaint. A toast is shown
					// in both directions here.
					if (a_ConfigManager.getInstance().get_isFullScreen()) {
						a_ConfigManager.getInstance().Set_ENABLE_FULL_SCREEN(false);
						
						ID_btn_fullscreen.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_fullscreen_off, 0, 0);
						ID_btn_fullscreen.setTextColor(getResources().getColor(R.color.black87));
						k_CustomToastUtils.instance().gotoShowToast2(R.string.tip_fullscreen_off, R.drawable.tip_icon_fullscreen_off);
					} else {
						a_ConfigManager.getInstance().Set_ENABLE_FULL_SCREEN(true);
						
						ID_btn_fullscreen.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_fullscreen_on, 0, 0);
						ID_btn_fullscreen.setTextColor(getResources().getColor(R.color.theme_green));
						k_CustomToastUtils.instance().gotoShowToast2(R.string.tip_fullscreen_on, R.drawable.menu_fullscreen_on);
					}
					
					break;
				// Brightness is chosen from the mode before the delegate flips it. If night mode
				// is on, the window goes to full brightness 1. If it is off, the window goes to
				// 0.3.
				case R.id.btn_night:
					if (a_ConfigManager.getInstance().is_NightMode()) {
						setBrightness(mActivityXing, 1);
					} else {
						setBrightness(mActivityXing, 0.3f);
					}
					
					theDelegate.toggleNightMode();
					break;
				case R.id.btn_setting:
					e_ThreadManager.postDelayed_Fun_C(new OpenSettingRunnable(), 10);
					break;
				case R.id.img_push_tip:
					e_ThreadManager.postDelayed_Fun_C(new OpenPushTipRunnable(), 10);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * True from the start to the end of the hide animation. While it is true, onTouchEvent
	 * consumes touches without starting another hide.
	 */
	private boolean animating = false;
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	
	/**
	 * A touch that reaches this view while it is visible hides the menu. Every path returns true,
	 * so the touch is always consumed here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (animating) {
			return true;
		}
		
		if (getVisibility() == View.VISIBLE) {
			gotoHideMenuView();
		}
		
		return true;
	}

	/**
	 * Attached only to the background fade-out in gotoHideMenuView. When that fade ends, the whole
	 * view becomes GONE.
	 */
	class MenuAnimationListener implements Animation.AnimationListener {

		public void onAnimationEnd(Animation animation) {
			setVisibility(GONE);
			animating = false;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void onAnimationStart(Animation animation) {
			animating = true;
		}
		
	}
	

	/**
	 * Visibility is set at once while the slide-in and fade-in play. The shown listener is told
	 * before the web icon and download dot are refreshed.
	 */
	public void gotoShowMenuView() {
		menuView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.menu_slide_in_from_bottom));
		getBackgroundView().startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_menu_in));
		setVisibility(View.VISIBLE);
		
		if (shownListener != null) {
			shownListener.onViewShown();
		}
		
		updateWebIcon();
		updateDownloadDot();
	}
	
	/**
	 * The view stays VISIBLE until MenuAnimationListener ends the fade-out. The shown listener is
	 * told it is hidden right away, not when the fade ends.
	 */
	public void gotoHideMenuView() {
		menuView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.menu_slide_out_to_bottom));
		Animation alphaAnimOut = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_menu_out);
		getBackgroundView().startAnimation(alphaAnimOut);
		alphaAnimOut.setAnimationListener(new MenuAnimationListener());
		
		if (shownListener != null) {
			shownListener.onViewHidden();
		}
	}

	@Override
	public void onIntConfigChanged(String key, final int value) {
		// Only the user agent key is handled. The update runs on the UI thread, reloads the
		// current tab so the new agent applies, then swaps the icon without changing the text colour.
		if (key.equals("UA_TYPE")) {
			e_ThreadManager.post_Fun_C(new Runnable() {
				
				@Override
				public void run() {
					TabViewManager.instance().getCurrentTab().reload();
					setDrawables_WebOnOrNot(value);
				}
			});
		}
	}
	
	/**
	 * Same rule as updateWebIcon: 1 is drawn as on and any other value as off.
	 */
	private void setDrawables_WebOnOrNot(int value) {
		if (value == 1) {
			ID_btn_web.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.web_on, 0, 0);
		} else {
			ID_btn_web.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.web, 0, 0);
		}
	}

	/**
	 * Boolean and string config changes are not acted on. Only the integer handler above does
	 * anything.
	 */
	@Override
	public void onBooleanConfigChanged(String key, boolean value) {
		
	}

	@Override
	public void onStringConfigChanged(String key, String value) {
		
	}
	
	/*
	 * 调节窗口亮度 range = [0, 1], 1 = 亮度最亮， 0 = 亮度最暗
	 */
	public static void setBrightness(Activity activity, float brightness) {
		// A null activity does nothing. Otherwise the value is clamped to the window's range: 1.5
		// becomes 1, -0.2 becomes 0, and 0.3 stays 0.3. If an exception is thrown, it is printed
		// and the window keeps its old attributes.
		if (activity == null) {
			return;
		}
		
		try {
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			
			if (brightness > 1) {
				lp.screenBrightness = 1;
			} else if (brightness <= 0) {
				lp.screenBrightness = 0;
			} else {
				lp.screenBrightness = brightness;
			}
			
			activity.getWindow().setAttributes(lp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取当前设备的屏幕亮度值
	 */
	public static int getSystemScreenBrightness(Activity activity) {
		// Returns 0 when the setting is missing, because the default survives the caught
		// exception.
		int mScreenBrightness = 0;
		try {
			mScreenBrightness = Settings.System.getInt(activity.getContentResolver(),
			        Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		
		return mScreenBrightness;
	}
	
	/**
	 * 检查设备是否使用了自动亮度调节功能
	 */
	public static boolean isAutoBrightness(Activity activity) {
		// Returns false when the mode setting is missing.
		boolean automicBrightness = false;
		try {
			automicBrightness = Settings.System.getInt(activity.getContentResolver(),
			        Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return automicBrightness;
	}
	
	/**
	 * 设置屏幕的亮度
	 * 
	 * @param progress
	 *            0-255
	 */
	public static void setScreenBritness(Activity activity, int progress) {
		
		// -1 removes the window override, so the system brightness applies. Any other value is
		// raised to at least 10, then scaled by 255 for the window, and the raw value is also
		// written to the system setting. For example, 5 becomes 10 and gives 10/255, about 0.039;
		// 255 gives 1.
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		if (progress == -1) {
			params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		} else {
			if (progress < 10) {
				progress = 10;
			}
			
			params.screenBrightness = Float.valueOf(progress / 255f);
			Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
		}
		activity.getWindow().setAttributes(params);
	}
	
	/**
	 * 关闭自动调节亮度
	 */
	public static void closeAutoBrightness(Activity activity) {
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
		        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}
	
	/**
	 * 开启自动调节亮度
	 */
	public static void openAutoBrightness(Activity activity) {
		// The window override is cleared first, so the automatic system level takes effect.
		setScreenBritness(activity, -1);
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
		        Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}
	
	/**
	 * The badge is changed inside a runnable posted through e_ThreadManager.post_Fun_C, the same
	 * route onIntConfigChanged uses for view updates.
	 */
	class NewsNumberCallback implements b_ISystemNewsNumberCallback
	{
		@Override
		public void onNumberLoaded(final long number)
		{
			e_ThreadManager.post_Fun_C(new Runnable()
			{
				@Override
				public void run()
				{
					// 0 hides the badge. Non-zero values up to 99 show as the number, and anything
					// above 99 shows as 99+. For example, 7 shows 7 and 150 shows 99+.
					if (0 != number && 99 >= number)
					{
						theBadgeView_PushTip.setText(String.valueOf(number));
						theBadgeView_PushTip.show();
					} else if (0 != number && 99 < number)
					{
						theBadgeView_PushTip.setText("99+");
						theBadgeView_PushTip.show();
					} else
					{
						theBadgeView_PushTip.hide();
					}
				}
			});
		}
	}
	
}
