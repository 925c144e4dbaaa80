/*
 * Small helpers: null-safe equality, a null-or-empty collection test, and a check of whether
 * PackageManager knows a package name.
 */
package com.telvitor.browser.kklibrary.ppp135c;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Collection;

public class g_Util {

    /**
     * Two nulls are equal and a null never equals a non-null; otherwise a's equals decides.
     */
    public static boolean isEquals(Object a, Object b) {
        boolean isEquals = false;
        if (a == null) {
            if(b == null) {
                isEquals = true;
            }
        } else {
            isEquals = a.equals(b);
        }
        return isEquals;
    }

    public static boolean isNullOrSizeZero(Collection collection) {
        if(collection == null || collection.size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true only when getApplicationInfo finds the package; GET_UNINSTALLED_PACKAGES also
     * matches apps removed with their data kept. An empty or null name returns false without any
     * lookup.
     */
    public static boolean isInstalledAPP(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }
}
