/*
 * Opens Play Store pages through ACTION_VIEW intents and checks addresses beforehand. A value is
 * either used as a market URI or treated as a package name and turned into one, and the intent is
 * optionally pinned to a target package. Helper checks tell whether an address points at
 * play.google.com and whether any activity can handle an intent.
 */
package com.telvitor.browser.kklibrary.ppp135c;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.net.URI;
import java.net.URISyntaxException;

public class d_GooglePlayUtil {

    public static void startSomeActivityOfSomePackage(Context context, String webOrMarket, String targetPackage) throws ActivityNotFoundException {
        if (!TextUtils.isEmpty(webOrMarket)) {
            String value = webOrMarket.startsWith("market://") ? webOrMarket : joinToMarketURL(webOrMarket);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(value));
            if (!TextUtils.isEmpty(targetPackage)) {
                intent.setPackage(targetPackage);
            }
            // NEW_TASK lets a non-Activity context start it; an empty input does nothing, and
            // startActivity throws ActivityNotFoundException when no activity, or none in the
            // pinned package, can handle the intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
    private static String joinToMarketURL(String webOrMarket) {
        return new StringBuilder("market://details?").append("id").append('=').append(webOrMarket).toString();
    }
    public static void startSomeActivityOfGooglePlay2(Context context, String webOrMarket) throws ActivityNotFoundException {
        // Pins the intent to the Play Store app's package, so the call throws when that app is
        // absent.
        startSomeActivityOfSomePackage(context, webOrMarket, "com.android.vending");
    }
    /**
     * 用Google Play打开action指向的地址
     *
     * @param context 上下文句柄,
     * @param action  要打开的地址
     */
    public static void startSomeActivityOfGooglePlay(Context context, String action) throws ActivityNotFoundException {
        if (!TextUtils.isEmpty(action)) {
            // Unlike the methods above, the action is parsed exactly as given, with no market
            // prefix added.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
            /* 其实就是“com.android.vending” */
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**如果地址的authority是play.google.com才返回true**/
    public static boolean isAuthorityPlayGoogleCom(String action) {
        boolean isGP = false;
        if (!TextUtils.isEmpty(action)) {
            try {
                // Empty or malformed input gives false; the authority must equal play.google.com
                // exactly, so a port or user part makes it differ.
                URI uri = new URI(action);
                String authority = uri.getAuthority();
                isGP = TextUtils.equals("play.google.com", authority);
            } catch (URISyntaxException e) {
            }
        }
        return isGP;
    }

    public static boolean isResolveActivityNoNULL(Intent intent, Context ctx) {
        // Callers can test an intent with this before startActivity to avoid
        // ActivityNotFoundException.
        return intent.resolveActivity(ctx.getPackageManager()) != null;
    }
}
