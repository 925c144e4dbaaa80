/*
 * Shows two notification switches, one for news and one for system, whose states are read from and
 * written back to a_ConfigManager. onCreate first builds and seeds the views, then applies the
 * screen-lock orientation and full-screen preferences. Tapping a row asks its switch to flip. Each
 * switch change reaches onCheckedChanged, which writes the new value to the config only when it
 * differs from the stored one.
 */
package com.telvitor.browser.settingcenter;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.telvitor.browser.R;
import com.telvitor.browser.base.WheatBaseActivity;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.utils.ag_SysUtils;
import com.telvitor.browser.view.switchbutton.SwitchButton;

public class NotifyManagerActivity extends WheatBaseActivity implements View.OnClickListener,
          CompoundButton.OnCheckedChangeListener {

    private SwitchButton notifySystemSwitch, notifyNewsSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_setting);
        initViews();
        applyScreenSettings();
    }

    private void applyScreenSettings() {

        boolean isScreenLockOpen = a_ConfigManager.getInstance().get_isScreenLock();
        boolean isFullScreenOpen = a_ConfigManager.getInstance().get_isFullScreen();

        // With screen lock off, the orientation is left to the system; with it on, portrait is
        // forced, and the check skips the request when portrait is already set.
        if (!isScreenLockOpen) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        ag_SysUtils.setFullScreen(this, isFullScreenOpen);

    }

    private void initViews() {
        notifyNewsSwitch = (SwitchButton) findViewById(R.id.sb_notify_news);
        notifySystemSwitch = (SwitchButton) findViewById(R.id.sb_notify_system);
        // The switches are seeded before their listeners are attached on the lines below, so this
        // initial setChecked never reaches onCheckedChanged and writes nothing back.
        notifyNewsSwitch.setChecked(a_ConfigManager.getInstance().get_NOTIFY_NEWS_ENGINE());
        notifySystemSwitch.setChecked(a_ConfigManager.getInstance().get_NOTIFY_SYSTEM_ENGINE());
        this.findViewById(R.id.line_notify_news).setOnClickListener(this);
        this.findViewById(R.id.line_notify_system).setOnClickListener(this);
        notifyNewsSwitch.setOnCheckedChangeListener(this);
        notifySystemSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-out animation replaces the default exit transition each time finish is called.
        overridePendingTransition(R.anim.slide_in_from_left,
                R.anim.slid_out_to_right);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_notify_news:
                // A tap on the row is ignored while its switch is not shown on screen.
                if (notifyNewsSwitch.isShown()) {
                    notifyNewsSwitch.changeChecked(!notifyNewsSwitch.isChecked());
                }
                break;
            case R.id.line_notify_system:
                if (notifySystemSwitch.isShown()) {
                    notifySystemSwitch.changeChecked(!notifySystemSwitch.isChecked());
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged (CompoundButton buttonView,boolean boo){
        switch (buttonView.getId()) {
            case R.id.sb_notify_news:
                // Comparing with the stored value skips the write when the switch merely restates
                // the current setting, for example when it is set to true and the config already
                // holds true.
                if (boo != a_ConfigManager.getInstance().get_NOTIFY_NEWS_ENGINE()) {
                    a_ConfigManager.getInstance().set_NOTIFY_NEWS_ENGINE(boo);
                }
                break;
            case R.id.sb_notify_system:
                if (boo != a_ConfigManager.getInstance().get_NOTIFY_SYSTEM_ENGINE()) {
                    a_ConfigManager.getInstance().set_NOTIFY_SYSTEM_ENGINE(boo);
                }
                break;
        }
    }
}
