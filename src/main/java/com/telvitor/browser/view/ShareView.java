/*
 * Shows a share menu that slides up over a dimmed background and, when an entry is tapped, plays
 * the hide animation first and only then passes the choice on to an IShareDelegate. Each tap
 * builds a small action object, and setAnimationListenerFun starts the slide-out and fade-out
 * animations. The fade-out's listener sets this view GONE, resets theFlag and runs the action.
 * theFlag is shared between that listener and the background-tap handler. If setShareDelegate was
 * never called, every action does nothing.
 */
package com.telvitor.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.manager.TabViewManager;
import com.telvitor.browser.interfaces.IShareDelegate;
import com.telvitor.browser.utils.k_CustomToastUtils;

public class ShareView extends RelativeLayout implements View.OnClickListener,
		View.OnTouchListener {

	private TextView ID_kk_share_system;

	private TextView ID_share_facebook;
	private TextView ID_share_twitter;
	private TextView ID_share_whatsapp;
	private TextView ID_share_wechat;
	private TextView ID_share_qq;
	private TextView ID_share_email;
	private TextView ID_share_message;
	private TextView ID_copy_link;
	private View ID_menu_area;
	private View ID_menu_background;

	// true while a hide animation is running
	private boolean theFlag = false;

	/**
	 * Null until setShareDelegate is called. Actions read it when they execute, not when they are
	 * built, so a delegate set after the tap but before the animation ends is still used.
	 */
	private IShareDelegate theShareDelegate;

	public ShareView(Context context) {
		this(context, null);
	}

	public ShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initIDS();
	}

	private void initIDS() {
		// Passing this as the root attaches the layout's children directly to this view, so the
		// findViewById calls below search the inflated view_share layout.
		LayoutInflater.from(getContext()).inflate(R.layout.view_share, this);

		ID_menu_area = findViewById(R.id.menu_area);
		ID_menu_background = findViewById(R.id.menu_background);
		// Tapping the dimmed background dismisses the menu without running any action.
		ID_menu_background.setOnClickListener(this);

		// 分享到facebook
		ID_share_facebook = (TextView) findViewById(R.id.share_facebook);
		ID_share_facebook.setOnClickListener(this);
		// 分享到twitter
		ID_share_twitter = (TextView) findViewById(R.id.share_twitter);
		ID_share_twitter.setOnClickListener(this);
		// 分享到whatsapp
		ID_share_whatsapp = (TextView) findViewById(R.id.share_whatsapp);
		ID_share_whatsapp.setOnClickListener(this);
		// 分享到wechat
		ID_share_wechat = (TextView) findViewById(R.id.share_wechat);
		ID_share_wechat.setOnClickListener(this);
		// 分享到qq
		ID_share_qq = (TextView) findViewById(R.id.share_qq);
		ID_share_qq.setOnClickListener(this);
		// 分享到email
		ID_share_email = (TextView) findViewById(R.id.share_email);
		ID_share_email.setOnClickListener(this);
		// 分享到message
		ID_share_message = (TextView) findViewById(R.id.share_message);
		ID_share_message.setOnClickListener(this);
		// 复制链接
		ID_copy_link = (TextView) findViewById(R.id.copy_link);
		ID_copy_link.setOnClickListener(this);
		// 系统分享
		ID_kk_share_system = (TextView) findViewById(R.id.kk_share_system);
		ID_kk_share_system.setOnClickListener(this);

		// The listener returns false, so touches on this area are never consumed and fall through
		// to normal handling.
		findViewById(R.id.menu_touch).setOnTouchListener(this);
	}

	public void setShareDelegate(IShareDelegate delegate) {
		theShareDelegate = delegate;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_facebook:
			gotoSetAnimationListener(new FacebookShareAction(this));
			break;

		case R.id.share_twitter:
			gotoSetAnimationListener(new TwitterShareAction(this));
			break;

		case R.id.share_whatsapp:
			gotoSetAnimationListener(new WhatsappShareAction(this));
			break;

		case R.id.share_wechat:
			gotoSetAnimationListener(new WeChatShareAction(this));
			break;

		case R.id.share_qq:
			gotoSetAnimationListener(new QQShareAction(this));
			break;

		case R.id.share_email:
			gotoSetAnimationListener(new EmailShareAction(this));
			break;

		case R.id.share_message:
			gotoSetAnimationListener(new MessageShareAction(this));
			break;

		case R.id.copy_link:
			// The toast appears as soon as the entry is tapped, while the copy itself runs only
			// after the hide animation ends.
			k_CustomToastUtils.instance().gotoShowToast(R.string.copy_link);
			gotoSetAnimationListener(new CopyLinkAction(this));
			break;

		case R.id.kk_share_system:
			gotoSetAnimationListener(new SystemShareAction(this));
			break;

		case R.id.menu_background:
			// theFlag is true from the start of a hide animation until its end, so repeated
			// background taps during that time do not start another hide.
			if (theFlag == false && ID_menu_background.isShown()) {
				gotoHide();
			}
			break;
		}
	}

	private void setAnimationListenerFun(Animation.AnimationListener animationListener) {
		ID_menu_area.startAnimation(AnimationUtils.loadAnimation(
				getContext(), R.anim.slide_out_to_bottom));

		Animation aa = AnimationUtils.loadAnimation(getContext(),
				R.anim.alpha_menu_out);
		// The 200 ms set here replaces whatever duration the alpha_menu_out resource declares.
		aa.setDuration(200L);
		ID_menu_background.startAnimation(aa);

		// The listener is attached only to the background fade, so that 200 ms fade decides when
		// the view goes GONE and the action runs, not the menu's slide.
		aa.setAnimationListener(animationListener);
	}

	public void gotoHide() {
		setAnimationListenerFun(new CLS_AnimListener(this));
	}

	/**
	 * Unlike the background tap, this path does not check theFlag, so each tap starts a hide with
	 * its own action.
	 */
	public void gotoSetAnimationListener(INTERFACE_ABC001 actionObj) {

		setAnimationListenerFun(new CLS_AnimListener(this, actionObj));
	}

	public void showMenu() {
		ID_menu_area.startAnimation(AnimationUtils.loadAnimation(
				getContext(), R.anim.slide_in_from_bottom));

		ID_menu_background.startAnimation(AnimationUtils.loadAnimation(
				getContext(), R.anim.alpha_menu_in));

		// On the home page, the copy-link entry is made INVISIBLE, which keeps its space in the
		// layout, and its click listener is removed. Both are restored on every other show.
		if (TabViewManager.instance().isHomeShowing()) {
			ID_copy_link.setVisibility(INVISIBLE);
			ID_copy_link.setOnClickListener(null);
		} else {
			ID_copy_link.setVisibility(VISIBLE);
			ID_copy_link.setOnClickListener(this);
		}

		// Set after the animations start. The hide listener's onAnimationEnd is what sets the view
		// back to GONE.
		setVisibility(View.VISIBLE);
	}

	public void onMenuShown() {
	}

	public void onMenuHidden() {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	// Hides the view when the hide animation ends, then runs the pending action
	private class CLS_AnimListener implements Animation.AnimationListener {

		private INTERFACE_ABC001 action;

		/**
		 * Used by gotoHide. action stays null, so the end of the animation only hides the view.
		 */
		public CLS_AnimListener(ShareView a) {
		}

		public CLS_AnimListener(ShareView a, INTERFACE_ABC001 b) {
			action = b;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The view is hidden and the flag reset before the action runs, so the delegate is
			// called with the menu already gone.
			setVisibility(View.GONE);
			theFlag = false;

			if (action != null) {
				action.execute();
			}
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {
		}

		@Override
		public void onAnimationStart(Animation arg0) {
			theFlag = true;
		}
	}

	/**
	 * A deferred step that CLS_AnimListener runs at most once, when the hide animation ends.
	 */
	private interface INTERFACE_ABC001 {
		void execute();
	}

	/**
	 * Each action class ignores its ShareView argument and reaches theShareDelegate through the
	 * enclosing instance. It forwards to exactly one delegate method and skips the call when no
	 * delegate is set.
	 */
	class FacebookShareAction implements INTERFACE_ABC001 {

		public FacebookShareAction(ShareView a) {
		}

		public void execute() {
			if (theShareDelegate != null) {
				theShareDelegate.gotoShareToFacebook();
			}
		}
	}

	class TwitterShareAction implements INTERFACE_ABC001 {

		public TwitterShareAction(ShareView a) {
		}

		public void execute() {
			if (theShareDelegate != null) {
				theShareDelegate.gotoShareToTwitter();
			}
		}
	}

	class WhatsappShareAction implements INTERFACE_ABC001 {

		public WhatsappShareAction(ShareView a) {
		}

		public void execute() {
			if (theShareDelegate != null) {
				theShareDelegate.gotoShareToWhatsapp();
			}
		}
	}

	class WeChatShareAction implements INTERFACE_ABC001 {

		public WeChatShareAction(ShareView a) {
		}

		public void execute() {
			if (theShareDelegate != null) {
				theShareDelegate.gotoShareToWeChat_Xing();
			}
		}
	}

	class QQShareAction implements INTERFACE_ABC001 {

		public QQShareAction(ShareView a) {
		}

		public void execute() {
			if (theShareDelegate != null) {
				theShareDelegate.gotoShareToQQ_Xing();
			}
		}
	}

	class EmailShareAction implements INTERFACE_ABC001 {

		public EmailShareAction(ShareView a) {
		}

		public void execute() {
			if (theShareDelegate != null) {
				theShareDelegate.gotoShareToEmail();
			}
		}
	}

	class MessageShareAction implements INTERFACE_ABC001 {

		public MessageShareAction(ShareView a) {
		}

		public void execute() {
			if (theShareDelegate != null) {
				theShareDelegate.gotoShareToSMS();
			}
		}
	}

	/**
	 * Paired with the toast already shown in onClick. The copy itself is left to the delegate.
	 */
	class CopyLinkAction implements INTERFACE_ABC001 {

		public CopyLinkAction(ShareView a) {
		}

		public void execute() {
			if (theShareDelegate != null) {
				theShareDelegate.gotoCopyLink();
			}
		}
	}

	/**
	 * Backs the kk_share_system entry, which is handled in onClick the same way as the other share
	 * targets.
	 */
	class SystemShareAction implements INTERFACE_ABC001 {

		public SystemShareAction(ShareView a) {
		}

		public void execute() {
			if (theShareDelegate != null) {
				theShareDelegate.gotoShareToSystem();
			}
		}
	}
}
