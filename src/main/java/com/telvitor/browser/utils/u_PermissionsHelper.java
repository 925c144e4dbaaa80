/*
 * Handles the WRITE_EXTERNAL_STORAGE runtime permission through static methods that share one
 * flag, settingsOpened. needSomeBasePermissionsAAA asks for the permission with request code 100.
 * applyNecessaryPermissionsDynamically takes that result and shows g_SetPermissionDialog listing
 * the denied permissions. openAppSettings opens this app's system details screen and sets the
 * flag, and only while the flag is set does needSomeBasePerssionsAAA_OnResume check the permission
 * again and show the dialog if it is still missing. Showing the dialog clears the flag.
 */
package com.telvitor.browser.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telvitor.browser.R;
import com.telvitor.browser.view.g_SetPermissionDialog;

import java.util.ArrayList;

public class u_PermissionsHelper {

   private static boolean settingsOpened = false;

   /*
   * 仅在API 23到29之间，缺少存储权限时动态请求
   * */
   public static void needSomeBasePermissionsAAA(Activity activity) {

      if (android.os.Build.VERSION.SDK_INT < 23 || android.os.Build.VERSION.SDK_INT > 29) {
         return;
      }

      // 是否必须的权限即缺了不行的
      boolean custom_write_externalStorage_needed = PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

      // 定位权限：清单中声明了才检测
      boolean needChecked = TextUtils.equals(hasRequestedPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) + "","true");
      boolean custom_locationPermission_needed = false;
      if (needChecked) {
         custom_locationPermission_needed = PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
      }

      String[] requestedPermissions = null;
      if (custom_write_externalStorage_needed) {
         requestedPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
      }
      if (requestedPermissions == null) return;

      // Request code 100 must match the value checked in applyNecessaryPermissionsDynamically, or
      // the result is ignored there.
      ActivityCompat.requestPermissions(activity, requestedPermissions, 100);
   }

   public static void applyNecessaryPermissionsDynamically(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

      if (android.os.Build.VERSION.SDK_INT < 23) {
         return;
      }

      ArrayList<String> processingPermissions = new ArrayList<>();
      // Results for any other request code are ignored.
      if (requestCode == 100) {

         boolean allow_LocationPermission = false;
         // grantResults is read by the same index as permissions, so both arrays are expected to
         // be the same length.
         for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
               processingPermissions.add(permissions[i]);
               if (TextUtils.equals(permissions[i], Manifest.permission.ACCESS_COARSE_LOCATION)) {
                  allow_LocationPermission = true;
               }
            }
         }

         // If the only permission in the result is a denied ACCESS_COARSE_LOCATION, no dialog is
         // shown. For example, permissions = [ACCESS_COARSE_LOCATION] with that permission denied
         // returns here.
         if (allow_LocationPermission && (permissions.length == 1)) {
            return;
         }

         // An empty list means every permission was granted, so there is nothing to show.
         if (processingPermissions.size() <= 0) return;

         popUpDialogOfPermission(activity, processingPermissions);
      }
   }

   private static void popUpDialogOfPermission(Activity activity, ArrayList<String> permissions) {
      new g_SetPermissionDialog(activity, R.style.dialogvideo, permissions).show();
      // Clearing the flag keeps the next onResume from showing the dialog again until settings
      // have been opened once more.
      settingsOpened = false;
   }

   /*
   * 检测清单中是否声明了某个权限
   * */
   public static boolean hasRequestedPermission(Activity activity, String permission) {
      try {
         PackageManager pm = activity.getPackageManager();
         PackageInfo pkInfo;
         // GET_PERMISSIONS fills requestedPermissions with the permissions declared in the
         // manifest. Any exception, such as the package not being found, is caught and the method
         // returns false.
         pkInfo = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
         String[] permissions = pkInfo.requestedPermissions;
         // requestedPermissions is null when the manifest declares no permissions.
         if (null != permissions) {
            for (String reqedPermission : permissions) {
               if (TextUtils.equals(permission, reqedPermission)) {
                  return true;
               }
            }
         }
      } catch (Exception e) {
      }
      return false;
   }

   public static void openAppSettings(Context context) {
      Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
      String pkg = "com.android.settings";
      String cls = "com.android.settings.applications.InstalledAppDetails";
      // The explicit component names the system Settings app's installed-app details screen.
      intent.setComponent(new ComponentName(pkg, cls));
      // The package: URI chooses which app's details the screen shows.
      intent.setData(Uri.parse("package:" + context.getPackageName()));
      try {
         context.startActivity(intent);
         // The flag is set only after startActivity succeeds. If the launch throws, the flag is
         // left unchanged.
         settingsOpened = true;
      } catch (Exception e) {

      }
   }

   public static void needSomeBasePerssionsAAA_OnResume(Activity activity) {
      // This method does nothing unless openAppSettings was called and no dialog has been shown
      // since.
      if (!settingsOpened) return;

      if (android.os.Build.VERSION.SDK_INT < 23) {
         return;
      }

      // 是否必须的权限即缺了不行的
      boolean custom_xxxx_needed = PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

      String[] requestedPermissions = null;
      if (custom_xxxx_needed) {
         requestedPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
      }
      if (requestedPermissions == null) return;

      // The permissions are copied into an ArrayList because popUpDialogOfPermission takes that
      // type.
      ArrayList<String> mRequestedPermissionsArrayList = new ArrayList<>();
      for (int i = 0; i < requestedPermissions.length; i++) {
         mRequestedPermissionsArrayList.add(requestedPermissions[i]);
      }

      popUpDialogOfPermission(activity, mRequestedPermissionsArrayList);
   }

}
