/*
 * Builds a RelativeLayout that inflates ad_banner_view into itself when constructed and keeps
 * references to its icon image and to its title, description and action text views.
 */
package com.telvitor.business.ad_business;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitor.browser.R;

public class CustomAdBannerView extends RelativeLayout{


    private ImageView ID_ad_iv_icon;
    private TextView ID_ad_tv_title;
    private TextView ID_ad_tv_dec;
    private TextView ID_ad_tv_action;

    public CustomAdBannerView(Context context) {
        // Passing null attrs sends views created in code through the same inflation path as views
        // created from XML.
        this(context,null);
    }

    public CustomAdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initIDS();
    }

    private void initIDS() {
        inflate(getContext(), R.layout.ad_banner_view, this);

        ID_ad_iv_icon = (ImageView) findViewById(R.id.ad_iv_icon);
        ID_ad_tv_title= (TextView) findViewById(R.id.ad_tv_title);
        ID_ad_tv_dec= (TextView) findViewById(R.id.ad_tv_dec);
        ID_ad_tv_action= (TextView) findViewById(R.id.ad_tv_action);


    }

    public void gotofillSearchAd(){

    }
}
