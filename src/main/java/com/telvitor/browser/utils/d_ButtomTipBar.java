/*
 * Inflates a bottom tip bar holding a message, a settings link and a close icon, and adds it to
 * the given layout. Clicking either control first removes the bar and then reports the click to
 * the listener, so the bar is already gone when the callback runs.
 */
package com.telvitor.browser.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitor.browser.R;

public class d_ButtomTipBar {
    public interface a_ButtomTipBar {
        void onSettingClick(View v);

        void onCloseClick(View v);
    }

    /**
     * Each call adds a new bar, and nothing checks whether one is already shown. The listener must
     * be non-null by the time of a click. The container is also made visible.
     */
    public static void show(Context mContext, final RelativeLayout relativeLayout, final a_ButtomTipBar listener, String tip , String settingTip) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Inflated without a parent, so the layout params are set by hand before the view is
        // added.
        final View inflate = LayoutInflater.from(mContext).inflate(R.layout.view_bottom_tip, null);
        inflate.setLayoutParams(params);
        TextView tv_bottom_tip = (TextView) inflate.findViewById(R.id.tv_bottom_tip);
        tv_bottom_tip.setText(tip);

        TextView tv_bottom_tip_setting = (TextView) inflate.findViewById(R.id.tv_bottom_tip_setting);
        tv_bottom_tip_setting.setText(settingTip);
        ImageView tv_bottom_tip_close = (ImageView) inflate.findViewById(R.id.tv_bottom_tip_close);

        tv_bottom_tip_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relativeLayout.removeView(inflate);
                listener.onSettingClick(v);
            }

        });

        tv_bottom_tip_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relativeLayout.removeView(inflate);
                listener.onCloseClick(v);
            }
        });

        relativeLayout.addView(inflate);
        relativeLayout.setVisibility(View.VISIBLE);

    }
}
