/*
 * Share panel shown after an edit: each share button passes the current context to a ShareUtil
 * target, the save button writes the edited image to a timestamped PNG, and the back button closes
 * the panel. When hosted in CropEditActivity, it asks the activity to produce the image through
 * gotoShare, first with no path on show and later with a file path and a callback on save. That
 * callback switches the save row to its saved state and disables the button. Closing restores the
 * save row and queues deletion of share_shot.png in the image folder, so the expected cycle is
 * show, optional save, then back.
 */
package com.telvitor.browser.cropedit;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.manager.f_KKStoragerManager;
import com.telvitor.browser.utils.f_CommonUtils;
import com.telvitor.browser.utils.u_PermissionsHelper;

import java.io.File;

import org.cyberio.apps.pp.PainterCanvas;

public class CropShareView extends RelativeLayout implements View.OnClickListener{
	/**
	 * Its enabled state shows whether the current image can still be saved; the save callback
	 * disables it and only gotoReturnBack enables it again.
	 */
	private View ID_btn_save;
	private TextView ID_tv_save,ID_tv_save_des;
	
	public CropShareView(Context context) {
		this(context, null);
	}

	public CropShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateShareView();
	}
	
	private void inflateShareView(){
		inflate(getContext(), R.layout.view_crop_share, this);
		
		initIDS();
	}
	
	private void initIDS(){
		ID_btn_save = findViewById(R.id.btn_save);
		ID_tv_save = (TextView) findViewById(R.id.tv_save);
		ID_tv_save_des = (TextView) findViewById(R.id.tv_save_des);
		
		ID_btn_save.setOnClickListener(this);
		findViewById(R.id.btn_share_back).setOnClickListener(this);
		findViewById(R.id.btn_share_facebook).setOnClickListener(this);
		findViewById(R.id.btn_share_twitter).setOnClickListener(this);
		findViewById(R.id.btn_share_whatsapp).setOnClickListener(this);
		findViewById(R.id.btn_share_qq).setOnClickListener(this);
		findViewById(R.id.btn_share_wechat).setOnClickListener(this);
		findViewById(R.id.btn_share_message).setOnClickListener(this);
		findViewById(R.id.btn_share_email).setOnClickListener(this);
		findViewById(R.id.btn_share_system).setOnClickListener(this);
		
	}
	
	public void showShareView(){
		setVisibility(View.VISIBLE);
		// ShareUtil.setFlag runs on every show, before the host is asked to prepare the share
		// step.
		ShareUtil.instance().setFlag();
		// A null path and null callback ask the host for the share step without saving a file; any
		// other host only gets the panel made visible.
		if(getContext() instanceof CropEditActivity){
			((CropEditActivity)getContext()).gotoShare(null,null);
		}
	}

	@Override
	public void onClick(View v) {
		// Any click is dropped while isTimeOK() returns true.
		if(f_CommonUtils.isTimeOK()){
			return;
		}
		
		// Every accepted click, including back and save, sets exitAllowed to true; CropView and
		// MosaicsView set it back to false when the user confirms.
		CropEditActivity.exitAllowed = true;
		
		switch (v.getId()) {
		case R.id.btn_share_back:
			gotoReturnBack();
			break;
		case R.id.btn_share_facebook:
			ShareUtil.instance().gotoShareToFacebook(getContext());
			break;
		case R.id.btn_share_twitter:
			ShareUtil.instance().gotoShareToTwitter(getContext());
			break;
		case R.id.btn_share_whatsapp:
			ShareUtil.instance().gotoShareToWhatsapp(getContext());
			break;
		case R.id.btn_share_qq:
			ShareUtil.instance().gotoShareToQQ(getContext());
			break;
		case R.id.btn_share_wechat:
			ShareUtil.instance().gotoShareToWeChat(getContext());
			break;
		case R.id.btn_share_message:
			ShareUtil.instance().gotoShareToSms_Xing(getContext());
			break;
		case R.id.btn_share_email:
			ShareUtil.instance().gotoShareToEmail_Xing(getContext());
			break;
		case R.id.btn_share_system:
			ShareUtil.instance().gotoShareToSystem_Xing(getContext());
			break;
		case R.id.btn_save:
			gotoSaveToPhoneAlbum();
			break;
		}
	}
	/**
	 * 删除临时文件，关闭分享界面
	 */
	public void gotoReturnBack(){
		this.setVisibility(View.GONE);
		
		// Puts the save row back to its unsaved label and icon, so the next show starts fresh.
		ID_tv_save_des.setText("");
		ID_tv_save_des.setVisibility(View.INVISIBLE);
		ID_tv_save.setText(R.string.save_into_album);
		ID_tv_save.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_album, 0, 0, 0);
		
		gotoDeleteOldFile();
		
		ID_btn_save.setEnabled(true);
	}
	
	private void gotoDeleteOldFile(){
		e_ThreadManager.post_Fun_D(new DeleteOldFileRunnable(this));
	}
	
	class DeleteOldFileRunnable implements Runnable{
		final CropShareView m_form;
		DeleteOldFileRunnable(CropShareView form){
			m_form = form; 
		}
		@Override
		public void run() {
			// The path is a plain string concatenation, so it only matches if the folder path ends
			// with a separator; a missing file is skipped.
			File file1 = new File(f_KKStoragerManager.instance().getImageFolderPath() + "share_shot.png");
			if(file1.exists()){
				file1.delete();
			}
		}
	}
	
	/**
	 * 保存到系统相册
	 */
	private void gotoSaveToPhoneAlbum(){
		// The context is cast to Activity for the permission request, so this view must sit inside
		// an Activity or the cast throws.
		u_PermissionsHelper.needSomeBasePermissionsAAA((Activity) getContext());
		
		// The name is the current millisecond count, for example <folder>12345.png, so each save
		// writes a new file.
		final String str = f_KKStoragerManager.instance().getImageFolderPath() + System.currentTimeMillis()+".png";
		if(getContext() instanceof CropEditActivity){
			((CropEditActivity)getContext()).gotoShare(str, new PainterCanvas.SaveCallback() {
				@Override
				public void onSaveFinished() {
					ID_tv_save_des.setText(str);
					ID_tv_save_des.setVisibility(View.VISIBLE);
					ID_tv_save.setText(R.string.saved);
					ID_tv_save.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_crop_ok, 0, 0, 0);
					
					ID_btn_save.setEnabled(false);
				}
			});
		}
	}
	
	
	
}
