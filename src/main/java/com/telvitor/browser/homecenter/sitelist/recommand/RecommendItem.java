package com.telvitor.browser.homecenter.sitelist.recommand;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.impl.a_AddFavImpl;
import com.telvitor.browser.kklibrary.bean.Site;
import com.telvitor.browser.kklibrary.bean.events.SyncSiteItemHideEvent;
import com.telvitor.browser.kklibrary.ppp135c.ImageLoadUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * One row of a site list: icon, name, address and an add button that puts the site on the home
 * page and then asks the list to hide the row.
 */
public class RecommendItem extends LinearLayout implements View.OnClickListener {
    private ImageView ID_site_pic;
    private TextView ID_site_name;
    private TextView ID_site_addr;
    private Site theSite;
    private int thePosition;

    public RecommendItem(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.item_recommend_site, this);
        ID_site_pic = (ImageView) findViewById(R.id.site_pic);
        ID_site_name = (TextView) findViewById(R.id.site_name);
        ID_site_addr = (TextView) findViewById(R.id.text_url);
        findViewById(R.id.tv_add).setOnClickListener(this);
    }

    public void bind(Site site, int position) {
        theSite = site;
        thePosition = position;
        ID_site_name.setText(site.getSiteName());
        ID_site_addr.setText(site.getSiteAddr());
        ImageLoadUtils.loadImage02(getContext(), site.getSitePic(), ID_site_pic,
                R.drawable.logo_click, R.drawable.default_shortcut);
    }

    @Override
    public void onClick(View v) {
        if (a_AddFavImpl.addSiteWithTips(theSite)) {
            EventBus.getDefault().post(new SyncSiteItemHideEvent(thePosition));
        }
    }
}
