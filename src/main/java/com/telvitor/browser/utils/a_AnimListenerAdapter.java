package com.telvitor.browser.utils;

import android.view.animation.Animation;

/** Empty AnimationListener; subclasses override only what they need. */
public class a_AnimListenerAdapter implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
