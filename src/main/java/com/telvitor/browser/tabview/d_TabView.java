/*
 * Wraps one browser tab. Each d_TabView owns an a_ContentView built from delegates taken from
 * d_TabViewCallbackManager, and switches between the shared home frame and that content by making
 * TabViewManager visibility calls driven by the isHome flag. A URL stored by setTitleAndUrl stays
 * pending until loadPendingUrl sends it to the content view and clears it; while it is pending,
 * getTitle and getUrl answer from it. Screenshots come from the home frame or the content view,
 * are cached in the screenshot field and are written as a PNG named by iconFileName under the
 * app's sub_image directory. release destroys the content view and drops references.
 */
package com.telvitor.browser.tabview;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import com.telvitor.browser.R;
import com.telvitor.browser.common.config.a_ConfigData;
import com.telvitor.browser.library.ppp126b.d_SecurityUtil;
import com.telvitor.browser.manager.TabViewManager;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.manager.d_TabViewCallbackManager;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.interfaces.aa_ISlideDelegate;
import com.telvitor.browser.interfaces.af_ITouchListener;
import com.telvitor.browser.interfaces.am_IWebChromeClientDelegate;
import com.telvitor.browser.interfaces.ao_IWebViewClientDelegate;
import com.telvitor.browser.interfaces.d_ICaptureScreenCallback;
import com.telvitor.browser.interfaces.g_IDownloadDelegate;
import com.telvitor.browser.interfaces.k_IFullScreenDelegate;
import com.telvitor.browser.interfaces.t_IProgressStart;
import com.telvitor.browser.interfaces.w_ISearchFrame;
import com.telvitor.browser.env.a_AppEnv;
import com.telvitor.browser.utils.o_FileUtils;

import java.io.File;
import java.util.Map;
import java.util.Random;

/**
 * 标签（TAB）内容元素的封装
 */
public class d_TabView
{
	/**
	 * Compared with TabViewManager.getCurrentTabId so scroll notifications fire only for the
	 * current tab, and passed to switchToTabId after the content view is rebuilt.
	 */
	private int tabId;
	/**
	 * Starts empty and saveScreenshot fills it once with a generated name; getIconFilePath appends
	 * it to the image directory, so an empty value yields the directory path itself.
	 */
	private String iconFileName = new String();
	private String title;
	/**
	 * Pending URL from setTitleAndUrl; a non-empty value means it has not been loaded yet, and
	 * loadPendingUrl resets it to null.
	 */
	private String theNowURL;

	/**
	 * Decides whether the home frame or the content view is shown and which source screenshots
	 * come from; set in init, showHome and hideHome.
	 */
	private boolean isHome;
	private b_HomeFrame homeFrame;
	private a_ContentView contentView;
	private TabViewManager tabViewManager;
	private a_ConfigData configData;
	private g_IDownloadDelegate downloadDelegate;
	private ao_IWebViewClientDelegate webViewClientDelegate;
	private am_IWebChromeClientDelegate webChromeClientDelegate;
	private android.app.Activity activity;
	private View.OnLongClickListener longClickListener;
	private af_ITouchListener touchListener;
	private a_ContentView.a_ContentView_Xing contentViewCallback;
	private aa_ISlideDelegate slideDelegate;
	private k_IFullScreenDelegate fullScreenDelegate;
	private t_IProgressStart progressStart;
	private boolean swipeEnabled = true;
	private boolean imagesEnabled = true;
	/**
	 * Cached tab image; while it is null, getScreenshot asks for a new one, and release recycles
	 * it.
	 */
	private Bitmap screenshot;
	/**
	 * Receives the capture started by requestScreenshot, caches the bitmap and persists it.
	 */
	private d_ICaptureScreenCallback captureCallback = new d_ICaptureScreenCallback()
	{
		@Override
		public void onCaptured(Bitmap value)
		{
			d_TabView.this.screenshot = value;
			d_TabView.this.saveScreenshot();
		}
	};

	/**
	 * Copies the delegates out of manager2 before init runs, because createContentView hands these
	 * fields to a_ContentView.init, and init needs tabViewManager for the home frame and the
	 * visibility calls.
	 */
	public d_TabView(
			TabViewManager manager1,
			d_TabViewCallbackManager manager2,
			android.app.Activity activity,
			a_ConfigData configData,
			boolean isHomePage,
			int tabId,
			w_ISearchFrame searchFrame,
			aa_ISlideDelegate slideDelegate,
			a_ContentView.a_ContentView_Xing callback,
			k_IFullScreenDelegate fullScreenDelegate,
			t_IProgressStart progressSetStart)
	{
		super();
		tabViewManager = manager1;
		this.downloadDelegate = manager2.getDownloadDelegate();
		this.webViewClientDelegate = manager2.getWebViewClientDelegate();
		this.webChromeClientDelegate = manager2.getWebChromeClientDelegate();
		this.activity = activity;
		this.tabId = tabId;
		this.configData = configData;
		this.longClickListener = manager2.getLongClickListener();
		this.touchListener = manager2.getTouchListener();
		this.contentViewCallback = callback;
		this.slideDelegate = slideDelegate;
		this.fullScreenDelegate = fullScreenDelegate;
		this.progressStart = progressSetStart;
		this.init(isHomePage);
	}

	public int getTabId()
	{
		return tabId;
	}

	public void setTitleAndUrl(String title, String url)
	{
		this.title = title;
		this.theNowURL = url;
	}

	public boolean isNotEmptyNowURL()
	{
		return !TextUtils.isEmpty(this.theNowURL);
	}

	/**
	 * Loads the pending URL at most once: clearing it afterwards makes getTitle and getUrl read
	 * from the content view, and a second call returns early.
	 */
	public void loadPendingUrl()
	{
		if (TextUtils.isEmpty(theNowURL))
			return;
		this.contentView.loadUrl(theNowURL, 0);
		theNowURL = null;
	}

	private void deleteIconFile()
	{
		o_FileUtils.gotoDeleteFileOrDirectory(new File(getIconFilePath()));
	}

	public void deleteImageDirectory()
	{
		o_FileUtils.gotoDeleteFileOrDirectory(new File(getImageDirectoryPath()));
	}

	/**
	 * Destroys the web content and recycles the screenshot. The icon file is kept when the config
	 * reports exit-and-kill or saved tabs; otherwise it is deleted. References are nulled
	 * afterwards, so methods that use tabViewManager or activity without a check will fail if
	 * called after release.
	 */
	public void release()
	{
		this.contentView.destroy();
		if (this.screenshot != null && !this.screenshot.isRecycled())
			this.screenshot.recycle();
		boolean isExit = a_ConfigManager.getInstance().isNeedExitAndKillApp();
		boolean isSavedTab = a_ConfigManager.getInstance().is_EnableSaveTab();
		// Runs before activity is nulled below, because the icon path is built from
		// activity.getFilesDir().
		if (!isExit && !isSavedTab)
			deleteIconFile();
		this.activity = null;
		this.downloadDelegate = null;
		this.webViewClientDelegate = null;
		this.webChromeClientDelegate = null;
		this.tabViewManager = null;
		this.homeFrame = null;
	}

	private void createContentView(a_ConfigData data)
	{
		contentView = new a_ContentView(this);
		contentView.init(webViewClientDelegate, downloadDelegate, activity,
				data, longClickListener, touchListener, slideDelegate,
				contentViewCallback, fullScreenDelegate, progressStart,
				webChromeClientDelegate);
	}

	/**
	 * Needs tabViewManager to be set already, which the constructor does before calling it; the
	 * home flag picks which view becomes VISIBLE while the other becomes GONE.
	 */
	private void init(boolean isHome)
	{
		this.homeFrame = tabViewManager.getHomeFrame();
		createContentView(configData);
		if (isHome)
		{
			tabViewManager.setHomeVisibility(View.VISIBLE);
			tabViewManager.setContentVisibility(View.GONE);
		}
		else
		{
			tabViewManager.setHomeVisibility(View.GONE);
			tabViewManager.setContentVisibility(View.VISIBLE);
		}
		this.isHome = isHome;
	}

	public void loadUrl(String url, int way)
	{
		contentView.loadUrl(url, way);
	}

	public void loadUrlWithHeaders(String url, int way,
			Map<String, String> headers)
	{
		contentView.loadUrlWithHeaders(url, way, headers);
	}

	/**
	 * 标题切换
	 */
	public String getTitle()
	{
		// Checked in order: the home page label first, then the stored title while a URL is
		// pending, then the content view's getCurrentUrl result.
		if (isHome)
			return activity.getString(R.string.home_page);
		else if (this.isNotEmptyNowURL())
			return title;
		else
			return contentView.getCurrentUrl();
	}

	/**
	 * 网址切换
	 */
	public String getUrl()
	{
		// Home yields an empty string, and a pending URL is reported before it has been loaded.
		if (isHome)
			return "";
		else if (this.isNotEmptyNowURL())
			return this.theNowURL;
		else
			return contentView.getUrl();
	}

	/**
	 * 网址图标名称获取
	 */
	public String getIconFileName()
	{
		return iconFileName;
	}

	/**
	 * 网址图标名称设置
	 */
	public void setIconFileName(String iconFileName)
	{
		this.iconFileName = iconFileName;
		// The cached screenshot is reloaded from the file at the new icon path inside the Runnable
		// posted through e_ThreadManager.post_Fun_A, not before this method returns.
		e_ThreadManager.post_Fun_A(new Runnable()
		{
			public void run()
			{
				screenshot = o_FileUtils.getIconBitmap(getIconFilePath());
			}
		});
	}

	public void setPaused(boolean paused)
	{
		contentView.setLoadImages(paused);
	}

	public void setPausedWithUrl(boolean paused, String url)
	{
		contentView.executeJs(paused, url);
	}

	/**
	 * 页面可见性切换
	 */
	public void setVisible(boolean visible)
	{
		if (!visible)
		{
			tabViewManager.setHomeVisibility(View.GONE);
			tabViewManager.setContentVisibility(View.GONE);
		}
		else
		{
			if (isHome)
			{
				tabViewManager.setHomeVisibility(View.VISIBLE);
				tabViewManager.setContentVisibility(View.GONE);
			}
			else
			{
				tabViewManager.setContentVisibility(View.VISIBLE);
				tabViewManager.setHomeVisibility(View.GONE);
				// Only non-home tabs notify the client delegate, passing the web view's View; the
				// null check covers the delegate that release clears.
				if (webViewClientDelegate != null)
					webViewClientDelegate.onWebViewShown(contentView.getWebView()
							.getView());
			}
		}
	}

	/**
	 * 页面暂停
	 */
	public void onPause()
	{
		contentView.onPause();
	}

	/**
	 * 页面启动
	 */
	public void onResume()
	{
		contentView.onResume();
	}

	public void goBack()
	{
		// On the home page, going back first reveals the content. The web view steps back only
		// when its URL is the bundled home.html asset; for any other URL, revealing that page is
		// the whole step.
		if (isHome)
		{
			hideHome();
			String newUrl = contentView.getUrl();
			if (!TextUtils.isEmpty(newUrl)
					&& newUrl.equals("file:///android_asset/html/home.html"))
			{
				contentView.goBack();
			}
		}
		else
		{
			contentView.goBack();
		}
	}

	public void goForward()
	{
		if (isHome)
		{
			hideHome();
			String newUrl = contentView.getUrl();
			if (!TextUtils.isEmpty(newUrl)
					&& newUrl.equals("file:///android_asset/html/home.html"))
			{
				contentView.goForward();
			}
			// Resumes the content view, which showHome paused.
			contentView.onResume();
		}
		else
		{
			contentView.goForward();
		}
	}

	public boolean canGoForward()
	{
		return contentView.canGoForward();
	}

	/**
	 * Mirrors goBack. On home, a null URL gives false, the home.html asset defers to the web view
	 * history, and any other URL gives true because hiding home reveals that page.
	 */
	public boolean canGoBack()
	{
		if (!isHome)
		{
			return contentView.canGoBack();
		}
		else
		{
			String newUrl = contentView.getUrl();
			if (newUrl == null)
			{
				return false;
			}
			else
			{
				if (newUrl.equals("file:///android_asset/html/home.html"))
				{
					return contentView.canGoBack();
				}
				else
				{
					return true;
				}
			}
		}
	}

	/**
	 * 重新加载页面
	 */
	public void reload()
	{
		contentView.reload();
	}

	public void stopLoading()
	{
		contentView.stopLoading();
	}

	/**
	 * Sets the flag and pauses the content but changes no visibility, unlike hideHome; setVisible
	 * or TabViewManager handles the display.
	 */
	public void showHome()
	{
		isHome = true;
		contentView.onPause();
	}

	public void hideHome()
	{
		this.isHome = false;
		tabViewManager.setContentVisibility(View.VISIBLE);
		tabViewManager.setHomeVisibility(View.GONE);
	}

	public boolean isHomePage()
	{
		return isHome;
	}

	public void loadUrlAndHideHome(String url)
	{
		contentView.loadUrl(url, 0);
		hideHome();
	}

	public void clearHistory()
	{
		contentView.pauseTimers();
	}

	/**
	 * The old view is destroyed before the rebuild with the new config, and switchToTabId then
	 * asks the manager to redisplay this tab with the new view.
	 */
	public void reloadWithConfig(a_ConfigData data)
	{
		contentView.destroy();
		this.configData = data;
		createContentView(this.configData);
		tabViewManager.switchToTabId(tabId);
	}

	public a_ContentView getContentView()
	{
		return contentView;
	}

	public void setFontSize(int mode)
	{
		contentView.setOverScrollMode(mode);
	}

	public void scrollToTop()
	{
		contentView.getWebView().getView().scrollTo(0, 0);
	}

	/**
	 * Reports a long page when the scaled content height exceeds 1.2 screen heights. For example,
	 * height 3000 at scale 1.0 on a 2000-pixel screen gives 3000 > 2400. The first checks skip
	 * released and non-current tabs.
	 */
	public void checkLongPage()
	{
		if (tabViewManager != null
				&& tabViewManager.getScrollChanged() != null
				&& tabViewManager.getCurrentTabId() == this.tabId
				&& contentView.getWebView().getContentHeight()
						* contentView.getWebView().getScale() > a_AppEnv.heightPixels * 1.2)
			tabViewManager.getScrollChanged().onLongPage();
	}

	public void notifyVisible()
	{
		if (tabViewManager != null
				&& tabViewManager.getScrollChanged() != null
				&& tabViewManager.getCurrentTabId() == this.tabId)
			tabViewManager.getScrollChanged().onVisible();
	}

	public void notifyDetached()
	{
		if (tabViewManager != null
				&& tabViewManager.getScrollChanged() != null
				&& tabViewManager.getCurrentTabId() == this.tabId)
			tabViewManager.getScrollChanged().onDetached();
	}

	public int getProgress()
	{
		return contentView.getMode();
	}

	public void setProgress(int status)
	{
		contentView.setMode(status);
	}

	/**
	 * Takes a fresh image every time, replacing the cache, then persists it, whereas getScreenshot
	 * reuses any cached image.
	 */
	private Bitmap refreshScreenshot()
	{
		if (this.isHome)
			screenshot = homeFrame.getScreenshot();
		else
			screenshot = contentView.captureBitmap();
		saveScreenshot();
		return screenshot;
	}

	/**
	 * Home tabs fill the cache directly from the home frame. Content tabs start a capture through
	 * captureCallback, so the returned value can stay null until that callback has stored the
	 * bitmap.
	 */
	public Bitmap getScreenshot()
	{
		if (isHome)
		{
			if (screenshot == null)
			{
				screenshot = homeFrame.getScreenshot();
				saveScreenshot();
			}
		}
		else
		{
			if (screenshot == null)
				requestScreenshot();
		}
		return screenshot;
	}

	public void refreshScreenshotDelayed()
	{
		// Defers refreshScreenshot by 500 through e_ThreadManager; the result is only cached and
		// saved, not returned to the caller.
		e_ThreadManager.postDelayed_Fun_C(new Runnable()
		{
			@Override
			public void run()
			{
				refreshScreenshot();
			}
		}, 500);
	}

	public Bitmap captureScreenshot()
	{
		return refreshScreenshot();
	}

	/**
	 * Builds filesDir/sub_image with a trailing separator so file names can be appended directly.
	 */
	private String getImageDirectoryPath()
	{
		return String.format("%s/%s", activity.getFilesDir().toString(),
				"sub_image") + File.separator;
	}

	private String getIconFilePath()
	{
		return getImageDirectoryPath() + iconFileName;
	}

	private void saveScreenshot()
	{
		if (this.screenshot != null)
		{
			// The name is generated once per tab from the encrypted original URL, a random number
			// from 0 to 99999998 and .png, so later saves overwrite the same file.
			if (iconFileName.isEmpty())
				iconFileName = d_SecurityUtil.gotoReadyEncryptString(contentView
						.getOriginalUrl())
						+ String.valueOf(new Random().nextInt(99999999))
						+ ".png";
			// The directory is resolved now, but screenshot and iconFileName are read only when
			// the posted Runnable runs.
			final String imageDirectoryPath = getImageDirectoryPath();
			e_ThreadManager.post_Fun_A(new Runnable()
			{

				@Override
				public void run()
				{
					o_FileUtils.gotoBitmapCompressPNG(screenshot,
							imageDirectoryPath, iconFileName);
				}
			});
		}
	}

	private void requestScreenshot()
	{
		if (isHome)
		{
			screenshot = homeFrame.getSnapshot();
			saveScreenshot();
		}
		else
		{
			contentView.captureScreen(captureCallback);
		}
	}

	/**
	 * These accessors and forwarders return null or do nothing when no content view exists.
	 */
	public String getContentUrl()
	{
		if (contentView != null)
		{
			return contentView.getUrl();
		}
		return null;
	}

	public String getContentOriginalUrl()
	{
		if (contentView != null)
		{
			return contentView.getOriginalUrl();
		}
		return null;
	}

	public String getContentTitle()
	{
		if (contentView != null)
		{
			return contentView.getCurrentUrl();
		}
		return null;
	}

	public void executeScript(String script)
	{
		if (contentView != null)
		{
			contentView.setUserAgent(script);
		}
	}

	public void executeScriptWithCallback(String script,
			ValueCallback<String> callback)
	{
		if (contentView != null)
		{
			contentView.evaluateJavascript(script, false, callback);
		}
	}

	public void setNightMode(boolean enabled)
	{
		if (contentView != null)
		{
			contentView.setSaveFormData2(enabled);
		}
	}

	public void addCustomHeaders(String data, String mimeType, String encoding,
			String historyUrl, String baseUrl)
	{
		if (contentView != null)
		{
			contentView.loadData(data, mimeType, encoding, historyUrl, baseUrl);
		}
	}

	/**
	 * imagesEnabled and swipeEnabled are plain stored flags; no other method in this class reads
	 * them.
	 */
	public boolean isImagesEnabled()
	{
		return imagesEnabled;
	}

	public void setImagesEnabled(boolean imagesEnabled)
	{
		this.imagesEnabled = imagesEnabled;
	}

	public void setSwipeEnabled(boolean swipeEnabled)
	{
		this.swipeEnabled = swipeEnabled;
	}

	public boolean isSwipeEnabled()
	{
		return swipeEnabled;
	}
}
