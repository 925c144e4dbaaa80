/*
 * Plays the overlay animation that swaps a day icon and a night icon when the display mode
 * changes. bindViews must run first, since it inflates the overlay from a ViewStub and fills the
 * three view fields that both play methods use. Each play method shows the overlay and both icons,
 * then starts one enter and one exit animation. When the enter animation ends, the overlay is
 * hidden and the a_NightModeAnimation callback is told in two steps: first that the overlay is
 * hidden, and then, from a runnable posted through e_ThreadManager, that the animation is
 * finished.
 */
package com.telvitor.browser.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.telvitor.browser.R;
import com.telvitor.browser.manager.e_ThreadManager;

/**
 * @description 日间/夜间切换动画
 * 
 */
public class e_NightModeAnimation {

	/** 切换动画背景层 */
	private View mNightModelayout;
	/** 日间icon */
	private ImageView mDayIconIv;
	/** 夜间icon */
	private ImageView mNightIconIv;
	/** 持有宿主activity对象 */
	private Activity activity;
	
	public e_NightModeAnimation(Activity activity, View macaronLayout) {
		this.activity = activity;
	}
	/**
	 * 控件绑定
	 */
	public void bindViews() {
		// Inflating the stub replaces it in the hierarchy. Calling either play method before this
		// leaves mNightModelayout null and throws.
		mNightModelayout = ((ViewStub) activity
				.findViewById(R.id.xmode_night_layout)).inflate();
		mDayIconIv = (ImageView) mNightModelayout
				.findViewById(R.id.iv_xmode_day);
		mNightIconIv = (ImageView) mNightModelayout
				.findViewById(R.id.iv_xmode_night);
	}
	/**
	 * 调用切换动画
	 */
	public void playNightIn(final a_NightModeAnimation callback) {

		// Both animations are loaded again on every call, so each run gets fresh instances with
		// their own listeners.
		Animation nightAnim = AnimationUtils.loadAnimation(activity
				.getApplicationContext(), R.anim.xmode_night_in);
		final Animation dayAnim = AnimationUtils.loadAnimation(activity
				.getApplicationContext(), R.anim.xmode_night_out);
		mNightModelayout.setVisibility(View.VISIBLE);
		mDayIconIv.setVisibility(View.VISIBLE);
		mNightIconIv.setVisibility(View.VISIBLE);
		// Listeners are attached after startAnimation. This still works because
		// View.startAnimation only schedules the animation to begin on the next draw pass.
		mDayIconIv.startAnimation(dayAnim);
		mNightIconIv.startAnimation(nightAnim);
		nightAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			// The overlay is hidden only when the enter animation ends, so its duration sets how
			// long the overlay stays on screen.
			@Override
			public void onAnimationEnd(Animation animation) {
				mNightIconIv.setVisibility(View.GONE);
				mNightModelayout.setVisibility(View.GONE);
				callback.onAnimationHidden();
				Runnable runnable = new Runnable() {

					@Override
					public void run() {
						callback.onAnimationFinished();
						mDayIconIv.clearAnimation();
						mNightIconIv.clearAnimation();
					}
				};
				// onAnimationFinished and clearAnimation run later through this post with a delay
				// of 0, not inside the listener itself, and always after onAnimationHidden.
				e_ThreadManager.postDelayed_Fun_C(runnable, 0);
			}
		});
		dayAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mDayIconIv.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * This mirrors playNightIn with the roles swapped. The day icon plays xmode_night_in and the
	 * night icon plays xmode_night_out, so the icon that was hidden before now animates in.
	 */
	public void playDayIn(final a_NightModeAnimation callback) {
		Animation nightAnim = AnimationUtils.loadAnimation(activity
				.getApplicationContext(), R.anim.xmode_night_in);
		final Animation dayAnim = AnimationUtils.loadAnimation(activity
				.getApplicationContext(), R.anim.xmode_night_out);
		mNightModelayout.setVisibility(View.VISIBLE);
		mDayIconIv.setVisibility(View.VISIBLE);
		mNightIconIv.setVisibility(View.VISIBLE);
		mDayIconIv.startAnimation(nightAnim);
		mNightIconIv.startAnimation(dayAnim);
		nightAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			// This listener belongs to xmode_night_in, which here runs on the day icon. So the day
			// icon and the overlay are hidden together when it ends.
			@Override
			public void onAnimationEnd(Animation animation) {
				mDayIconIv.setVisibility(View.GONE);
				mNightModelayout.setVisibility(View.GONE);
				callback.onAnimationHidden();
				Runnable runnable = new Runnable() {

					@Override
					public void run() {
						callback.onAnimationFinished();
						mDayIconIv.clearAnimation();
						mNightIconIv.clearAnimation();
					}
				};
				e_ThreadManager.postDelayed_Fun_C(runnable, 0);
			}
		});
		dayAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mNightIconIv.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * @description 动画相关回调
	 * 
	 */
	public interface a_NightModeAnimation {
		/**
		 * This is called first, once the overlay and the entering icon are gone.
		 */
		public void onAnimationHidden();

		/**
		 * This is called after onAnimationHidden, from the posted runnable. The icons' animations
		 * are cleared right after it returns.
		 */
		public void onAnimationFinished();
	}
}
