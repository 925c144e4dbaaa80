/*
 * Drives the back and forward swipe gesture with two arrow images that start just off-screen on
 * each side, follow the finger during a slide, and on release either animate away to cancel or
 * animate through and then tell TabViewManager to go back or forward. A slide runs onSlideStart,
 * which records downX and hides the floating window, then repeated onSlideBack or onSlideForward
 * calls, then onSlideEnd, which picks a settle rule from the stored gesture setting and shows the
 * floating window again. Only one arrow can appear per slide, because each slide method first
 * checks that the other arrow is not shown. After a completed navigation, a bottom tip that links
 * to the sliding settings is shown once.
 */
package com.telvitor.browser.impl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvitor.browser.R;
import com.telvitor.browser.manager.TabViewManager;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.interfaces.aa_ISlideDelegate;
import com.telvitor.browser.interfaces.ab_ISuspensionWindow;
import com.telvitor.browser.env.a_AppEnv;
import com.telvitor.browser.settingcenter.SettingActivity;
import com.telvitor.browser.utils.d_ButtomTipBar;

/**
 * 左右滑动逻辑
 */
public class h_SlideDelegateImpl implements aa_ISlideDelegate {

    private ImageView backArrow;
    private ImageView forwardArrow;
    private RelativeLayout bottomTipBar;
    private Activity activity;
    /**
     * May stay null if setSuspensionWindow is never called; every use checks for null first.
     */
    private ab_ISuspensionWindow suspensionWindow;

    public h_SlideDelegateImpl(Activity activity) {
        this.activity = activity;
        // The activity's layout must already hold iv_arrow_back, iv_arrow_forward and
        // rl_bottom_tip, since the views are looked up once here and used without further checks.
        backArrow = activity.findViewById(R.id.iv_arrow_back);
        forwardArrow = activity.findViewById(R.id.iv_arrow_forward);
        backArrow.setVisibility(View.GONE);
        forwardArrow.setVisibility(View.GONE);
        bottomTipBar = activity.findViewById(R.id.rl_bottom_tip);

        // The arrows are measured by hand because they have not been laid out yet, and their
        // measured width could otherwise still be 0, leaving the off-screen offsets below too
        // small to hide them.
        measureView(backArrow);
        measureView(forwardArrow);

        // The back arrow sits its own width left of the screen and the forward arrow its width
        // past the right edge, for example at 1080 + 60 on a 1080 px screen with a 60 px arrow.
        backArrow.setTranslationX(-backArrow.getMeasuredWidth());
        forwardArrow.setTranslationX(a_AppEnv.widthPixels + forwardArrow.getMeasuredWidth());
    }

    @Override
    public void onSlideBack(float translateX) {
        // 如果向前箭头没显示，显示向后箭头
        if (!forwardArrow.isShown()) {
            backArrow.setVisibility(View.VISIBLE);
            // The arrow moves in by the drag distance: with a 60 px arrow, translateX 40 gives
            // -20, so two thirds of it show, and at 60 it sits fully inside the left edge.
            backArrow.setTranslationX(-backArrow.getMeasuredWidth() + translateX);
        }
    }

    @Override
    public void onSlideForward(float translateX) {
        if (!backArrow.isShown()) {
            // Mirror of onSlideBack: the arrow's left edge follows widthPixels - translateX, so
            // a 100 px drag on a 1080 px screen puts it at 980.
            forwardArrow.setVisibility(View.VISIBLE);
            forwardArrow.setTranslationX(a_AppEnv.widthPixels - translateX);
        }
    }

    // 开始滑动时的位置
    private float downX;

    @Override
    public void onSlideStart(float x, float y) {
        // downX is the reference point that both settle rules in onSlideEnd measure against.
        downX = x;

        // 左右滑动时要收起悬浮窗
        if (suspensionWindow != null) {
            suspensionWindow.hide();
        }
    }

    @Override
    public void onSlideEnd(float x, float y) {
        // Value 1 settles by how close the finger ends to the screen edges (handleSlideMode), and
        // 2 by drag distance from downX (settleSlide). Any other value starts no animation here
        // and leaves the arrows where they are.
        int gesture = a_ConfigManager.getInstance().GET_SLIDING_BACK_FORWARD();
        if (gesture == 1) {
            handleSlideMode(x);
        } else if (gesture == 2) {// 上一页 下一页
            settleSlide(x);
        }

        // 滑动结束要取消悬浮窗收起状态
        if (suspensionWindow != null) {
            // show must pair with the hide in onSlideStart, or the floating window stays
            // collapsed after the gesture.
            suspensionWindow.show();
        }
    }

    public void setSuspensionWindow(ab_ISuspensionWindow suspensionWindow) {
        this.suspensionWindow = suspensionWindow;
    }


    // 切换到前一个web
    private void animateForwardNavigate(float x) {
        // The duration scales with the release position, so releasing at x = 540 on a 1080 px
        // screen gives 200 ms, and x at or below 0 falls back to 100 ms.
        long duration = (long) (400 * x / a_AppEnv.widthPixels);
        if (duration <= 0)
            duration = 100;
        // Navigation runs only once the arrow has slid off the left edge. The listener then parks
        // the arrow at widthPixels, hides it, records that a slide was used and clears the
        // ad-toast flag.
        forwardArrow.animate().translationX(-forwardArrow.getMeasuredWidth()).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                forwardArrow.setTranslationX(a_AppEnv.widthPixels);
                forwardArrow.setVisibility(View.GONE);
                TabViewManager.instance().goForward();
                showSlideGuide();
                a_ConfigManager.getInstance().Set_GobackOrGoForward();// 判断用户是否进行了滑动操作
                a_ConfigManager.getInstance().set_Is_Ad_Toast(false);
            }
        });
    }

    // 切换前一个web取消
    private void animateForwardCancel(float x) {
        // The time scales with the distance still left to the right edge, so x = 810 on a 1080 px
        // screen gives 100 ms, and a release at or past the edge gives 0, which is raised to 100
        // ms.
        long duration = (long) (400 * (a_AppEnv.widthPixels - x) / a_AppEnv.widthPixels);
        if (duration <= 0)
            duration = 100;
        forwardArrow.animate().translationX(a_AppEnv.widthPixels + forwardArrow.getMeasuredWidth()).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                forwardArrow.setTranslationX(a_AppEnv.widthPixels);
                forwardArrow.setVisibility(View.GONE);
            }
        });
    }

    // 切换到后一个web
    private void animateBackNavigate(float x) {
        // Uses the same formula as animateForwardCancel, so a back swipe released further right
        // finishes sooner: x = 270 on a 1080 px screen gives 300 ms.
        long duration = (long) (400 * (a_AppEnv.widthPixels - x) / a_AppEnv.widthPixels);
        if (duration <= 0)
            duration = 100;
        // The arrow moves right to plus its own width before going back, then is parked at minus
        // its width and hidden, so the next slide starts from the constructor's position.
        backArrow.animate().translationX(backArrow.getMeasuredWidth()).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                backArrow.setTranslationX(-backArrow.getMeasuredWidth());
                backArrow.setVisibility(View.GONE);
                TabViewManager.instance().onBackPressed();
                showSlideGuide();
                a_ConfigManager.getInstance().Set_GobackOrGoForward();// 判断用户是否进行了滑动操作
                a_ConfigManager.getInstance().set_Is_Ad_Toast(false);
            }
        });
    }


    // 后一个页面取消滑动
    private void animateBackCancel(float x) {
        // Here the ratio is taken against the arrow width, not the screen: x = 30 with a 60 px
        // arrow gives 200 ms.
        long duration = (long) (400 * x / backArrow.getMeasuredWidth());
        if (duration <= 0)
            duration = 100;
        backArrow.animate().translationX(-backArrow.getMeasuredWidth()).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                backArrow.setTranslationX(-backArrow.getMeasuredWidth());
                backArrow.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 结算滑动效果
     */
    private void settleSlide(float x) {
        if (backArrow.isShown()) {// 前一页
            // Only a rightward drag longer than slideThreshold goes back. For example, with a
            // threshold of 100 and downX of 10, x = 150 moves 140 and navigates, while x = 90
            // cancels.
            if (x <= downX || x - downX <= a_AppEnv.slideThreshold) {
                animateBackCancel(x);
            } else {
                animateBackNavigate(x);
            }
        } else if (forwardArrow.isShown()) {// 后一页
            // Mirrors the back case, so only a leftward drag of more than slideThreshold goes
            // forward.
            if (x >= downX || downX - x <= a_AppEnv.slideThreshold) {
                animateForwardCancel(x);
            } else {
                animateForwardNavigate(x);
            }
        }
    }


    /**
     * 处理结束滑动逻辑
     */
    private void handleSlideMode(float x) {
        // A slide counts here only if it began within edgeWidth of the left or right edge. A slide
        // that started elsewhere ends with no animation from this method.
        if (downX < a_AppEnv.edgeWidth) {// 从左边滑动
            if (backArrow.isShown()) {
                // In this mode the release x itself is compared with the threshold: with a
                // threshold of 100, releasing at x = 80 cancels and x = 300 goes back.
                if (x < a_AppEnv.slideThreshold) {
                    animateBackCancel(x);
                } else {
                    animateBackNavigate(x);
                }
            }
        } else if (a_AppEnv.widthPixels - downX < a_AppEnv.edgeWidth) {
            if (forwardArrow.isShown()) {
                // Uses the finger's distance from the right edge: on a 1080 px screen with a
                // threshold of 100, releasing at 1000 (80 away) cancels.
                if (a_AppEnv.widthPixels - x < a_AppEnv.slideThreshold) {
                    animateForwardCancel(x);
                } else {
                    animateForwardNavigate(x);
                }
            }
        }
    }


    private void measureView(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // With a parent spec of 0 (UNSPECIFIED), a WRAP_CONTENT or MATCH_PARENT width gives an
        // unconstrained measure, while a fixed layout width is measured exactly.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
        int lpHeight = params.height;
        int childHeightSpec;
        // A positive layout height is measured exactly, while 0, WRAP_CONTENT or MATCH_PARENT fall
        // through to UNSPECIFIED.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public void resetArrows() {
        // Runs 600 ms later through e_ThreadManager and hides both arrows. The forward arrow goes
        // to widthPixels rather than the constructor's spot one arrow width further right.
        e_ThreadManager.postDelayed_Fun_C(new Runnable() {
            @Override
            public void run() {
                forwardArrow.setTranslationX(a_AppEnv.widthPixels);
                forwardArrow.setVisibility(View.GONE);
                backArrow.setTranslationX(-backArrow.getMeasuredWidth());
                backArrow.setVisibility(View.GONE);
            }
        }, 600);
    }


    private void showSlideGuide() {
        // The static flag, read from the stored one when the browser starts, limits the tip to
        // once; Get_isShowSlideGuide stores it.
        if (!a_AppEnv.hasShownSlideGuide) {
            a_ConfigManager.getInstance().Get_isShowSlideGuide();
            d_ButtomTipBar.show(activity, bottomTipBar, new d_ButtomTipBar.a_ButtomTipBar() {
                @Override
                public void onCloseClick(View view) {
                }

                @Override
                public void onSettingClick(View view) {
                    Intent intent = new Intent(activity, SettingActivity.class);
                    intent.setAction("com.telvitor.browser.ACTION_EMPHASIZE_SLIDING");
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                }
            }, activity.getResources().getString(R.string.setting_sliding_type_tip),
                    activity.getResources().getString(R.string.setting));
            // The flag is set after the tip is shown, so later navigations skip it for as long as
            // the static field holds true.
            a_AppEnv.hasShownSlideGuide = true;
        }
    }
}
