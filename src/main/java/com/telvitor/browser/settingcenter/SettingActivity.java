package com.telvitor.browser.settingcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.base.WheatBaseActivity;
import com.telvitor.browser.bookmark.BookmarkExportActivity;
import com.telvitor.browser.common.ui.f_ListDialog;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.utils.al_ViewUtils;

/**
 * Settings hub: the swipe-gesture mode (SLIDING_BACK_FORWARD 0 off, 1 from the edge, 2 anywhere)
 * and one row for each settings screen. ACTION_EMPHASIZE_SLIDING highlights the gesture row.
 */
public class SettingActivity extends WheatBaseActivity implements View.OnClickListener {
    private static final int[] ROW_IDS = {R.id.line_setting_clear_data, R.id.line_setting_ad_block, R.id.line_setting_plug,
            R.id.line_setting_download, R.id.line_setting_notify, R.id.line_setting_saved_account,
            R.id.line_setting_export_bookmark, R.id.line_setting_feedback};
    private static final Class<?>[] ROW_SCREENS = {ClearDataActivity.class, AdBlockSettingActivity.class, SettingPlugActivity.class,
            SettingDownloadActivity.class, NotifyManagerActivity.class, SavedAccountActivity.class,
            BookmarkExportActivity.class, FeedBackActivity.class};
    private TextView slidingModeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        slidingModeText = (TextView) findViewById(R.id.tv_setting_sliding_mode);
        showSlidingMode();
        findViewById(R.id.line_setting_sliding).setOnClickListener(this);
        for (int id : ROW_IDS) findViewById(id).setOnClickListener(this);
        if ("com.telvitor.browser.ACTION_EMPHASIZE_SLIDING".equals(getIntent().getAction())) {
            e_ThreadManager.postDelayed_Fun_C(new Runnable() {
                @Override
                public void run() {
                    al_ViewUtils.emphasize(findViewById(R.id.tv_setting_sliding));
                }
            }, 800L);
        }
    }

    private void showSlidingMode() {
        String[] modes = getResources().getStringArray(R.array.set_sliding_modes);
        int mode = a_ConfigManager.getInstance().GET_SLIDING_BACK_FORWARD();
        slidingModeText.setText(mode >= 0 && mode < modes.length ? modes[mode] : modes[0]);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.line_setting_sliding) {
            f_ListDialog dialog = new f_ListDialog(this);
            dialog.setItems(getResources().getStringArray(R.array.set_sliding_modes), a_ConfigManager.getInstance().GET_SLIDING_BACK_FORWARD());
            dialog.set_mOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    a_ConfigManager.getInstance().SET_SLIDING_BACK_FORWARD(position);
                    showSlidingMode();
                }
            });
            dialog.show();
            return;
        }
        for (int i = 0; i < ROW_IDS.length; i++) {
            if (ROW_IDS[i] == v.getId()) {
                startActivity(new Intent(this, ROW_SCREENS[i]));
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }
}
