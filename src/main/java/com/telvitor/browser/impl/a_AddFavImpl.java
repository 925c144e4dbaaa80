package com.telvitor.browser.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.telvitor.browser.R;
import com.telvitor.browser.activity.BrowserActivity;
import com.telvitor.browser.bookmark.c_BookmarkManager;
import com.telvitor.browser.homecenter.sitelist.SiteManager;
import com.telvitor.browser.homecenter.sitelist.recommand.exception.a_HomeSiteExistException;
import com.telvitor.browser.homecenter.sitelist.recommand.exception.b_OutOfMaxNumberException;
import com.telvitor.browser.interfaces.b_IAddFavDelegate;
import com.telvitor.browser.kklibrary.bean.Site;
import com.telvitor.browser.manager.TabViewManager;
import com.telvitor.browser.utils.ConfigWrapper;
import com.telvitor.browser.utils.k_CustomToastUtils;

/**
 * The add-favourite menu's actions on the current page (or a given title and url): bookmark,
 * home-page logo, launcher shortcut that opens the url in the browser.
 */
public class a_AddFavImpl implements b_IAddFavDelegate {

    @Override
    public String getTitle() {
        return TabViewManager.instance().getNowTitle();
    }

    @Override
    public String getUrl() {
        return TabViewManager.instance().getNowURL();
    }

    @Override
    public void addFavorite() {
        String url = getUrl();
        if (TextUtils.isEmpty(url)) return;
        String title = getTitle();
        boolean had = c_BookmarkManager.getInstance().containsUrl(url);
        c_BookmarkManager.getInstance().addBookmark(TextUtils.isEmpty(title) ? url : title, url);
        if (!had) k_CustomToastUtils.instance().gotoShowToast(R.string.add_bookmark_ok);
    }

    @Override
    public void addLogo() {
        addLogo(getTitle(), getUrl());
    }

    @Override
    public void addLogo(String title, String url) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
            k_CustomToastUtils.instance().gotoShowToast(R.string.add_logo_empty_tip);
            return;
        }
        addSiteWithTips(new Site(title, url));
    }

    /** Adds the site to the home page and tells the outcome in a toast; true when it was added. */
    public static boolean addSiteWithTips(Site site) {
        try {
            if (SiteManager.instance().addSite(site, false)) {
                k_CustomToastUtils.instance().gotoShowToast(R.string.edit_logo_add_ok);
                return true;
            }
        } catch (b_OutOfMaxNumberException e) {
            k_CustomToastUtils.instance().gotoShowToast(R.string.edit_logo_max_tip);
        } catch (a_HomeSiteExistException e) {
            k_CustomToastUtils.instance().gotoShowToast(R.string.already_edit_logo_add_ok);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void addShortcut(Context context) {
        addShortcut(context, getTitle(), getUrl());
    }

    @Override
    public void addShortcut(Context context, String title, String url) {
        if (TextUtils.isEmpty(url)) return;
        if (TextUtils.isEmpty(title)) title = url;
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .setClassName(context.getPackageName(), BrowserActivity.class.getName());
        boolean ok = false;
        if (Build.VERSION.SDK_INT >= 26) {
            ShortcutManager sm = context.getSystemService(ShortcutManager.class);
            if (sm != null && sm.isRequestPinShortcutSupported()) {
                ShortcutInfo info = new ShortcutInfo.Builder(context, url).setShortLabel(title)
                        .setIcon(Icon.createWithResource(context, R.drawable.ic_launcher)).setIntent(open).build();
                ok = sm.requestPinShortcut(info, null);
            }
        } else {
            Intent add = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            add.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
            add.putExtra(Intent.EXTRA_SHORTCUT_INTENT, open);
            add.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
            context.sendBroadcast(add);
            ok = true;
        }
        if (ok) {
            ConfigWrapper.putBoolean(url, true);
            ConfigWrapper.commit();
            k_CustomToastUtils.instance().gotoShowToast(R.string.add_shortcut_ok);
        } else {
            k_CustomToastUtils.instance().gotoShowToast(R.string.add_shortcut_failed);
        }
    }
}
