/*
 * Lets the user edit a name and URL and, on save, apply any mix of three actions to them: store a
 * bookmark, add a site logo and add a shortcut. onCreate runs initViews, initData and
 * initListeners in that order. initData fills views found by initViews. Listeners are attached
 * only after initData has set the starting toggle states, so those setChecked calls fire no
 * listener. Intent extras "id", "name" and "url" choose between editing an existing bookmark and
 * adding a new one. Saving goes through c_BookmarkManager and b_IAddFavDelegate, then sets
 * BookmarkActivity.needsRefresh and finishes.
 */
package com.telvitor.browser.bookmark;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.telvitor.browser.R;
import com.telvitor.browser.base.WheatBaseActivity;
import com.telvitor.browser.common.ui.CommonTitleBar;
import com.telvitor.browser.homecenter.sitelist.SiteManager;
import com.telvitor.browser.impl.a_AddFavImpl;
import com.telvitor.browser.kklibrary.bean.Site;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.interfaces.b_IAddFavDelegate;
import com.telvitor.browser.utils.ConfigWrapper;
import com.telvitor.browser.utils.k_CustomToastUtils;

import java.sql.SQLException;

public class EditBookmarkActivity extends WheatBaseActivity implements View.OnClickListener {

    private EditText nameEdit;
    private EditText urlEdit;
    /**
     * Each clear button is switched by both the focus listener and the text watcher of its field,
     * so whichever event fires last decides; clearing the text hides the button even while the
     * field keeps focus.
     */
    private View clearNameButton;
    private View clearUrlButton;
    /**
     * The toggles hold the real choices that onClick reads on save; the ImageView of the same kind
     * below only mirrors each one as a checked or unchecked drawable.
     */
    private ToggleButton bookmarkToggle;
    private ToggleButton addLogoToggle;
    private ToggleButton shortcutToggle;
    private ImageView bookmarkCheckbox;
    private ImageView addLogoCheckbox;
    private ImageView shortcutCheckbox;
    /**
     * -1 means a new bookmark. Any other value, taken from the "id" extra, makes save update that
     * bookmark by id and keeps the bookmark toggle locked on.
     */
    private int bookmarkId = -1;
    private b_IAddFavDelegate addFavDelegate;
    // 原始的名称
    private String name;
    // 原始的url
    private String url;
    private CommonTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_edit);
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        nameEdit = (EditText) findViewById(R.id.et_name);
        urlEdit = (EditText) findViewById(R.id.et_url);
        clearNameButton = findViewById(R.id.btn_clear_name);
        clearUrlButton = findViewById(R.id.btn_clear_url);
        bookmarkToggle = (ToggleButton) findViewById(R.id.tb_bookmark);
        addLogoToggle = (ToggleButton) findViewById(R.id.tb_add_logo);
        shortcutToggle = (ToggleButton) findViewById(R.id.tb_shortcut);
        bookmarkCheckbox = (ImageView) findViewById(R.id.cb_add_fav);
        addLogoCheckbox = (ImageView) findViewById(R.id.cb_add_logo);
        shortcutCheckbox = (ImageView) findViewById(R.id.cb_add_shortcut);
        titleBar = (CommonTitleBar) this.findViewById(R.id.title_bar);
        // The title bar's setting text becomes the save action; its view, common_tv_setting, is
        // wired to onClick in initListeners.
        titleBar.setSettingVisible(true);
        titleBar.setSettingTxt(R.string.save);
        // 防止键盘顶起内容布局
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService
                (Context.INPUT_METHOD_SERVICE);
        // Asks for the soft keyboard on the name field 500 ms later through
        // e_ThreadManager.postDelayed_Fun_C; any Throwable from the input method calls is caught
        // and dropped.
        e_ThreadManager.postDelayed_Fun_C(new Runnable() {
            @Override
            public void run() {
                try {
                    inputMethodManager.showSoftInput(nameEdit, 1);
                    inputMethodManager.showSoftInputFromInputMethod(nameEdit.getApplicationWindowToken(), 1);
                } catch (Throwable t) {

                }
            }
        }, 500);
    }

    private void initData() {

        Intent intent = getIntent();
        if (intent != null) {
            // A missing "id" extra falls back to -1, which puts the screen in add mode.
            bookmarkId = intent.getIntExtra("id", -1);
            name = intent.getStringExtra("name");
            url = intent.getStringExtra("url");
            if (!TextUtils.isEmpty(name)) {
                // The name is filled through a post on nameEdit, so NameFillRunnable runs later
                // from the view's queue and also moves the cursor to the end; the URL is set at
                // once.
                nameEdit.post(new NameFillRunnable(this));
            }
            if (!TextUtils.isEmpty(url)) {
                urlEdit.setText(url);
            }
        }
        addFavDelegate = new a_AddFavImpl();
        //初始化状态
        bookmarkToggle.setChecked(true);
        if (bookmarkId != -1) {
            bookmarkToggle.setEnabled(false);
            titleBar.setTitle(R.string.edit_url);
        }
        // The image has to be set by hand here because no listener is attached yet to react to
        // setChecked.
        bookmarkCheckbox.setImageResource(R.drawable.common_checkbox1_checked);
        boolean hasLogo = false;
        try {
            // The logo toggle starts checked only when SiteManager already reports a Site with
            // this name and URL; a SQLException is printed and leaves it unchecked.
            hasLogo = SiteManager.instance().isSiteExists(new Site(name, url));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (hasLogo) {
            addLogoToggle.setChecked(true);
            addLogoCheckbox.setImageResource(R.drawable.common_checkbox1_checked);
        } else {
            addLogoToggle.setChecked(false);
            addLogoCheckbox.setImageResource(R.drawable.common_checkbox1_unchecked);
        }
        // The shortcut state is stored in ConfigWrapper with the URL itself as the key, defaulting
        // to false; ShortcutCheckListener writes to the same key.
        boolean isShortCut = ConfigWrapper.getBoolean(url, false);
        if (isShortCut) {
            shortcutToggle.setChecked(true);
            shortcutCheckbox.setImageResource(R.drawable.common_checkbox1_checked);
        } else {
            shortcutToggle.setChecked(false);
            shortcutCheckbox.setImageResource(R.drawable.common_checkbox1_unchecked);
        }
    }

    private void initListeners() {
        clearNameButton.setOnClickListener(this);
        clearUrlButton.setOnClickListener(this);
        nameEdit.setOnFocusChangeListener(new NameFocusListener(this));
        nameEdit.addTextChangedListener(new NameTextWatcher(this));
        urlEdit.setOnFocusChangeListener(new UrlFocusListener(this));
        urlEdit.addTextChangedListener(new UrlTextWatcher(this));
        findViewById(R.id.common_tv_setting).setOnClickListener(this);
        bookmarkToggle.setOnCheckedChangeListener(new BookmarkCheckListener(this));
        addLogoToggle.setOnCheckedChangeListener(new AddLogoCheckListener(this));
        shortcutToggle.setOnCheckedChangeListener(new ShortcutCheckListener(this));
    }

    @Override
    public void onClick(View v) {
        // Handles the two clear buttons and the save action; any other id does nothing.
        switch (v.getId()) {
            case R.id.btn_clear_name:
                nameEdit.setText("");
                break;
            case R.id.btn_clear_url:
                urlEdit.setText("");
                break;
            case R.id.common_tv_setting: //保存
                // This runs before any validation, so the DEFAULT_BOOKMARK_HISTORY flag is set
                // even when the save is then rejected.
                c_BookmarkManager.setDefaultBookmarkHistory();
                String name = nameEdit.getText().toString();
                String url = urlEdit.getText().toString();
                // Catches fields left empty. Input made only of spaces passes this check and is
                // caught by the second check after normalising.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(url)) {
                    k_CustomToastUtils.instance().gotoShowToast(R.string.add_logo_empty_tip);
                    return;
                }
                // The name loses only its end spaces ("  a b " becomes "a b"); every space is removed
                // from the URL. The second check rejects input that was only spaces.
                name = name.trim();
                url = url.replace(" ", "");
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(url)) {
                    k_CustomToastUtils.instance().gotoShowToast(R.string.add_logo_empty_tip);
                    return;
                }
                // At least one action must be chosen. If none is, a different toast is shown and
                // the screen stays open.
                if (bookmarkToggle.isChecked() || addLogoToggle.isChecked() || shortcutToggle.isChecked()) {
                    if (bookmarkToggle.isChecked()) {
                        // 若为编辑已有书签，则更新
                        if (bookmarkId != -1) {
                            // Edit mode updates by id, so a changed URL replaces the old one in
                            // that same entry.
                            c_BookmarkManager.getInstance().updateBookmark(bookmarkId, name, url);
                        } else {
                            // 否则需要先判断是否已存在该书签
                            if (c_BookmarkManager.getInstance().containsUrl(url)) {
                                // In add mode an existing bookmark with the same URL is renamed
                                // instead of duplicated; if the lookup returns null, nothing is
                                // written.
                                a_BookmarkInfo info = c_BookmarkManager.getInstance().getBookmarkByUrl(url);
                                if (info != null) {
                                    c_BookmarkManager.getInstance().updateBookmark(info.id, name, url);
                                }
                            } else {
                                c_BookmarkManager.getInstance().addBookmark(name, url);
                            }
                        }
                    }
                    // Logo and shortcut run independently of the bookmark branch and use the
                    // normalised name and URL, not the values from the intent.
                    if (addLogoToggle.isChecked()) {
                        addFavDelegate.addLogo(name, url);
                    }
                    if (shortcutToggle.isChecked()) {
                        addFavDelegate.addShortcut(this, name, url);
                    }
                    // Set only when a save passes every check, just before the screen closes.
                    BookmarkActivity.needsRefresh = true;
                    finish();
                } else {
                    k_CustomToastUtils.instance().gotoShowToast(R.string.add_logo_checke_empty_tip);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, so every close, including the one after a save, uses these
        // slide animations.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slid_out_to_right);
    }

    /**
     * Puts the activity's original name into nameEdit and places the cursor after its last
     * character. It is posted only when name is non-empty, so name.length() is not reached with
     * null here.
     */
    static class NameFillRunnable implements Runnable {

        final EditBookmarkActivity activity;

        NameFillRunnable(EditBookmarkActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.nameEdit.setText(activity.name);
            activity.nameEdit.setSelection(activity.name.length());
        }
    }

    /**
     * Shows the name clear button on focus and hides it on blur, whatever the field contains.
     */
    static class NameFocusListener implements View.OnFocusChangeListener {

        final EditBookmarkActivity activity;

        NameFocusListener(EditBookmarkActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                activity.clearNameButton.setVisibility(View.VISIBLE);
            } else {
                activity.clearNameButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only afterTextChanged acts: empty text hides the name clear button and any other text shows
     * it.
     */
    static class NameTextWatcher implements TextWatcher {

        final EditBookmarkActivity activity;

        NameTextWatcher(EditBookmarkActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                activity.clearNameButton.setVisibility(View.GONE);
            } else {
                activity.clearNameButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Applies the same focus rule as NameFocusListener to the URL field's clear button.
     */
    static class UrlFocusListener implements View.OnFocusChangeListener {

        final EditBookmarkActivity activity;

        UrlFocusListener(EditBookmarkActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                activity.clearUrlButton.setVisibility(View.VISIBLE);
            } else {
                activity.clearUrlButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies the same empty-or-not rule as NameTextWatcher to the URL field's clear button.
     */
    static class UrlTextWatcher implements TextWatcher {

        final EditBookmarkActivity activity;

        UrlTextWatcher(EditBookmarkActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                activity.clearUrlButton.setVisibility(View.GONE);
            } else {
                activity.clearUrlButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each toggle change first hides the keyboard through gotoHideSoftInputFromWindow, then swaps
     * the checkbox image to match the new state.
     */
    static class BookmarkCheckListener implements CompoundButton.OnCheckedChangeListener {

        final EditBookmarkActivity activity;

        BookmarkCheckListener(EditBookmarkActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            activity.gotoHideSoftInputFromWindow();
            if (isChecked) {
                activity.bookmarkCheckbox.setImageResource(R.drawable.common_checkbox1_checked);
            } else {
                activity.bookmarkCheckbox.setImageResource(R.drawable.common_checkbox1_unchecked);
            }
        }
    }

    /**
     * Mirrors the logo toggle in its image. The logo itself is added only on save.
     */
    static class AddLogoCheckListener implements CompoundButton.OnCheckedChangeListener {

        final EditBookmarkActivity activity;

        AddLogoCheckListener(EditBookmarkActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            activity.gotoHideSoftInputFromWindow();
            if (isChecked) {
                activity.addLogoCheckbox.setImageResource(R.drawable.common_checkbox1_checked);
            } else {
                activity.addLogoCheckbox.setImageResource(R.drawable.common_checkbox1_unchecked);
            }
        }
    }

    /**
     * Checking this toggle writes true under the URL from the intent, not the edited URL, and
     * applies it at once, before any save. Unchecking changes only the image.
     */
    static class ShortcutCheckListener implements CompoundButton.OnCheckedChangeListener {

        final EditBookmarkActivity activity;

        ShortcutCheckListener(EditBookmarkActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            activity.gotoHideSoftInputFromWindow();
            if (isChecked) {
                activity.shortcutCheckbox.setImageResource(R.drawable.common_checkbox1_checked);
                ConfigWrapper.putBoolean(activity.url, true);
                ConfigWrapper.apply();
            } else {
                activity.shortcutCheckbox.setImageResource(R.drawable.common_checkbox1_unchecked);
            }
        }
    }

}
