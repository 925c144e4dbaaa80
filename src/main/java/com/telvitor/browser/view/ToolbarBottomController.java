/*
 * Drives the browser's bottom toolbar: it looks up the toolbar views in the given Activity,
 * forwards taps on backward, forward, home, menu, multi-window and close-window to the
 * IToolbarBottom listener, and updates the buttons' enabled state, icons and visibility. The
 * constructor must run initIDS before gotoSetOnClickListener, since the listeners attach to the
 * views that initIDS finds. Visibility changes go through show, hide, toggleToolbar and
 * hideToolbarWithAnimation, which keep toolbarVisible in step so isShown can report it. Navigation
 * state arrives through updateNavButtons, which also swaps the backward button for a close-window
 * button.
 */
package com.telvitor.browser.view;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvitor.browser.R;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.interfaces.IToolbarBottom;
import com.telvitor.browser.interfaces.ak_IViewShownListener;
import com.telvitor.browser.interfaces.z_IShowOrHideDelegate;
import com.telvitor.browser.env.a_AppEnv;
import com.telvitor.browser.settingcenter.SettingActivity;
import com.telvitor.browser.utils.d_ButtomTipBar;

public class ToolbarBottomController implements View.OnClickListener, z_IShowOrHideDelegate {


    private Activity activity;
    private IToolbarBottom toolbarListener;
    private ToolbarMenuView theToolbarMenuView;


    private RelativeLayout ID_rl_bottom_tip;

    private View ID_toolbar_bottom;

    private View ID_backward;

    private View ID_rl_backward;

    private View ID_forward;

    private View ID_rl_forward;

    private View ID_rl_home;

    private View ID_rl_menu;

    private ImageView ID_menu;

    private View ID_rl_multiwindow;
    private ImageView ID_iv_multi;

    private View ID_menu_done_view;

    private View ID_menu_shown;

    private View ID_rl_menu_done;

    private View ID_toolbar_dot;

    private View ID_close_window;
    private View ID_rl_close_window;

    private boolean pendingHide = false;
    /**
     * Set by each show or hide path and read by isShown; it reflects what this class last applied,
     * not View.isShown.
     */
    private boolean toolbarVisible = true;


    public ToolbarBottomController(Activity act, IToolbarBottom ma,
                                                ToolbarMenuView menu) {
        activity = act;
        toolbarListener = ma;
        theToolbarMenuView = menu;
        initIDS();
        gotoSetOnClickListener();
    }

    private void gotoSetOnClickListener() {
        ID_rl_backward.setOnClickListener(this);
        ID_rl_forward.setOnClickListener(this);
        ID_rl_menu.setOnClickListener(this);
        ID_rl_home.setOnClickListener(this);
        ID_rl_multiwindow.setOnClickListener(this);
        ID_rl_menu_done.setOnClickListener(this);
        ID_rl_close_window.setOnClickListener(this);
    }

    /**
     * Every view is found through the Activity except iv_multi, which is looked up inside
     * rl_multiwindow. Backward and forward start disabled until updateNavButtons runs, and
     * setPrivacyMode is called only after ID_iv_multi is assigned, since it sets that view's
     * background.
     */
    public void initIDS() {
        ID_toolbar_bottom = activity.findViewById(R.id.toolbar_bottom);
        ID_backward = activity.findViewById(R.id.backward);
        ID_rl_backward = activity.findViewById(R.id.rl_backward);
        ID_forward = activity.findViewById(R.id.forward);
        ID_rl_forward = activity.findViewById(R.id.rl_forward);
        ID_rl_home = activity.findViewById(R.id.rl_home);
        ID_rl_menu = activity.findViewById(R.id.rl_menu);
        ID_menu = (ImageView) activity.findViewById(R.id.menu);

        ID_rl_multiwindow = activity.findViewById(R.id.rl_multiwindow);
        ID_iv_multi = (ImageView) ID_rl_multiwindow
                .findViewById(R.id.iv_multi);

        ID_menu_done_view = activity.findViewById(R.id.menu_done_view);
        ID_menu_shown = activity.findViewById(R.id.menu_shown);
        ID_rl_menu_done = activity.findViewById(R.id.rl_menu_done);

        ID_toolbar_dot = activity.findViewById(R.id.toolbar_dot);
        ID_rl_bottom_tip = (RelativeLayout) activity
                .findViewById(R.id.rl_bottom_tip);
        ID_rl_close_window = activity.findViewById(R.id.rl_close_window);
        ID_close_window = activity.findViewById(R.id.close_window);

        ID_backward.setEnabled(false);
        ID_rl_backward.setEnabled(false);
        ID_forward.setEnabled(false);
        ID_rl_forward.setEnabled(false);

        setPrivacyMode(a_ConfigManager.getInstance().Get_PrivacyMode());

        // Keeps the menu button in step with the menu panel: while the panel is shown the done
        // view replaces the menu_shown view, and hiding the panel swaps them back.
        theToolbarMenuView
                .setShownListener(new ak_IViewShownListener() {

                    @Override
                    public void onViewShown() {
                        ID_menu_done_view.setVisibility(View.VISIBLE);
                        ID_menu_shown.setVisibility(View.GONE);
                    }

                    @Override
                    public void onViewHidden() {
                        ID_menu_done_view.setVisibility(View.GONE);
                        ID_menu_shown.setVisibility(View.VISIBLE);
                    }

                });
    }

    /**
     * Shows the dot on the toolbar while the config reports a download task in progress; a tap on
     * the menu button hides it again.
     */
    public void gotoSetVisibilityOfToolbarDot() {
        if (a_ConfigManager.getInstance().get_HAS_DOWNLOADING_TASK()) {
            ID_toolbar_dot.setVisibility(View.VISIBLE);
        } else {
            ID_toolbar_dot.setVisibility(View.GONE);
        }
    }

    // Shows the sliding-type tip bar unless it has already been shown
    private void showSlideGuide() {
        // a_AppEnv.hasShownSlideGuide is set to true once the bar is shown, so later backward or
        // forward taps skip it.
        if (!a_AppEnv.hasShownSlideGuide) {
            // Stores the flag that the browser reads into a_AppEnv.hasShownSlideGuide at its start.
            a_ConfigManager.getInstance().Get_isShowSlideGuide();
            d_ButtomTipBar.show(activity, ID_rl_bottom_tip, new d_ButtomTipBar.a_ButtomTipBar() {

                @Override
                public void onSettingClick(View v) {
                    // Opens SettingActivity with a custom action string and replaces the default
                    // activity transition with the right-to-left slide.
                    Intent intent = new Intent(activity,
                            SettingActivity.class);
                    intent.setAction("com.telvitor.browser.ACTION_EMPHASIZE_SLIDING");
                    activity.startActivity(intent);
                    activity.overridePendingTransition(
                            R.anim.slide_in_from_right,
                            R.anim.slide_out_to_left);
                }

                @Override
                public void onCloseClick(View v) {

                }
            }, activity.getResources().getString(
                    R.string.setting_sliding_type_tip), activity
                    .getResources().getString(R.string.setting));
            a_AppEnv.hasShownSlideGuide = true;
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Backward and forward show the slide guide before passing the tap on. rl_menu and
        // rl_menu_done both call onMenuClick; only rl_menu also hides the download dot and resets
        // the menu icon to its unpushed drawable.
        switch (id) {
            case R.id.rl_backward:
                showSlideGuide();
                toolbarListener.onBackwardClick();
                break;
            case R.id.rl_forward:
                showSlideGuide();
                toolbarListener.onForwardClick();
                break;
            case R.id.rl_home:
                toolbarListener.onHomeClick();
                break;
            case R.id.rl_menu:
                ID_toolbar_dot
                        .setVisibility(View.GONE);
                ID_menu
                        .setBackgroundResource(R.drawable.toolbar_menu_selector);
                toolbarListener.onMenuClick();
                break;
            case R.id.rl_multiwindow:
                toolbarListener.onMultiWindowClick();
                break;
            case R.id.rl_menu_done:
                toolbarListener.onMenuClick();
                break;
            case R.id.rl_close_window:
                toolbarListener.onCloseWindowClick();
                break;
            default:
                break;
        }
    }

    /**
     * Only ever brings the toolbar in, playing toolbar_bottom_out while making it visible; to hide
     * it a caller must use hide or hideToolbarWithAnimation.
     */
    @Override
    public void toggleToolbar() {
        ID_toolbar_bottom.startAnimation(AnimationUtils.loadAnimation(
                activity, R.anim.toolbar_bottom_out));
        ID_toolbar_bottom.setVisibility(View.VISIBLE);
        toolbarVisible = true;

    }

    @Override
    public void show() {
        ID_toolbar_bottom.setVisibility(View.VISIBLE);
        toolbarVisible = true;
    }

    /**
     * Hides at once, with no animation, and clears toolbarVisible immediately, unlike
     * hideToolbarWithAnimation.
     */
    @Override
    public void hide() {
        Log.e("DebugTag","测试9191-01:隐藏toolbar_botom");
        ID_toolbar_bottom.setVisibility(View.GONE);
        toolbarVisible = false;
    }

    /**
     * The view stays VISIBLE and toolbarVisible stays true until onAnimationEnd, so isShown
     * returns true while toolbar_bottom_in plays. The listener is attached after startAnimation
     * but still receives the end, because the animation only begins when the view is next drawn.
     */
    @Override
    public void hideToolbarWithAnimation() {
        Animation hideAnim = AnimationUtils.loadAnimation(
                activity, R.anim.toolbar_bottom_in);
        ID_toolbar_bottom.startAnimation(hideAnim);

        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.e("DebugTag","测试9191-02:隐藏toolbar_botom");
                ID_toolbar_bottom.setVisibility(View.GONE);
                toolbarVisible = false;
            }
        });
    }

    @Override
    public boolean isShown() {
        return toolbarVisible;
    }

    public void release() {
    }

    public void refresh() {
    }

    /**
     * Picks the multi-window icon: the privacy variant when the flag is true, the normal selector
     * otherwise.
     */
    public void setPrivacyMode(boolean FALG) {
        if (FALG) {
            ID_iv_multi
                    .setBackgroundResource(R.drawable.toolbar_multiwindow_privacy_selector);
        } else {
            ID_iv_multi
                    .setBackgroundResource(R.drawable.toolbar_multiwindow_selector);
        }
    }

    /**
     * Swaps the menu icon between its pushed and normal selectors; a tap on rl_menu also forces
     * the normal one.
     */
    public void setMenuPushed(boolean FALG) {
        if (FALG) {
            ID_menu
                    .setBackgroundResource(R.drawable.toolbar_menu_push_selector);
        } else {
            ID_menu.setBackgroundResource(R.drawable.toolbar_menu_selector);
        }
    }

    /**
     * canBackward sets the forward button's enabled state in both branches. The backward button is
     * enabled whenever canForward is false, and otherwise only when isLastSite is true.
     * Close-window replaces backward only when canForward, isLastTabofBottomController and
     * isLastSite are all false. Example: (false, true, false, false) enables both buttons and
     * shows close-window in backward's place; (true, false, true, false) enables backward,
     * disables forward and keeps backward visible.
     */
    public void updateNavButtons(boolean canForward, boolean canBackward,
                                 boolean isLastSite, boolean isLastTabofBottomController) {
        if (canForward) {
            setCloseWindowMode(false);
            if (isLastSite) {
                ID_backward.setEnabled(true);
                ID_rl_backward.setEnabled(true);
            } else {
                ID_backward.setEnabled(false);
                ID_rl_backward.setEnabled(false);
            }

            if (canBackward) {
                ID_forward.setEnabled(true);
                ID_rl_forward.setEnabled(true);
            } else {
                ID_forward.setEnabled(false);
                ID_rl_forward.setEnabled(false);
            }

        } else {
            ID_backward.setEnabled(true);
            ID_rl_backward.setEnabled(true);
            if (canBackward) {
                ID_forward.setEnabled(true);
                ID_rl_forward.setEnabled(true);
            } else {
                ID_forward.setEnabled(false);
                ID_rl_forward.setEnabled(false);
            }

            if (isLastTabofBottomController) {
                setCloseWindowMode(false);
            } else if (isLastSite) {
                setCloseWindowMode(false);
            } else {
                setCloseWindowMode(true);
            }
        }

    }

    /**
     * Backward and close-window share one slot: exactly one of them is VISIBLE and the other GONE,
     * while backward's enabled state is left as it was.
     */
    private void setCloseWindowMode(boolean isClose) {
        if (isClose) {
            ID_rl_close_window.setVisibility(View.VISIBLE);
            ID_rl_backward.setVisibility(View.GONE);
        } else {
            ID_rl_close_window.setVisibility(View.GONE);
            ID_rl_backward.setVisibility(View.VISIBLE);
        }

    }
}
