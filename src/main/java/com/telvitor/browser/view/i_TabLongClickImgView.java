package com.telvitor.browser.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.telvitor.browser.R;
import com.telvitor.browser.cropedit.CropStorageUtil;
import com.telvitor.browser.downcenter.b_DownloadHelper;
import com.telvitor.browser.manager.TabViewManager;
import com.telvitor.browser.video.share.b_CustomShareDialog;

/**
 * Popup menu for a long-pressed image, with view, download and share actions. The constructor
 * stores the image bitmap in CropStorageUtil. Each action dismisses the popup, acts on the image
 * URL, and then calls CropStorageUtil.recycleTheBitmap.
 */
public class i_TabLongClickImgView extends PopupWindow implements View.OnClickListener{

	private Context context;
	private View menuView;
	private String imgURL;
	private LayoutInflater layoutInflater;
	
	/**
	 * title and anchorUrl are accepted here but not stored.
	 */
	public i_TabLongClickImgView(Context context, String imageSrc, String title,
			String anchorUrl, Bitmap bmp) {
		this.context = context;
		this.imgURL = imageSrc;
		CropStorageUtil.setCropBitmap(bmp);
		initMenu(context);
	}
	
	private void initMenu(Context context){
		layoutInflater = LayoutInflater.from(context);
		menuView = layoutInflater.inflate(R.layout.menu_longclick_img, null);
		menuView.findViewById(R.id.item_view_img_ll).setOnClickListener(this);
		menuView.findViewById(R.id.item_download_img_ll).setOnClickListener(this);
		menuView.findViewById(R.id.item_share_img_ll).setOnClickListener(this);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);  
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable lets the popup take key events such as back. The white background
		// drawable is what the popup draws behind the menu layout.
		this.setFocusable(true);

		// 设置弹出窗体的背景  
		this.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		this.setContentView(menuView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_view_img_ll:
			dismiss();
			// The image opens in the current tab, replacing the page that was there.
			TabViewManager.instance().getCurrentTab().loadUrl(imgURL,0);
			CropStorageUtil.recycleTheBitmap();
			break;
		case R.id.item_download_img_ll:
			dismiss();
			// The current page URL is passed along with the image URL.
			b_DownloadHelper.wantDownloadAsImageJpeg(TabViewManager.instance().getNowURL(), imgURL);
			CropStorageUtil.recycleTheBitmap();
			break;
		case R.id.item_share_img_ll:
			dismiss();
			shareImage();
			CropStorageUtil.recycleTheBitmap();
			break;
		default:
			break;
		}
	}
	private void shareImage(){
		// The context is cast to Activity, so this popup must be built with an Activity context or
		// sharing throws.
		b_CustomShareDialog customShareDialog = new b_CustomShareDialog((Activity)context, imgURL,2);
		customShareDialog.show();
	}
}
