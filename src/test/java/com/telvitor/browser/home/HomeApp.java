package com.telvitor.browser.home;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.homecenter.sitelist.SiteManager;
import com.telvitor.browser.kklibrary.ppp133b.HomeSiteApi;
import com.telvitor.browser.kklibrary.ppp133b.a_CustomOpenHelper;
import com.telvitor.browser.kklibrary.ppp133b.c_SiteInfoApi;
import com.telvitor.browser.kklibrary.ppp133b.d_SiteListVersionApi;

/** KKApp with the database singletons of an earlier test dropped first (Robolectric keeps statics, not databases). */
public class HomeApp extends KKApp {
    @Override
    public void onCreate() {
        try {
            for (Object[] f : new Object[][]{{a_CustomOpenHelper.class, "mSelfNow"}, {HomeSiteApi.class, "instance"},
                    {c_SiteInfoApi.class, "instance"}, {d_SiteListVersionApi.class, "mSelfNow"}, {SiteManager.class, "mSiteManager"}}) {
                java.lang.reflect.Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
