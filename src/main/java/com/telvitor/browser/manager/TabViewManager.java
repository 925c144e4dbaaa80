/*
 * Keeps the browser's open tabs in one shared manager as an ordered list of id and d_TabView
 * pairs, and decides which tab is current and visible. Tabs are created, closed and switched here.
 * Each switch hides the old tab, puts the new tab's content view into the content frame, updates
 * the address bar and notifies every registered tab-change observer. The list is saved as JSON
 * through a_ConfigManager by a short delayed task and rebuilt from it on start. init must run
 * before initViews, and both before any tab is created. A config observer wipes cookies and stored
 * WebView credentials when PRIVACY_MODE turns false.
 */
package com.telvitor.browser.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.common.config.a_ConfigData;
import com.telvitor.browser.impl.e_JsCallbackImpl;
import com.telvitor.browser.interfaces.aa_ISlideDelegate;
import com.telvitor.browser.interfaces.ac_ITabChangedObserver;
import com.telvitor.browser.interfaces.c_IAddressBar;
import com.telvitor.browser.interfaces.IConfigObserver;
import com.telvitor.browser.interfaces.IEditLogo;
import com.telvitor.browser.interfaces.k_IFullScreenDelegate;
import com.telvitor.browser.interfaces.o_IJsCallbackDelegate;
import com.telvitor.browser.interfaces.t_IProgressStart;
import com.telvitor.browser.interfaces.v_IScrollChanged;
import com.telvitor.browser.interfaces.w_ISearchFrame;
import com.telvitor.browser.tabview.ContentFrame;
import com.telvitor.browser.tabview.a_ContentView;
import com.telvitor.browser.tabview.b_HomeFrame;
import com.telvitor.browser.tabview.d_TabView;
import com.telvitor.browser.utils.ag_SysUtils;
import com.telvitor.browser.utils.ak_UrlUtils;
import com.telvitor.browser.utils.h_CookieUtil;
import com.telvitor.browser.utils.k_CustomToastUtils;
import com.telvitor.browser.utils.o_FileUtils;
import com.telvitor.browser.view.ToolbarBottomController;
import com.telvitor.business.ad_business.a_AdManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabViewManager {

	/**
	 * Single shared instance; destroy sets it back to null so the next instance() call builds a
	 * fresh manager.
	 */
	private static TabViewManager theTabViewManager = null;
	private d_TabViewCallbackManager callbackManager;
	private o_IJsCallbackDelegate jsCallbackDelegate;
	private a_ConfigManager configManager;
	private c_IAddressBar addressBar;
	private d_TabView currentTab;
	private Animation newTabAnimation;
	/**
	 * JSON keys used both when saving and when restoring the tab list, so the two sides must keep
	 * the same names.
	 */
	private String str_url = "url";
	private String str_image = "image";
	private String str_is_current = "is_current";
	private String str_tabs = "tabs";

	private Activity activity;
	private v_IScrollChanged scrollChanged;
	private w_ISearchFrame searchFrame;
	private aa_ISlideDelegate slideDelegate;
	private a_ContentView.a_ContentView_Xing
			contentViewCallback;
	private k_IFullScreenDelegate fullScreenDelegate;

	private IEditLogo editLogo;
	private t_IProgressStart progressStart;
	private b_HomeFrame homeFrame;
	private ContentFrame contentFrame;

	public static String nightScript;
	public static String dayScript;
	private ToolbarBottomController toolbarBottomController;
	/**
	 * Wall-clock time of the last back or forward step; it stays 0 until the first one.
	 */
	private long theCurrentTimeMillis = 0;
	/**
	 * Created lazily and reused, so removeCallbacks can match the instance that is already
	 * pending.
	 */
	private Runnable saveTabsTask;

	/**
	 * Registered with the config manager in init and removed in destroy.
	 */
	private IConfigObserver configObserver = new PrivacyModeObserver();

	private TabViewManager() {
	}

	/**
	 * Double-checked locking: the unsynchronized test skips the lock once the instance exists, and
	 * the second test inside the lock keeps two racing threads from each building one.
	 */
	public static TabViewManager instance() {

		if (theTabViewManager == null) {
			synchronized (TabViewManager.class) {
				if (theTabViewManager == null) {
					theTabViewManager = new TabViewManager();
				}
			}
		}
		return theTabViewManager;
	}

	/**
	 * Cancels any pending run of the save task on the handler returned by get_tmp_UIHandler, then
	 * posts it again with a 50 ms delay, so a call made while a save is pending restarts the wait.
	 */
	public void scheduleSaveTabs() {
		if (saveTabsTask == null) {
			saveTabsTask = new SaveTabsTask();
		}
		e_ThreadManager.get_tmp_UIHandler().removeCallbacks(saveTabsTask);
		e_ThreadManager.postDelayed_Fun_C(saveTabsTask, 50L);
	}

	class SaveTabsTask implements Runnable {
		@Override
		public void run() {
			saveTabList();
		}
	}

	/**
	 * Writes the form {"tabs":[{title,url,image,is_current},...]} through Set_TabList; any
	 * exception is swallowed, so a failed save leaves the earlier stored value in place.
	 */
	private void saveTabList() {
		JSONObject jb = new JSONObject();
		try {
			jb.put(str_tabs, buildTabJsonArray());
			String itemsJsonString = jb.toString();
			a_ConfigManager.getInstance().Set_TabList(itemsJsonString);
		} catch (Exception e) {
		}
	}

	/**
	 * Falls back to a single home tab when nothing is stored, privacy mode is on or tab saving is
	 * disabled; parse errors are swallowed and can leave no tabs restored.
	 */
	public void restoreTabList() {
		String ds = a_ConfigManager.getInstance().Get_TabList();
		if (ds == null || ds.isEmpty() || a_ConfigManager.getInstance().Get_PrivacyMode()
				|| !a_ConfigManager.getInstance().is_EnableSaveTab()) {
			newTab(true);
			return;
		}
		try {
			JSONObject jb = new JSONObject(ds);
			if (jb.has(str_tabs)) {
				JSONArray tabs = jb.getJSONArray(str_tabs);
				if (tabs != null) {
					// Walks the saved array from last to first. Each restored tab becomes current
					// and is inserted at the current tab's index, so it lands in front of the tab
					// restored before it. For saved [A,B,C]: C is added to the empty list, B goes
					// before C and A before B, giving [A,B,C] again.
					int index = tabs.length() - 1;
					int lastSelectedIndex = 0;
					for (int i = index; i >= 0; i--) {
						JSONObject tab = tabs.getJSONObject(i);
						if (tab.has(str_url)) {
							String url = tab.getString(str_url);
							// An entry with an empty url becomes a fresh home tab; urls starting
							// with "/data" are skipped entirely.
							if (url == null || url.isEmpty()) {
								newTab(true);
							} else if (!url.startsWith("/data")) {
								if (tab.has(str_is_current) && tab.getBoolean(str_is_current)) {
									// Remembers the position in the saved array, which selectTabAt
									// later uses as a list index.
									lastSelectedIndex = i;
								}

								String image_url = "";
								if (tab.has(str_image)) {
									image_url = tab.getString(str_image);
								}
								String title = "";
								if (tab.has(str_title)) {
									title = tab.getString(str_title);
								}
								restoreTab(title, url, image_url);
							}
						}

					}
					// Guarantees at least one tab when every saved entry was skipped.
					if (tabList == null || tabList.size() == 0) {
						newTab(true);
					}
					selectTabAt(lastSelectedIndex, false);
				}
			}

		} catch (Exception e) {
		}
	}

	private String str_title = "title";

	/**
	 * Locks on tabList while it is read; each tab's entry is built in its own try, so one failing
	 * tab is left out and the rest are still saved.
	 */
	private JSONArray buildTabJsonArray() {
		JSONArray tabs = new JSONArray();
		synchronized (tabList) {
			if (tabList != null && tabList.size() > 0) {
				for (TabEntry tab : tabList) {
					JSONObject item = new JSONObject();
					try {
						String title = tab.theTabView.getTitle();
						if (title == null) {
							title = "";
						}
						item.put(str_title, title);
						item.put(str_url, tab.theTabView.getUrl());
						item.put(str_image, tab.theTabView.getIconFileName());

						// Marks only the entry whose id matches the current tab; currentTab must
						// be set before this runs.
						if (currentTab.getTabId() == tab.theTabView.getTabId())
							item.put(str_is_current, true);
						else
							item.put(str_is_current, false);
						tabs.put(item);
					} catch (Exception e) {
					}
				}
			}
		}
		return tabs;
	}

	/**
	 * The animate flag is not read; the change is the same as activateTabAt.
	 */
	public void selectTabAt(int currentInt, boolean animate) {
		hideCurrentTab();
		showTab(getTabAt(currentInt));
	}

	/**
	 * Opens the tab as current and not as home, and adds "http" when the saved url has no
	 * protocol; title and url are set on the tab without a load call here.
	 */
	public void restoreTab(String title, String url, String image_url) {
		d_TabView tabView = createTab(false, true);
		String uri = ak_UrlUtils.addHttpIfNotProtocol(url);
		if (tabView != null) {
			tabView.setTitleAndUrl(title, uri);
			tabView.setIconFileName(image_url);
		}
	}

	/**
	 * Releases every tab view and the home frame, unregisters the config observer and clears the
	 * static instance; the manager needs init again before reuse.
	 */
	public void destroy() {

		if (tabList != null) {
			for (TabEntry e : tabList) {
				e.theTabView.release();
			}
			tabList.clear();
		}
		if (homeFrame != null) {
			homeFrame.release();
		}

		removeConfigObserver();
		contentFrame = null;
		homeFrame = null;

		activity = null;
		currentTab = null;
		theTabViewManager = null;
	}

	private List<ac_ITabChangedObserver> tabChangedObservers = new ArrayList<>();

	public void addTabChangedObserver(
			ac_ITabChangedObserver observer) {
		tabChangedObservers.add(observer);
	}

	public void removeTabChangedObserver(
			ac_ITabChangedObserver observer) {
		tabChangedObservers.remove(observer);
	}

	/**
	 * Calls observers in the order they were added; the list is not copied, so an observer must
	 * not add or remove observers from inside onTabChanged.
	 */
	private void notifyTabChanged(String title, String url) {
		for (ac_ITabChangedObserver observer : tabChangedObservers) {
			observer.onTabChanged(title, url);
		}
	}

	private void initHomeFrame() {
		homeFrame.setDelegates(this, searchFrame, slideDelegate, fullScreenDelegate,
				editLogo, toolbarBottomController);
	}

	private void findContentFrame() {
		contentFrame = (ContentFrame) activity
				.findViewById(R.id.content_frame);
	}

	public b_HomeFrame getHomeFrame() {
		return this.homeFrame;
	}

	/**
	 * The scripts are static and read only while empty, so later init calls reuse the text loaded
	 * the first time.
	 */
	private void loadScripts() {
		if (TextUtils.isEmpty(nightScript)) {
			nightScript = new String(o_FileUtils.readByteOfFile(KKApp.getKKAppContext(),
					"xmode_night.js"));
		}

		if (TextUtils.isEmpty(dayScript)) {
			dayScript = new String(o_FileUtils.readByteOfFile(KKApp.getKKAppContext(),
					"xmode_day.js"));
		}
	}

	/**
	 * Stores the delegates that createTab passes into each d_TabView, creates the JS callback
	 * object shared with the callback manager, loads the new-tab animation and registers the
	 * privacy observer.
	 */
	public void init(d_TabViewCallbackManager tabViewCallbackManager,
			a_ConfigManager configManager, Activity activity,
			c_IAddressBar addressBar,
			v_IScrollChanged scrollChanged, w_ISearchFrame searchFrame,
			aa_ISlideDelegate slideDelegate,
			a_ContentView.a_ContentView_Xing contentViewCallback,
			k_IFullScreenDelegate fullScrrenDelegate, b_HomeFrame homeFrame,
			IEditLogo editLogo,
			t_IProgressStart progressStart,
			ToolbarBottomController toolbarBottomController) {
		loadScripts();
		jsCallbackDelegate = new e_JsCallbackImpl();
		callbackManager = tabViewCallbackManager;
		tabViewCallbackManager
				.setJsCallbackDelegate((e_JsCallbackImpl) jsCallbackDelegate);
		this.configManager = configManager;
		this.activity = activity;
		this.addressBar = addressBar;
		this.scrollChanged = scrollChanged;
		this.searchFrame = searchFrame;
		this.slideDelegate = slideDelegate;
		this.contentViewCallback = contentViewCallback;
		this.fullScreenDelegate = fullScrrenDelegate;
		this.editLogo = editLogo;
		this.homeFrame = homeFrame;
		this.toolbarBottomController = toolbarBottomController;
		this.progressStart = progressStart;
		newTabAnimation = AnimationUtils.loadAnimation(activity,
				R.anim.new_tab);
		this.configManager
				.addToArrayList(configObserver);
	}

	/**
	 * Needs the activity and home frame from init; it looks up the content frame that
	 * hideCurrentTab and setCurrentTab use.
	 */
	public void initViews() {
		initHomeFrame();
		findContentFrame();
		applyFontSize(a_ConfigManager.getInstance()
				.get_FontSize());
	}

	public List<TabEntry> getTabList() {
		return this.tabList;
	}

	public void loadUrl(String url, boolean imagesEnabled) {
		loadUrlInTab(url, imagesEnabled, true, 0);
	}

	public void loadUrlInTab(String url, boolean imagesEnabled,
			boolean changeTabStatus, int urlType) {
		// The imagesEnabled argument goes into createTab's isHome slot.
		d_TabView tab = createTab(imagesEnabled, changeTabStatus);
		if (tab != null) {
			tab.loadUrl(url, urlType);
			notifyTabChanged(url, null);
		}
	}

	/**
	 * Returns -1 when the list is empty; with a non-empty list it needs a current tab, because
	 * getCurrentTabId reads currentTab.
	 */
	private int indexOfCurrentTab() {
		for (int i = 0; i < tabList.size(); i++) {
			if (tabList.get(i).theInteger.intValue() == getCurrentTabId()) {
				return i;
			}
		}
		return -1;
	}

	public d_TabView newTab(boolean isHome) {
		return createTab(isHome, true);
	}

	public d_TabView createTab(boolean isHome, boolean selectInNewView) {

		// Caps the list at 15 tabs and returns null, so every caller must check for null.
		if (tabList.size() == 15) {
			k_CustomToastUtils.instance().gotoShowToast(R.string.toast_tab_limited);
			return null;
		}
		// Ids start at 1 and only grow, so a closed tab's id is never reused.
		tabIdCounter = tabIdCounter + 1;

		d_TabView tabView = new d_TabView(this,
				callbackManager, activity, new a_ConfigData(
						configManager.is_ImgMode(),
						configManager.is_NightMode()), isHome,
				tabIdCounter, searchFrame, slideDelegate,
				contentViewCallback, fullScreenDelegate,
				progressStart);
		// The new entry is inserted at the current tab's position, which pushes the current tab
		// one place right; with no current tab in the list it is appended.
		int modelIndex = indexOfCurrentTab();

		TabEntry entry = new TabEntry(this, tabIdCounter,
				tabView);

		if (modelIndex == -1) {
			tabList.add(entry);
		} else {
			tabList.add(modelIndex, entry);
		}

		if (selectInNewView) {

			// Hides the old tab before the new one becomes current, so only one content view is in
			// the frame.
			hideCurrentTab();

			setCurrentTab(tabView);

			notifyTabChanged(currentTab.getTitle(), null);
			addressBar.updateState(currentTab.getProgress(),
					currentTab.isHomePage(), currentTab.getTabId());
		} else {
			k_CustomToastUtils.instance().gotoShowToast(
					R.string.toast_opened_background);
		}

		// Applies the shared zoom level, whether or not the tab was selected.
		tabView.setFontSize(zoomPercent);

		return tabView;
	}

	public void showHome() {
		currentTab.showHome();
		showHomeTab();
		addressBar.resetAddress();
		notifyTabChanged(currentTab.getTitle(), null);
	}

	/**
	 * Does nothing when the current tab already shows its home page; otherwise it loads the
	 * bundled home.html into it first.
	 */
	public void ensureHome() {
		if (!currentTab.isHomePage()) {
			currentTab.loadUrl("file:///android_asset/html/home.html", 0);
			instance().showHome();
		}
	}

	/**
	 * Shows the home frame in place of the content frame and scrolls the home frame to its top.
	 */
	public void showHomeTab() {

		setContentVisibility(View.GONE);
		setHomeVisibility(View.VISIBLE);
		showHomeView();
	}

	public void showContentFrame() {
		setContentVisibility(View.VISIBLE);
		setHomeVisibility(View.GONE);
	}

	public d_TabView getCurrentTab() {
		return currentTab;
	}

	/**
	 * Closing a background tab just removes and releases it. Closing the last tab opens a new home
	 * tab first. Otherwise the previous neighbour is activated, or the next one when the closed
	 * tab was first: in [A,B,C], closing current B shows A, and closing current A shows B.
	 */
	public void closeTab(Integer pageNo) {

		int index = indexOfTabId(pageNo);

		if (index == -1)
			return;
		d_TabView removeTab = tabList.get(index).theTabView;
		if (removeTab == null)
			return;
		if (!removeTab.equals(currentTab)) {
			tabList.remove(index);
			removeTab.release();
		} else {
			if (tabList.size() == 1) {
				tabList.remove(index);
				newTab(true);
				removeTab.release();
				return;
			}

			tabList.remove(index);
			if (index >= 0) {
				if (index != 0) {
					activateTabAt(index - 1);
				} else {
					activateTabAt(index);
				}

				removeTab.release();
			}
		}
		notifyTabChanged(currentTab.getTitle(), null);
	}

	/**
	 * Returns null when no tab has that id.
	 */
	public d_TabView getTabById(Integer pageNo) {
		int index = indexOfTabId(pageNo);
		if (index < tabList.size() && index >= 0)
			return tabList.get(index).theTabView;
		return null;
	}

	/**
	 * An index out of range falls back to the first tab, and an empty list gives null.
	 */
	public d_TabView getTabAt(int index) {
		if (index < tabList.size() && index >= 0)
			return tabList.get(index).theTabView;
		if(tabList.size() == 0 ){
			return null;
		}
		return tabList.get(0).theTabView;
	}

	/**
	 * Compares ids with equals, so boxed Integers from different sources still match.
	 */
	private int indexOfTabId(Integer tabId) {
		for (int i = 0; i < tabList.size(); i++) {
			if (tabList.get(i).theInteger.equals(tabId)) {
				return i;
			}
		}
		return -1;
	}

	public int getTabCount() {
		return tabList.size();
	}

	private Integer tabIdCounter = 0;

	private List<TabEntry> tabList = new ArrayList<TabEntry>();

	/**
	 * Pairs a tab id with its view; the id field is the one compared by indexOfTabId and
	 * indexOfCurrentTab.
	 */
	public class TabEntry {
		public Integer theInteger;
		public d_TabView theTabView;

		private final TabViewManager theTabViewManager;

		public TabEntry(TabViewManager theTabViewManager, Integer theInteger,
				d_TabView theTabView) {
			this.theTabViewManager = theTabViewManager;
			this.theInteger = theInteger;
			this.theTabView = theTabView;
		}
	}

	/**
	 * Zoom percent applied to every tab, starting at 100.
	 */
	private int zoomPercent = 100;

	public int getZoomPercent() {
		return this.zoomPercent;
	}

	/**
	 * Maps the font setting -1, 0 and 1 to 80, 100 and 125 percent; any other value keeps the
	 * previous percent, which is still pushed to every tab.
	 */
	public void applyFontSize(int fontSize) {

		switch (fontSize) {
		case -1:
			zoomPercent = 80;
			break;
		case 0:
			zoomPercent = 100;
			break;
		case 1:
			zoomPercent = 125;
			break;
		default:
			break;
		}
		for (TabEntry entry : tabList) {
			entry.theTabView.setFontSize(zoomPercent);
		}
	}

	public void setImageModeAll(boolean imagesEnabled) {
		for (TabEntry entry : tabList) {
			entry.theTabView.setPaused(imagesEnabled);
		}
	}

	/**
	 * Gives each tab the night script when the flag is true and the day script otherwise.
	 */
	public void setNightModeAll(boolean mStatus) {
		for (TabEntry entry : tabList) {
			if (mStatus)
				entry.theTabView.setPausedWithUrl(mStatus, nightScript);
			else
				entry.theTabView.setPausedWithUrl(mStatus, dayScript);
		}
	}

	public void activateTabAt(int currentInt) {
		hideCurrentTab();
		showTab(getTabAt(currentInt));
	}

	/**
	 * The current tab is hidden even when the id is unknown; in that case no tab is shown
	 * afterwards.
	 */
	public void activateTabById(Integer pageNo) {
		hideCurrentTab();
		d_TabView tab = getTabById(pageNo);
		if (tab != null)
			showTab(tab);
	}

	/**
	 * Loads the tab's pending url only when the tab reports one, after the address bar has been
	 * updated.
	 */
	private void showTab(d_TabView tab) {
		setCurrentTab(tab);
		notifyTabChanged(currentTab.getTitle(), currentTab.getUrl());
		addressBar.updateState(currentTab.getProgress(),
				currentTab.isHomePage(), currentTab.getTabId());
		if (tab.isNotEmptyNowURL()) {
			tab.loadPendingUrl();
		}
	}

	/**
	 * contentFrame must already be found by initViews, or this fails even when there is no current
	 * tab.
	 */
	private void hideCurrentTab() {
		if (currentTab != null) {
			currentTab.setVisible(false);
			currentTab.onPause();
		}
		contentFrame.clearContent();
	}

	private boolean isFirstTab = true;

	/**
	 * The home search view is animated when the tab is on its home page, and the content frame
	 * otherwise; the animation is skipped while the activity is finishing.
	 */
	private void setCurrentTab(d_TabView tab) {
		currentTab = tab;
		currentTab.setVisible(true);
		currentTab.onResume();
		contentFrame.showContentView(currentTab.getContentView());
		// The very first tab is shown without the new-tab animation
		if (isFirstTab) {
			isFirstTab = false;
		} else {
			if (!ag_SysUtils.isActivityFinishing(activity)) {
				if (currentTab.isHomePage()) {
					homeFrame.getSearchView().startAnimation(newTabAnimation);
				} else {
					contentFrame.startAnimation(newTabAnimation);
				}
			}
		}
	}

	/**
	 * Swaps the shown content view only: it does not hide or resume tabs, animate or notify
	 * observers, unlike activateTabById.
	 */
	public void switchToTabId(int pageNo) {
		contentFrame.clearContent();
		int index = indexOfTabId(pageNo);
		if (index >= 0 && index < tabList.size()) {
			currentTab = tabList.get(index).theTabView;
			contentFrame.showContentView(currentTab.getContentView());
		}
	}

	public void setContentVisibility(int visibility) {
		contentFrame.setVisibility(visibility);
	}

	public void setHomeVisibility(int visibility) {
		homeFrame.setVisibility2(visibility);
	}

	public void openUrl(String url, int loadUrl) {
		openUrlWithOptions(url, null, loadUrl, null, false);
	}

	/**
	 * Nothing happens for an empty url or when there is no current tab. With cacheEnabled,
	 * load_data is handed to the tab with a web-archive MIME type and UTF-8. Otherwise the url
	 * gets "http" when it has no protocol, and a home tab with no forward history is reconfigured
	 * with the current image and night modes before loading.
	 */
	public void openUrlWithOptions(String url, String load_data, int loadUrl,
			Map<String, String> extraHeaders, boolean cacheEnabled) {
		if (TextUtils.isEmpty(url) || currentTab == null) {
			return;
		}
		if (cacheEnabled) {
			currentTab.addCustomHeaders(null, load_data, "application/x-webarchive-xml", "UTF-8", url);
		} else {
			url = ak_UrlUtils.addHttpIfNotProtocol(url);
			if (currentTab.isHomePage()  && !currentTab.canGoForward()) {
				currentTab.reloadWithConfig(new a_ConfigData(
						a_ConfigManager.getInstance()
								.is_ImgMode(),
						a_ConfigManager.getInstance()
								.is_NightMode()));
				currentTab.setFontSize(zoomPercent);
			}
			// Extra headers pick the header-aware load; without them the plain load is used.
			if (extraHeaders != null) {
				currentTab.loadUrlWithHeaders(url, loadUrl, extraHeaders);
			} else {
				currentTab.loadUrl(url, loadUrl);
			}
			if (url.contains("amazon.in")) {
			}
			if(url.contains("snapdeal.com")){
			}
			if(url.contains("flipkart.com")){
			}
		}

		currentTab.hideHome();
		notifyTabChanged(url, null);
	}

	/**
	 * The annotation lets page JavaScript call this method through any WebView this object is
	 * registered with; the data is forwarded to the e_JsCallbackImpl created in init.
	 */
	@JavascriptInterface
	public void jsShowContent(String data) {
		if (currentTab != null) {
			currentTab.setFontSize(zoomPercent);
			jsCallbackDelegate.onJsCallback(currentTab, data);
			notifyTabChanged(data, null);
		}

	}

	/**
	 * Counts no current tab as the home page showing.
	 */
	public boolean isHomeShowing() {

		if (currentTab == null) {
			return true;
		}
		return currentTab.isHomePage();
	}

	public String getNowURL() {
		return currentTab.getUrl();
	}

	public String getNowTitle() {
		return currentTab.getTitle();
	}

	/**
	 * With back history, the tab goes back. Otherwise a tab with images enabled
	 * returns to home and shows an interstitial, while any other tab is closed. The closing path
	 * returns early and skips the notification and the timestamp.
	 */
	public void onBackPressed() {

		if (currentTab.canGoBack()) {

			currentTab.goBack();
		} else {

			if (currentTab.isImagesEnabled()) {

				currentTab.showHome();

				showHomeTab();

				addressBar.resetAddress();

				a_AdManager.instance().showBackHomeInterstitialAd_XingAdmob();
			} else {

				// closeTab moves focus to a neighbouring tab, or a new home tab when this was the
				// last one.
				closeTab(currentTab.getTabId());

				return;
			}
		}
		notifyTabChanged(currentTab.getTitle(), null);
		// Records when the last back or forward happened. getThatTimeMillis reads it.
		theCurrentTimeMillis = System.currentTimeMillis();
	}

	public void goForward() {

		currentTab.goForward();

		notifyTabChanged(currentTab.getTitle(), null);
		theCurrentTimeMillis = System.currentTimeMillis();
	}

	public long getThatTimeMillis() {
		return theCurrentTimeMillis;
	}

	public int getCurrentTabId() {
		return currentTab.getTabId();
	}

	/**
	 * Returns the loading state of the tab whose content view wraps this WebView, and false when
	 * no tab matches; entries with a missing view or content view are skipped.
	 */
	public boolean containsWebView(WebView webView) {
		for (TabEntry entry : tabList) {
			if (entry == null || entry.theTabView == null
					|| entry.theTabView.getContentView() == null)
				continue;
			if (entry.theTabView.getContentView().isSameWebView(webView)) {
				return entry.theTabView.getContentView().isLoading();
			}
		}
		return false;
	}

	public v_IScrollChanged getScrollChanged() {
		return scrollChanged;
	}

	/**
	 * Breaks after the first entry, so only the first tab's image directory is deleted; exceptions
	 * are swallowed.
	 */
	public void resumeFirstTab() {
		try {
			if (tabList != null && tabList.size() > 0) {
				for (TabEntry e : tabList) {
					e.theTabView.deleteImageDirectory();
					break;
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Clears the back history of every tab; the privacy observer calls it when privacy mode turns
	 * off.
	 */
	public void pauseAllTabs() {
		try {
			if (tabList != null && tabList.size() > 0) {
				for (TabEntry e : tabList) {
					e.theTabView.clearHistory();
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Resumes every tab except the current one and asks each for a delayed screenshot refresh; it
	 * needs a current tab.
	 */
	public void releaseInactiveTabs() {

		if (tabList != null && tabList.size() > 0) {

			for (TabEntry e : tabList) {

				if (e.theInteger != currentTab.getTabId()) {

					e.theTabView.onResume();

					e.theTabView.refreshScreenshotDelayed();
				}
			}
		}
	}

	public void resumeCurrentTab() {
		if (currentTab != null)
			currentTab.onResume();

	}

	public void stopAllTabs() {

		if (tabList != null && tabList.size() > 0) {
			for (TabEntry e : tabList) {
				e.theTabView.onPause();
			}
		}
	}

	/**
	 * Passes the same string to executeScript on every tab.
	 */
	public void applyUserAgent(String ua) {
		for (TabEntry e : tabList) {
			e.theTabView.executeScript(ua);
		}
	}

	private void removeConfigObserver() {
		if (configManager != null) {
			configManager.removeFromArrayList(configObserver);
		}
	}

	/**
	 * Reacts only to the boolean key PRIVACY_MODE; string and int changes are ignored.
	 */
	class PrivacyModeObserver implements IConfigObserver {

		public PrivacyModeObserver() {
		}

		@Override
		public void onStringConfigChanged(String key, String value) {
		}

		@Override
		public void onIntConfigChanged(String key, int value) {
		}

		@Override
		public void onBooleanConfigChanged(String key, boolean value) {
			if (key.equals("PRIVACY_MODE")) {
				// Turning privacy off clears cookies, tab history and any stored form data, HTTP
				// auth and saved passwords; an exception stops the remaining clears but is
				// swallowed.
				if (value == false) {
					try {
						h_CookieUtil.clearAllCookies(activity
								.getApplicationContext());
						pauseAllTabs();
						if (WebViewDatabase.getInstance(activity)
								.hasFormData()) {
							WebViewDatabase.getInstance(
									activity.getApplicationContext())
									.clearFormData();
						}
						if (WebViewDatabase.getInstance(activity)
								.hasHttpAuthUsernamePassword()) {
							WebViewDatabase.getInstance(
									activity.getApplicationContext())
									.clearHttpAuthUsernamePassword();
						}
						if (WebViewDatabase.getInstance(activity)
								.hasUsernamePassword()) {
							WebViewDatabase.getInstance(
									activity.getApplicationContext())
									.clearUsernamePassword();
						}

					} catch (Exception e) {
					}
				}

				// Runs for both values, giving each tab the inverse of the new privacy value.
				for (TabEntry entry : tabList) {
					entry.theTabView.setNightMode(!value);
				}
			}
		}
	}

	public void showHomeView() {
		homeFrame.scrollToTop();
	}

	public void openUrlInNewTab(String url, boolean isHome,
			boolean changeTabStatus, boolean imagesEnabled) {
		openUrlInNewTabAt(url, isHome, changeTabStatus,
				0, imagesEnabled);
	}

	public void openUrlInNewTabAt(String url, boolean isHome,
			boolean changeTabStatus, int urlType, boolean imagesEnabled) {
		d_TabView tab = createTabWithMode(isHome, changeTabStatus,
				imagesEnabled);
		if (tab != null) {
			tab.loadUrl(url, urlType);
			notifyTabChanged(url, null);
		}
	}

	/**
	 * Works like createTab, but sets the tab's image flag before the tab is inserted or shown.
	 */
	public d_TabView createTabWithMode(boolean isHome,
			boolean selectInNewView, boolean imagesEnabled) {
		if (tabList.size() == 15) {
			k_CustomToastUtils.instance().gotoShowToast(R.string.toast_tab_limited);
			return null;
		}
		tabIdCounter = tabIdCounter + 1;
		d_TabView tabView = new d_TabView(
				this, callbackManager, activity, new a_ConfigData(
						configManager.is_ImgMode(),
						configManager.is_NightMode()), isHome,
				tabIdCounter, searchFrame, slideDelegate,
				contentViewCallback, fullScreenDelegate,
				progressStart);
		tabView.setImagesEnabled(imagesEnabled);
		int currentIndex = indexOfCurrentTab();
		TabEntry entry = new TabEntry(this, tabIdCounter,
				tabView);
		if (currentIndex == -1) {
			tabList.add(entry);
		} else {
			tabList.add(currentIndex, entry);
		}
		if (selectInNewView) {
			hideCurrentTab();
			setCurrentTab(tabView);
			notifyTabChanged(currentTab.getTitle(), null);
			addressBar.updateState(currentTab.getProgress(),
					currentTab.isHomePage(), currentTab.getTabId());
		} else {
			k_CustomToastUtils.instance()
					.gotoShowToast(R.string.toast_opened_background);
		}
		tabView.setFontSize(zoomPercent);
		return tabView;
	}

	/**
	 * Matches against the view behind each tab's WebView wrapper and returns that tab's id; gives
	 * -1 for null or when no tab matches.
	 */
	public Integer getTabIdOfView(WebView theWebView) {
		Integer res = -1;
		if (theWebView == null) {
			return res;
		}
		for (int i = 0; i < tabList.size(); i++) {
			if (theWebView.equals(tabList.get(i).theTabView.getContentView()
					.getWebView().getView())) {
				return tabList.get(i).theTabView.getTabId();
			}
		}
		return res;
	}

}
