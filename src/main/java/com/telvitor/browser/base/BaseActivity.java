package com.telvitor.browser.base;

import android.app.Activity;

/** Root of the app's activities (WheatBaseActivity, CrashUploadActivity). */
public class BaseActivity extends Activity {
}
