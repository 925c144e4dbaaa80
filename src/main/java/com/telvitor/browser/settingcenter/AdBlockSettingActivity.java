/*
 * Settings screen for ad blocking. It reads the current switch states and the blocked-ad count
 * from a_ConfigManager, then keeps the two SwitchButtons, their row layouts and the stored
 * settings in step. Tapping a row only flips its switch, and the onCheckedChanged call that
 * follows is what saves the value and shows or hides the tips row. A share icon opens a share
 * dialog quoting the blocked count, and a job posted at start prepares the share image.
 */
package com.telvitor.browser.settingcenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.telvitor.browser.R;
import com.telvitor.browser.base.WheatBaseActivity;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.utils.BitmapUtils;
import com.telvitor.browser.video.share.b_CustomShareDialog;
import com.telvitor.browser.view.switchbutton.SwitchButton;

public class AdBlockSettingActivity extends WheatBaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener
{

	private View						ID_adblock_share_iv;

	private SwitchButton				ID_sb_ad_block_switch;
	private SwitchButton				ID_sb_ad_block_tips_switch;
	private View						ID_ad_block_layout;

	private View						ID_ad_block_tips_layout;

	private int							theAdBlockedCount;

	private Activity					mActivity;

	class ShareImageRunnable implements Runnable {

		final AdBlockSettingActivity	mThis;

		ShareImageRunnable(AdBlockSettingActivity ac)
		{
			mThis = ac;
		}

		@Override
		public void run()
		{
			BitmapUtils.decodeAndCompressShareImg(mThis, R.drawable.adblock_share_img, false);
		}

	}

	class listenter_ShareAdBlock implements View.OnClickListener {

		final AdBlockSettingActivity	mThis;

		listenter_ShareAdBlock(AdBlockSettingActivity pac)
		{
			mThis = pac;
		}

		@Override
		public void onClick(View v)
		{
			// Uses the count read once in initIDS, so ads blocked while the screen is open are not
			// reflected until the activity is recreated.
			String content = String.format(
					mThis.getResources().getString(R.string.ad_block_share_content),
					mThis.theAdBlockedCount);
			new b_CustomShareDialog(mActivity, content + "--", mThis.getResources()
					.getString(R.string.mc_domain), 4).show();
		}

	}

	private void gotoSetOnClickListener()
	{
		ID_adblock_share_iv.setOnClickListener(new listenter_ShareAdBlock(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adblock_setting);
		mActivity = this;
		// initIDS must run before the two listener methods, because they call methods on the views
		// it looks up. The share image job is posted first and does not use those views.
		gotoThreadPost();
		initIDS();
		gotoListenter();
		gotoSetOnClickListener();
	}

	private void gotoThreadPost()
	{
		e_ThreadManager.post_Fun_A(new ShareImageRunnable(this));
	}

	private void gotoListenter()
	{
		ID_sb_ad_block_switch.setOnCheckedChangeListener(this);
		ID_sb_ad_block_tips_switch.setOnCheckedChangeListener(this);
		ID_ad_block_layout.setOnClickListener(this);
		ID_ad_block_tips_layout.setOnClickListener(this);
	}

	private void initIDS()
	{
		ID_adblock_share_iv = findViewById(R.id.adblock_share_iv);
		theAdBlockedCount = a_ConfigManager.getInstance().get_Ad_Blocked_Count();
		ID_sb_ad_block_switch = (SwitchButton) findViewById(R.id.sb_ad_block_switch);
		ID_ad_block_layout = findViewById(R.id.ad_block_layout);
		ID_sb_ad_block_tips_switch = (SwitchButton) findViewById(R.id.sb_ad_block_tips_switch);
		ID_ad_block_tips_layout = findViewById(R.id.ad_block_tips_layout);
		boolean isEnableAdBlock = a_ConfigManager.getInstance().is_EnableAdBlock();
		// States are restored before gotoListenter attaches the listeners, so setting them here
		// does not write back to a_ConfigManager.
		ID_sb_ad_block_switch.setChecked(isEnableAdBlock);
		// The tips row is visible only while ad blocking is on.
		ID_ad_block_tips_layout.setVisibility(isEnableAdBlock ? View.VISIBLE : View.GONE);
		ID_sb_ad_block_tips_switch.setChecked(a_ConfigManager.getInstance()
				.get_ENABLE_AD_BLOCK_TIP());
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		switch (buttonView.getId())
		{
		case R.id.sb_ad_block_switch:
		{
			ID_ad_block_tips_layout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			// Tapping the switch and tapping its row both end up here, so this is where the
			// setting is saved.
			a_ConfigManager.getInstance().Set_ENABLE_AD_BLOCK(isChecked);
			break;
		}
		case R.id.sb_ad_block_tips_switch:
		{
			a_ConfigManager.getInstance().set_ENABLE_AD_BLOCK_TIP(isChecked);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.ad_block_layout:
		{
			// Flipping the switch fires onCheckedChanged, which saves the new value and updates
			// the tips row.
			ID_sb_ad_block_switch.setChecked(!ID_sb_ad_block_switch.isChecked());
			break;
		}
		case R.id.ad_block_tips_layout:
		{
			ID_sb_ad_block_tips_switch.setChecked(!ID_sb_ad_block_tips_switch.isChecked());
			break;
		}
		default:
			break;
		}

	}
}
