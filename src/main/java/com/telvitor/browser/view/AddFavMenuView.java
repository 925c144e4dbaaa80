/*
 * A menu overlay that lets the user add the current page as a bookmark, as a home-screen site logo
 * or as a shortcut, and that can open the bookmark editor. Neither constructor inflates anything,
 * so initView must run once before the show, hide, click or refresh paths can reach their views,
 * and isInitialized reports whether it has. refreshState takes the title and URL from the delegate
 * and fills in a missing title. It then switches each button's top icon between an added and a
 * not-added variant, using the bookmark manager, the site manager and ConfigWrapper. Each click
 * starts the hide animation and forwards the action, and the view only becomes GONE when the
 * background fade-out ends.
 */
package com.telvitor.browser.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.bookmark.EditBookmarkActivity;
import com.telvitor.browser.bookmark.a_BookmarkInfo;
import com.telvitor.browser.bookmark.c_BookmarkManager;
import com.telvitor.browser.interfaces.b_IAddFavDelegate;
import com.telvitor.browser.homecenter.sitelist.SiteManager;
import com.telvitor.browser.kklibrary.bean.Site;
import com.telvitor.browser.library.ppp126b.e_SystemUtils;
import com.telvitor.browser.manager.TabViewManager;
import com.telvitor.browser.utils.ConfigWrapper;

import java.sql.SQLException;

public class AddFavMenuView extends RelativeLayout implements View.OnClickListener {

    /**
     * Supplies the page title and URL and carries out the add actions; set by initView.
     */
    private b_IAddFavDelegate delegate;
    // 已经初始化
    private boolean initialized = false;
    private View addFavMenu;
    private View background;
    private TextView addFavButton;
    private TextView addLogoButton;
    private TextView addShortcutButton;
    private TextView titleView;
    private View editButton;

    public AddFavMenuView(Context c) {
        this(c, null);
    }

    public AddFavMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView(b_IAddFavDelegate mDelegate) {
        // Inflates the menu layout into this view itself, so the findViewById calls below resolve
        // children of this layout.
        LayoutInflater.from(getContext()).inflate(R.layout.view_addfav, this);
        initialized = true;

        delegate = mDelegate;
        addFavMenu = findViewById(R.id.addfav_menu);
        background = findViewById(R.id.addfav_menu_background);
        addFavButton = (TextView) findViewById(R.id.btn_add_fav);
        addLogoButton = (TextView) findViewById(R.id.btn_add_logo);
        addShortcutButton = (TextView) findViewById(R.id.btn_add_shortcut);
        titleView = (TextView) findViewById(R.id.addfav_title);
        editButton = findViewById(R.id.btn_edit);

        // Shows the raw delegate title with no fallback; refreshState applies the bookmark-name
        // and URL fallbacks.
        titleView.setText(delegate.getTitle());

        addFavButton.setOnClickListener(this);
        addLogoButton.setOnClickListener(this);
        addShortcutButton.setOnClickListener(this);
        background.setOnClickListener(this);
        editButton.setOnClickListener(this);
    }

    /**
     * 刷新Menu状态
     */
    public void refreshState() {
        // Returns early until initView has run, because titleView and delegate are only assigned
        // there.
        if (titleView == null || delegate == null) {
            return;
        }
        String url = delegate.getUrl();
        String title = delegate.getTitle();
        // Title fallback order is delegate title, then the bookmark name saved for the URL, then
        // the URL itself. For example, an empty title with a URL bookmarked as "News" shows
        // "News"; if the URL is not bookmarked, the URL is shown.
        if (TextUtils.isEmpty(title)) {
            if (!TextUtils.isEmpty(url)) {
                a_BookmarkInfo bookmarkByUrl = c_BookmarkManager.getInstance()
                        .getBookmarkByUrl(url);
                if (bookmarkByUrl != null) {
                    title = bookmarkByUrl.name;
                }
            }
        }
        if (TextUtils.isEmpty(title)) {
            title = url;
        }
        titleView.setText(title);

        // Bookmark state is looked up by URL alone, so the icon reflects any bookmark with this
        // URL whatever its name.
        if (c_BookmarkManager.getInstance().containsUrl(url)) {
            Drawable drawable = getResources().getDrawable(R.drawable.add_favyes);
            // setCompoundDrawables draws a drawable at the bounds it already has, so the bounds
            // are set to its minimum size first; without this the icon would have zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            addFavButton.setCompoundDrawables(null, drawable, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.add_fav);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            addFavButton.setCompoundDrawables(null, drawable, null, null);
        }
        try {
            // The site check is built from the resolved display title plus the URL. If it throws
            // SQLException, the trace is printed and the logo icon keeps whatever it showed
            // before.
            if (SiteManager.instance()
                    .isSiteExists(new Site(title, url))) {
                Drawable drawable = getResources().getDrawable(R.drawable.add_logoyes);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                addLogoButton.setCompoundDrawables(null, drawable, null, null);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.add_logo);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                addLogoButton.setCompoundDrawables(null, drawable, null, null);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The shortcut flag is a boolean stored under the URL as its key; a URL with no stored
        // entry counts as not added.
        if (ConfigWrapper.getBoolean(url, false)) {
            Drawable drawable = getResources().getDrawable(R.drawable.add_shortcutyes);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            addShortcutButton.setCompoundDrawables(null, drawable, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.add_shortcut);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            addShortcutButton.setCompoundDrawables(null, drawable, null, null);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void show2() {
        // Starts the slide-in and fade-in animations, then makes the view visible so both run from
        // their first frame.
        addFavMenu.startAnimation(AnimationUtils.loadAnimation(getContext(),
                R.anim.slide_in_from_bottom));
        background.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_menu_in));
        setVisibility(VISIBLE);
    }

    public void wantGotoHide() {
        addFavMenu.startAnimation(AnimationUtils.loadAnimation(getContext(),
                R.anim.menu_slide_out_to_bottom));
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_menu_out);
        background.startAnimation(animation);
        // Only the background fade-out has the listener, so the menu is hidden when that animation
        // ends, not when the panel's slide-out ends.
        animation.setAnimationListener(new AddFavMenuAnimationListener(this));
    }

    @Override
    public void onClick(View view) {
        if (view.equals(background)) {
            wantGotoHide();
        } else if (view.equals(addFavButton)) {
            c_BookmarkManager.setDefaultBookmarkHistory();
            wantGotoHide();
            if (delegate != null) {
                delegate.addFavorite();
            }
        } else if (view.equals(addShortcutButton)) {
            wantGotoHide();
            // Compares the exact brand-and-model string. Only that device gets the failure toast;
            // every other device goes on to the delegate.
            if (e_SystemUtils.get_OS_BrandAndModel().equals("ZTE N918St")) {
                // zte n918st这个手机添加快捷方式会报错.
                Toast.makeText(KKApp.getKKAppContext(), R.string.add_shortcut_failed,
                        Toast.LENGTH_SHORT).show();
            } else {
                if (delegate != null) {
                    delegate.addShortcut(getContext());
                }
            }
        } else if (view.equals(addLogoButton)) {
            wantGotoHide();
            if (delegate != null) {
                delegate.addLogo();
            }
        } else if (view.equals(editButton)) {
            wantGotoHide();
            // The editor takes the current tab's title and URL from TabViewManager, not from the
            // delegate, under the extras "name" and "url".
            Intent intent = new Intent(getContext(), EditBookmarkActivity.class);
            String title = TabViewManager.instance().getNowTitle();
            String url = TabViewManager.instance().getNowURL();
            intent.putExtra("name", title);
            intent.putExtra("url", url);
            getContext().startActivity(intent);
            ((Activity) getContext()).overridePendingTransition(R.anim.slide_in_from_right,
                    R.anim.slide_out_to_left);
        }
    }

    /**
     * Hides the given menu view at the end of the fade-out animation it listens to.
     */
    class AddFavMenuAnimationListener implements Animation.AnimationListener {

        final AddFavMenuView menuView;

        AddFavMenuAnimationListener(AddFavMenuView menuView) {
            this.menuView = menuView;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // 在动画开始前不设置Visibility，
            // 收起动画结束后设置为Gone，下次显示动画开始前会再次设置Visible.
            menuView.setVisibility(GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

    }

}
