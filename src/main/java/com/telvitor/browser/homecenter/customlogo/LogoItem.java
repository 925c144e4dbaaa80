/*
 * Renders one home site tile, with its icon, name and a Facebook notification badge, and turns
 * taps and long presses into actions. HomeLogoView calls bindSite, setContainers and
 * setEditLogoDelegate, and onClick and onLongClick depend on all three. A tap on the add tile, or
 * a long press on any tile, asks the IEditLogo delegate to enter edit mode with the tile grid's
 * position. The more tile and ordinary sites open a URL through TabViewManager.
 */
package com.telvitor.browser.homecenter.customlogo;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.kklibrary.bean.db.HomeSite;
import com.telvitor.browser.kklibrary.ppp135c.ImageLoadUtils;
import com.telvitor.browser.manager.TabViewManager;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.interfaces.IEditLogo;
import com.telvitor.browser.ppp118f.a_Statistics;
import com.telvitor.browser.utils.ak_UrlUtils;
import com.telvitor.browser.view.ObservableScrollView;

public class LogoItem extends RelativeLayout implements View.OnClickListener,
        View.OnLongClickListener {

    private ImageView ID_site_pic;
    private TextView ID_site_name;
    private TextView ID_face_book_dot;

    private HomeSite theHomeSite;
    private IEditLogo editLogoDelegate;
    private ObservableScrollView scrollView;
    private HomeLogoView parentLogoView;

    public LogoItem(Context context) {
        this(context, null);
    }

    /**
     * Inflates the child views at construction, so bindSite can be called as soon as the tile
     * exists.
     */
    public LogoItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        initIDS();
    }

    private void initIDS() {
        inflate(getContext(), R.layout.item_logo_home, this);
        ID_site_pic = (ImageView) findViewById(R.id.site_pic);
        ID_site_name = (TextView) findViewById(R.id.site_name);
        ID_face_book_dot = (TextView) findViewById(R.id.face_book_dot);

        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    /**
     * A null site is stored but leaves the views unchanged. Because the name is set only when
     * non-empty, a tile rebound to a nameless site keeps its previous text.
     */
    public void bindSite(HomeSite theHomeSite) {
        this.theHomeSite = theHomeSite;

        if (theHomeSite != null) {
            // 脸书通知数
            if(!TextUtils.isEmpty(theHomeSite.getSiteAddr()) && theHomeSite.getSiteAddr().contains("facebook.com")){
                int fbNotifyNum = a_ConfigManager.getInstance().get_FB_NOTIFY_MEG_NUMBER();
                // For the count from a_ConfigManager, 0 or below hides the badge, 1 to 9 shows the
                // number, and 10 or more shows "9+".
                if(fbNotifyNum == 0 || fbNotifyNum < 0){
                    ID_face_book_dot.setVisibility(GONE);
                }else{
                    if (fbNotifyNum > 9) {
                        ID_face_book_dot.setText("9+");
                    } else {
                        ID_face_book_dot.setText(String.valueOf(fbNotifyNum));
                    }
                    ID_face_book_dot.setVisibility(VISIBLE);
                }
            } else {
                ID_face_book_dot.setVisibility(GONE);
            }

            // 网站名字
            String siteName = theHomeSite.getSiteName();
            if(!TextUtils.isEmpty(siteName)){
                ID_site_name.setText(siteName);
            }

            // 网站图标路径
            final String sitePic = theHomeSite.getSitePic();
            // Icons stored under the app's files/icon directory are not loaded from that path.
            // Those paths and empty paths show default_shortcut, and any other value goes to
            // loadImage02.
            String iconDir = String.format("%s/%s", KKApp.getKKAppContext().getFilesDir()
                    .toString(), "icon");
            if(TextUtils.isEmpty(sitePic)){
                ImageLoadUtils.loadImage03(getContext(), R.drawable.default_shortcut, ID_site_pic,
                        R.drawable.logo_click, R.drawable.default_shortcut);
            }else if(sitePic.contains(iconDir)){
                ImageLoadUtils.loadImage03(getContext(), R.drawable.default_shortcut, ID_site_pic,
                        R.drawable.logo_click, R.drawable.default_shortcut);
            }else{
                ImageLoadUtils.loadImage02(getContext(), sitePic, ID_site_pic,
                        R.drawable.logo_click, R.drawable.default_shortcut);
            }

        }
    }

    public void setContainers(ObservableScrollView scrollView, HomeLogoView parentLogoView) {
        this.scrollView = scrollView;
        this.parentLogoView = parentLogoView;
    }


    public void setEditLogoDelegate(IEditLogo delegate) {
        this.editLogoDelegate = delegate;
    }

    /**
     * Needs bindSite to have set a site. Ordinary sites whose address passes
     * ak_UrlUtils.isUrlQueryParameterHasSiteYB are not opened. The Facebook badge reset at the end
     * runs after whichever branch fires.
     */
    @Override
    public void onClick(View v) {
        if (TextUtils.equals("SiteIdAdd", theHomeSite.getSiteId())) {
            int[] nSecond = new int[2];


            // For the add tile, the offset passed is the grid's screen top minus the scroll view's
            // screen top; for example, a grid at 900 and a scroll view at 100 give 800.
            // scrollToBottom true makes EditLogoView start AddMoreSiteActivity instead.
            parentLogoView.getLocationOnScreen(nSecond);
            int theLogoGridTop = nSecond[1];
            scrollView.getLocationOnScreen(nSecond);

            // 点击添加按钮:enterEditMode
            editLogoDelegate.enterEditMode(theLogoGridTop - nSecond[1], nSecond[1], scrollView, true);

        } else if (TextUtils.equals("SiteIdMore", theHomeSite.getSiteId())){

            // 网址大全
            TabViewManager.instance().openUrl(a_Statistics.joinString_For_URL_transit(), 12);

        } else if(!ak_UrlUtils.isUrlQueryParameterHasSiteYB(theHomeSite.getSiteAddr())) {
            // 点击站点item：打开站点
            TabViewManager.instance().openUrl(theHomeSite.getSiteAddr(), 11);
        }

        // Logo站点的网址为facebook，需要检查脸书的未读通知数，并且清空通知数
        if(!TextUtils.isEmpty(theHomeSite.getSiteAddr()) && theHomeSite.getSiteAddr().contains("facebook.com")){
            // Clears both the badge and the stored count, so the next bindSite shows no badge
            // until the count is set again.
            ID_face_book_dot.setVisibility(GONE);
            a_ConfigManager.getInstance().set_FB_NOTIFY_MEG_NUMBER(0);
        }
    }


    /**
     * Unlike onClick, this passes the grid's absolute screen top, and EditLogoView subtracts the
     * title bar and status bar itself. Returning true consumes the long press so no click follows.
     * The parent flag makes the finger's release call exitEditMode.
     */
    @Override
    public boolean onLongClick(View v) {
        int[] nSecond = new int[2];
        parentLogoView.getLocationOnScreen(nSecond);
        int theLogoGridTop = nSecond[1];
        scrollView.getLocationOnScreen(nSecond);

        editLogoDelegate.enterEditMode(theLogoGridTop, nSecond[1], scrollView, false);
        parentLogoView.setIsLogoLongClick(true);

        return true;
    }
}
