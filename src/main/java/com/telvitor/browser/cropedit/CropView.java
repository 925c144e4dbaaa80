/*
 * Crop screen that wraps a CropImageView with OK and cancel buttons. The caller loads the image
 * with setImageBitmap and registers a CropFinishedListener. OK passes getCroppedImage() to the
 * listener and sets CropEditActivity.exitAllowed to false, while cancel only notifies the
 * listener.
 */
package com.telvitor.browser.cropedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.edmodo.cropper.CropImageView;
import com.telvitor.browser.R;
import com.telvitor.browser.utils.f_CommonUtils;

public class CropView extends RelativeLayout implements View.OnClickListener{
	
	private CropFinishedListener finishedListener;
	
	public CropView(Context context) {
		this(context, null);
	}

	public CropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.view_crop, this);
		initViews();
	}
	
	private CropImageView cropImageView;
	private View cancelButton, okButton;
	
	private void initViews(){
		cropImageView = (CropImageView) findViewById(R.id.cropview);
		okButton = findViewById(R.id.iv_ok);
		cancelButton = findViewById(R.id.iv_cancel);
		
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
	
	public void setImageBitmap(Bitmap bitmap){
		// A null bitmap is ignored, so the previous image stays in place.
		if(bitmap!=null){
			cropImageView.setImageBitmap(bitmap);
		}
	}
	
	public void setFinishedListener(CropFinishedListener finishedListener){
		this.finishedListener = finishedListener;
	}

	@Override
	public void onClick(View v) {
		// Clicks are dropped whenever isTimeOK() returns true.
		if(f_CommonUtils.isTimeOK()){
			return;
		}
		switch (v.getId()) {
		case R.id.iv_cancel:
			if(finishedListener != null){
				finishedListener.onCropCancel();
			}
			break;
		case R.id.iv_ok:
			if(finishedListener != null){
				finishedListener.onCropFinished(cropImageView.getCroppedImage());
			}
			// Cleared even when no listener is set, undoing the true that CropShareView clicks
			// store.
			CropEditActivity.exitAllowed = false;
			break;
		}
	}
}
