/*
 * Builds the two placeholder tiles for a site group, an add tile and a more tile, each with a
 * fixed site id that LogoItem checks and a bundled asset icon.
 */
package com.telvitor.browser.homecenter;

import com.telvitor.browser.kklibrary.bean.db.HomeSite;

public class HomeSiteUtil {


    public static HomeSite homesite_Of_SiteIdAdd(long theGroupId) {
        HomeSite theSiteIdAdd = new HomeSite("SiteIdAdd", " ", null, "file:///android_asset/add.png", theGroupId, false);
        return theSiteIdAdd;
    }

    public static HomeSite homesite_Of_SiteIdMore(long theGroupId) {
        HomeSite theSiteIdAdd = new HomeSite("SiteIdMore", "网址大全", null, "file:///android_asset/more.png", theGroupId, false);
        return theSiteIdAdd;
    }
}
