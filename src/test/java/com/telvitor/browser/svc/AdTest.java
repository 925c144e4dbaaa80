package com.telvitor.browser.svc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvitor.browser.Browse;
import com.telvitor.browser.utils.ConfigWrapper;
import com.telvitor.business.ad_business.a_AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** C6: the server's ad switches are stored; a banner request through the SDK stand-in takes the no-ad path. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {

    @Test
    public void adSwitchStoredAndBannerLeftEmpty() throws Exception {
        Browse.backend();
        assertFalse(ConfigWrapper.getBoolean("ad_search", false));
        a_AdManager.instance().initServiceAdSwitch();
        Browse.await(() -> ConfigWrapper.getBoolean("ad_search", false));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout container = new RelativeLayout(activity);
        container.addView(new View(activity));
        a_AdManager.instance().loadSearchAd_Banner_Xing(activity, container);
        assertEquals(0, container.getChildCount());
    }
}
