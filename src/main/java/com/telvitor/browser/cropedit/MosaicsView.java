/*
 * Mosaic editing panel around a MosaicsCanvas. The caller passes a bitmap with setBitmap, sizes
 * the canvas with setCanvasLayout and calls show; the user then paints, changes the brush width
 * with a seek bar, picks a block size and can step back. Confirm pulls the result bitmap from the
 * canvas thread and cancel does not; both then clear the action list, hide the panel, notify the
 * listener, disable revert and message the canvas thread. Undo state lives in static members of
 * MosaicsCanvas (toIndex and the action list), so every instance shares it. The seek-bar listener
 * keeps the preview dot and the canvas preset size in step.
 */
package com.telvitor.browser.cropedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.utils.m_DensityUtil;

import org.cyberio.apps.pp.MosaicsCanvas;

public class MosaicsView extends RelativeLayout implements View.OnClickListener {

    private MosaicsFinishedListener finishedListener;
    private SeekBar widthSeekBar;
    /**
     * Screen density, read once in findViews, scales seek-bar progress into a brush size.
     */
    private float density;
    private MosaicsBrushPoint brushPoint;
    private View widthPanel, mosaicsMask, arrowView, toolbarMask, revertButton;
    private ImageView sizeMinView, sizeMidView, sizeMaxView;
    private MosaicsCanvas mosaicsCanvas;

    public MosaicsView(Context context) {
        this(context, null);
    }

    public MosaicsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_mosaiics, this);
        findViews();
        setClickListeners();
        initBrushSize();
        initSeekBar();
    }

    private void findViews() {
        mosaicsCanvas = (MosaicsCanvas) findViewById(R.id.mosaics_canvas);
        brushPoint = (MosaicsBrushPoint) findViewById(R.id.btn_mosaics_width);
        revertButton = findViewById(R.id.btn_mosaics_revert);
        widthPanel = findViewById(R.id.rl_mosaics_width);
        arrowView = findViewById(R.id.mosaics_arrow);
        mosaicsMask = findViewById(R.id.mosaics_mask);
        toolbarMask = findViewById(R.id.mosaics_toolbar_mask);
        sizeMinView =  (ImageView) findViewById(R.id.size_min);
        sizeMidView =  (ImageView) findViewById(R.id.size_mid);
        sizeMaxView =  (ImageView) findViewById(R.id.size_max);
        density = getResources().getDisplayMetrics().density;
        // The starting preset of 30 matches MosaicsBrushPoint's initial size.
        mosaicsCanvas.setPresetSize(30f);
        // Revert starts disabled; revert() disables it again when toIndex reaches 0.
        setRevertEnabled(false);
    }

    private void initSeekBar() {
        widthSeekBar = (SeekBar) findViewById(R.id.seekbar_mosaics_width);
        widthSeekBar.setOnSeekBarChangeListener(new MosaicsWidthSeekListener(this));
    }

    private void setClickListeners() {
        findViewById(R.id.mosaics_cancel).setOnClickListener(this);
        findViewById(R.id.mosaics_ok).setOnClickListener(this);
        brushPoint.setOnClickListener(this);
        revertButton.setOnClickListener(this);
        mosaicsMask.setOnClickListener(this);
        toolbarMask.setOnClickListener(this);
        
        sizeMinView.setOnClickListener(this);
        sizeMidView.setOnClickListener(this);
        sizeMaxView.setOnClickListener(this);
    }

    private void initBrushSize() {
        ViewGroup.LayoutParams layoutParams = brushPoint.getLayoutParams();
        // Makes the preview square at the same 34-unit height that MosaicsBrushPoint uses as its
        // brushDiameter, so the dot fits inside the view.
        layoutParams.height = layoutParams.width = m_DensityUtil.getHeight(KKApp.getKKApp(), 34);
        brushPoint.setLayoutParams(layoutParams);
    }

    /**
     * Maps progress to a brush size: progress above 3 gives progress*0.3*density, with a floor of
     * 6, while progress of 3 or less snaps the bar back to 3 and uses 6.
     */
    class MosaicsWidthSeekListener implements SeekBar.OnSeekBarChangeListener{
    	final MosaicsView view;
    	MosaicsWidthSeekListener( MosaicsView v){
    		view = v;
    	}
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        	int value = seekBar.getProgress();
        	if(value > 3){
        		// Example: progress 20 at density 3 gives 20*0.9/3*3 = 18.
        		float value2 = (seekBar.getProgress() * 0.9f / 3) * view.density;
        		if(value2 < 6){
        			value2 = 6;
        		}
        		view.mosaicsCanvas.setPresetSize(value2);
        		view.brushPoint.setSize(value2);
        		view.brushPoint.postInvalidate();
        		
        	}else{
        		// setProgress can fire onProgressChanged again with 3, which applies size 6 once
        		// more.
        		seekBar.setProgress(3);
        		view.brushPoint.setSize(6);
        		view.brushPoint.postInvalidate();
        		view.mosaicsCanvas.setPresetSize(6);
        	}
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        	int value = progress;
        	if(value > 3){
        		// Above 3, sizes update live only for user drags; progress set from code leaves
        		// them unchanged.
        		if(fromUser){
        			float value2 = (seekBar.getProgress() * 0.9f / 3) * view.density;
            		if(value2 < 6){
            			value2 = 6;
            		}
            		view.mosaicsCanvas.setPresetSize(value2);
            		view.brushPoint.setSize(value2);
            		view.brushPoint.postInvalidate();
        		}
        	}else{
        		// At 3 or below, the bar snaps back whatever the source of the change.
        		seekBar.setProgress(3);
        		view.brushPoint.setSize(6);
        		view.brushPoint.postInvalidate();
        		view.mosaicsCanvas.setPresetSize(6);
        	}
        }

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
    }

    @Override
    public void onClick(View view) {
    	switch (view.getId()) {
		case R.id.mosaics_cancel:
			cancel();
			break;
		case R.id.mosaics_ok:
			confirm();
			// Cleared after confirm, the same as CropView does on OK.
			CropEditActivity.exitAllowed = false;
			break;
		case R.id.btn_mosaics_width:
			showMosaicsTools();
			break;
		case R.id.btn_mosaics_revert:
			revert();
			break;
		// Tapping either mask closes the width tools.
		case R.id.mosaics_mask:
		case R.id.mosaics_toolbar_mask:
			hideMosaicsTools();
			break;
			
		case R.id.size_min:
			selectSize(-1);
			break;
		case R.id.size_mid:
			selectSize(0);
			break;
		case R.id.size_max:
			selectSize(1);
			break;
		}
	}
    
    /**
     * Type -1, 0 or 1 selects min, mid or max: it highlights that button, updates the preview
     * texture and sets the canvas block size to 4, 6 or 9 units through m_DensityUtil. Any other
     * value does nothing.
     */
    private void selectSize(int type){
    	switch (type) {
		case -1:
			sizeMinView.setBackgroundResource(R.drawable.icon_mosaics_selected);
			sizeMidView.setBackgroundResource(R.drawable.icon_mosaics_un_select);
			sizeMaxView.setBackgroundResource(R.drawable.icon_mosaics_un_select);
			brushPoint.setType(type);
			mosaicsCanvas.getThread().setMosaicBlockSize(m_DensityUtil.getHeight(getContext(), 4.0F));
			break;
		case 0:
			sizeMidView.setBackgroundResource(R.drawable.icon_mosaics_selected);
			sizeMinView.setBackgroundResource(R.drawable.icon_mosaics_un_select);
			sizeMaxView.setBackgroundResource(R.drawable.icon_mosaics_un_select);
			brushPoint.setType(type);
			mosaicsCanvas.getThread().setMosaicBlockSize(m_DensityUtil.getHeight(getContext(), 6.0F));
			break;
		case 1:
			sizeMaxView.setBackgroundResource(R.drawable.icon_mosaics_selected);
			sizeMinView.setBackgroundResource(R.drawable.icon_mosaics_un_select);
			sizeMidView.setBackgroundResource(R.drawable.icon_mosaics_un_select);
			brushPoint.setType(type);
			mosaicsCanvas.getThread().setMosaicBlockSize(m_DensityUtil.getHeight(getContext(), 9.0F));
			break;
		}
    }
    
    private void hideMosaicsTools(){
    	widthPanel.setVisibility(View.GONE);
		arrowView.setVisibility(View.GONE);
		mosaicsMask.setVisibility(View.GONE);
		toolbarMask.setVisibility(View.GONE);
    }
    private void showMosaicsTools(){
    	widthPanel.setVisibility(View.VISIBLE);
		arrowView.setVisibility(View.VISIBLE);
		mosaicsMask.setVisibility(View.VISIBLE);
		toolbarMask.setVisibility(View.VISIBLE);
    }
    
    private void revert(){
    	// Only decrements the shared undo index; once it reaches 0 the button is disabled and
    	// later calls do nothing.
    	if(MosaicsCanvas.toIndex > 0){
    		MosaicsCanvas.toIndex--;
    		if(MosaicsCanvas.toIndex == 0){
    			setRevertEnabled(false);
    		}
    	}
    }
    
    public void setRevertEnabled(boolean enable){
    	revertButton.setEnabled(enable);
    }

    public void setBitmap(Bitmap bitmap) {
    	// The canvas thread receives the bitmap before the canvas view does.
    	mosaicsCanvas.getThread().gotoEraseColor(bitmap, false);
        mosaicsCanvas.setBitmap(bitmap);
    }

    public void setCanvasLayout(int width, int height, int topMargin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mosaicsCanvas.getLayoutParams();
        params.width = width;
        params.height = height;
        params.topMargin = topMargin;
        mosaicsCanvas.setLayoutParams(params);
        // The mask gets the same params object, so it covers exactly the canvas area; the cast
        // requires the canvas's parent to be a RelativeLayout.
        mosaicsMask.setLayoutParams(params);
    }

    public void setFinishedListener(MosaicsFinishedListener finishedListener) {
        this.finishedListener = finishedListener;
    }

    public void cancel() {
    	hideMosaicsTools();
    	MosaicsCanvas.ClearListAction();
        setVisibility(GONE);
        if (finishedListener != null) {
            finishedListener.onMosaicsCancel();
        }
        setRevertEnabled(false);
        mosaicsCanvas.getThread().gotoSendEmptyMessage2();
    }

    public void confirm() {
    	hideMosaicsTools();
    
    	// Read first, before the action list is cleared and the thread is messaged.
    	Bitmap bitmap = mosaicsCanvas.getThread().getResultBitmap();
    	
    	MosaicsCanvas.ClearListAction();
        setVisibility(GONE);
        // The listener is called after the panel is hidden and before revert is disabled.
        if (finishedListener != null) {
             finishedListener.onMosaicsFinished(bitmap);
        }
        setRevertEnabled(false);
        mosaicsCanvas.getThread().gotoSendEmptyMessage2();
    }

    public void show() {
        setVisibility(VISIBLE);
        // Deferred with post rather than called directly, so the thread message goes out on a
        // later pass of the UI thread, after the panel is made visible.
        mosaicsCanvas.post(new DelayedShowTask(this));
    }

	/**
	 * Back first closes the width tools if they are open, then cancels if the panel is shown. It
	 * returns false only when neither applies, so the caller can handle back itself.
	 */
	public boolean handleBackPressed() {
		if (mosaicsMask.isShown()) {
			hideMosaicsTools();
			return true;
		} else if (isShown()) {
			cancel();
			return true;
		}
		return false;
	}
	
	class DelayedShowTask implements Runnable{
		final MosaicsView view;
		DelayedShowTask(MosaicsView v){
			view = v;
		}
		@Override
		public void run() {
			view.mosaicsCanvas.getThread().gotoSendEmptyMessage();
		}
	}
}
