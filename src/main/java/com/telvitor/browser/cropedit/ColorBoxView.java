/*
 * Builds the palette panel. It inflates a layout of ten colour swatches, a brush-size seek bar and
 * a BrushPoit preview. A swatch click looks up that swatch's colour resource, moves the selected
 * highlight to it, and pushes the colour to the PainterCanvas, the preview and the optional
 * IColorBoxChange listener. The seek bar's progress is turned into a brush size and sent to the
 * same three targets. setCanvas must be called before any click or seek-bar change, because those
 * handlers use canvas without a null check.
 */
package com.telvitor.browser.cropedit;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.utils.m_DensityUtil;

import org.cyberio.apps.pp.PainterCanvas;

public class ColorBoxView extends RelativeLayout implements
		android.view.View.OnClickListener {

	private IColorBoxChange listener;
	private PainterCanvas canvas;
	private View colorBox1;
	private View colorBox2;
	private View colorBox3;
	private View colorBox4;
	private View colorBox5;
	private View colorBox6;
	private View colorBox7;
	private View colorBox8;
	private View colorBox9;
	private SeekBar brushSizeBar;
	/**
	 * Screen density set in initView; it scales seek-bar progress into pixel sizes and is read
	 * only inside the seek-bar callbacks.
	 */
	private float density;
	private BrushPoit brushPreview;
	private View colorBox10;
	/**
	 * Holds 1 to 10 for the matching colorBoxN, so that clearSelection can unhighlight the
	 * previous swatch.
	 */
	private int selectedIndex;

	public ColorBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView();
	}
	public ColorBoxView(Context context) {
		this(context, null);
	}
	public void setIColorBoxChange(IColorBoxChange listener) {
		this.listener = listener;
	}

	private void initView() {
		inflate(this.getContext(), R.layout.view_color_box, this);
		initChildren();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		density = metrics.density;
	}

	private void initChildren() {
		brushPreview = (BrushPoit) findViewById(R.id.view_poit);
		// Type 1 makes the preview draw the big point image behind the circle.
		brushPreview.setType(1);
		bindColorBoxes();
		setupBrushSeekBar();
		this.selectDefaultColor();
	}

	private void selectDefaultColor() {
		// Index 7 matches color_box_item_7, the colour BrushPoit starts with, so the highlighted
		// swatch and the preview agree before any click.
		this.selectedIndex = 7;
		this.colorBox7.setSelected(true);
		
	}

	public void setCanvas(PainterCanvas canvas) {
		this.canvas = canvas;

	}


	private void bindColorBoxes() {
		colorBox1 = findViewById(R.id.color_box1);
		colorBox2 = findViewById(R.id.color_box2);
		colorBox3 = findViewById(R.id.color_box3);
		colorBox4 = findViewById(R.id.color_box4);
		colorBox5 = findViewById(R.id.color_box5);
		colorBox6 = findViewById(R.id.color_box6);
		colorBox7 = findViewById(R.id.color_box7);
		colorBox8 = findViewById(R.id.color_box8);
		colorBox9 = findViewById(R.id.color_box9);
		colorBox10 = findViewById(R.id.color_box10);
		colorBox1.setOnClickListener(this);
		colorBox2.setOnClickListener(this);
		colorBox3.setOnClickListener(this);
		colorBox4.setOnClickListener(this);
		colorBox5.setOnClickListener(this);
		colorBox6.setOnClickListener(this);
		colorBox7.setOnClickListener(this);
		colorBox8.setOnClickListener(this);
		colorBox9.setOnClickListener(this);
		colorBox10.setOnClickListener(this);
		// The root's click case does nothing, but having a listener makes it clickable, so taps on
		// the panel background are consumed without changing the colour.
		findViewById(R.id.root_color_box).setOnClickListener(this);
		
	}
	private void setupBrushSeekBar() {
		this.brushSizeBar = (SeekBar) findViewById(R.id.brush_size);
		brushSizeBar.setOnSeekBarChangeListener(new BrushSizeListener(this));
		LayoutParams l = (LayoutParams) brushPreview.getLayoutParams();
		// This uses the same square side that BrushPoit scales its image into, so the image fills
		// the preview and the centred circle sits on it.
		int a = m_DensityUtil.getHeight(KKApp.getKKApp(),34) ;
		l.width = l.height =a;
		brushPreview.setLayoutParams(l);
		brushPreview.postInvalidate();
	}
	
	class BrushSizeListener implements SeekBar.OnSeekBarChangeListener {

		private ColorBoxView owner;
		BrushSizeListener(ColorBoxView owner) {
			this.owner = owner;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (seekBar.getProgress() > 3) {
				// For example, a progress of 30 at density 2 gives 0.9*30/3*2 = 18; results under
				// 6 are floored at 6.
				float size = 0.9f * seekBar.getProgress() / 3 * density;
				if (size < 6)
					size = 6;
				owner.canvas.setPresetSize(size);
				owner.brushPreview.setSize(size);
				owner.brushPreview.postInvalidate();
				if (owner.listener != null) {
					// The listener gets a 0.72 factor instead of 0.9 and no floor, so the same
					// input reports 14.4 while the canvas gets 18.
					owner.listener.onSizeChange(0.72f * seekBar.getProgress()
							/ 3 * density);
				}
			} else {
				// Progress at or below 3 snaps back to the minimum brush size
				seekBar.setProgress(3);
				owner.brushPreview.setSize(6);
				owner.brushPreview.postInvalidate();
				owner.canvas.setPresetSize(6);
				if (owner.listener != null) {
					owner.listener.onSizeChange(6);
				}
			}

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {

			// Values at or below 3 are forced to size 6 whether or not the user made the change.
			if (progress <= 3) {
				seekBar.setProgress(3);
				owner.brushPreview.setSize(6);
				owner.brushPreview.postInvalidate();
				owner.canvas.setPresetSize(6);
				if (owner.listener != null) {
					owner.listener.onSizeChange(6);
				}
			} else {
				// Above 3, only user drags update the sizes, so programmatic progress changes
				// above 3 leave the canvas and preview as they are.
				if(fromUser){
					float size = 0.9f * seekBar.getProgress() / 3 * density;
					if (size < 6)
						size = 6;
					owner.canvas.setPresetSize(size);
					owner.brushPreview.setSize(size);
					owner.brushPreview.postInvalidate();
					if (owner.listener != null) {
						owner.listener.onSizeChange(0.72f * seekBar.getProgress()
								/ 3 * density);
					}
				}
			}
		}
		
	}
	@Override
	public void onClick(View v) {
		// Only a swatch case assigns a nonzero colour; the root and default cases leave it at 0,
		// which the check at the end uses to skip all notifications.
		int color = 0;
		switch (v.getId()) {
		case R.id.color_box1:
			color = getResources().getColor(R.color.color_box_item_1);
			// This runs before selectedIndex is overwritten, so it unhighlights the swatch that
			// was selected before this click.
			clearSelection();
			this.selectedIndex = 1;
			this.colorBox1.setSelected(true);
			break;
		case R.id.color_box2:
			color = getResources().getColor(R.color.color_box_item_2);
			clearSelection();
			this.selectedIndex = 2;
			this.colorBox2.setSelected(true);
			break;
		case R.id.color_box3:
			color = getResources().getColor(R.color.color_box_item_3);
			clearSelection();
			this.selectedIndex = 3;
			this.colorBox3.setSelected(true);
			break;
		case R.id.color_box4:
			color = getResources().getColor(R.color.color_box_item_4);
			clearSelection();
			this.selectedIndex = 4;
			this.colorBox4.setSelected(true);
			break;
		case R.id.color_box5:
			color = getResources().getColor(R.color.color_box_item_5);
			clearSelection();
			this.selectedIndex = 5;
			this.colorBox5.setSelected(true);
			break;
		case R.id.color_box6:
			color = getResources().getColor(R.color.color_box_item_6);
			clearSelection();
			this.selectedIndex = 6;
			this.colorBox6.setSelected(true);
			break;
		case R.id.color_box7:
			color = getResources().getColor(R.color.color_box_item_7);
			clearSelection();
			this.selectedIndex = 7;
			this.colorBox7.setSelected(true);
			break;
		case R.id.color_box8:
			color = getResources().getColor(R.color.color_box_item_8);
			clearSelection();
			this.selectedIndex = 8;
			this.colorBox8.setSelected(true);
			break;
		case R.id.color_box9:
			color = getResources().getColor(R.color.color_box_item_9);
			clearSelection();
			this.selectedIndex = 9;
			this.colorBox9.setSelected(true);
			break;
		case R.id.color_box10:
			color = getResources().getColor(R.color.color_box_item_10);
			clearSelection();
			this.selectedIndex = 10;
			this.colorBox10.setSelected(true);
			break;
		case R.id.root_color_box:
			break;
		default:
			break;
		}
		if (color != 0) {
			// The canvas, the preview and the listener all receive the same colour value, keeping
			// the drawing colour and the preview in step.
			canvas.setPresetColor(color);
			brushPreview.setColor(color);
			brushPreview.postInvalidate();
			if (listener != null) {
				listener.onColorChange(color);
			}
		}
	}

	private void clearSelection() {
		// An index outside 1 to 10 matches no case, so nothing is unhighlighted.
		switch (this.selectedIndex) {
		case 1:
			this.colorBox1.setSelected(false);
			break;
		case 2:
			this.colorBox2.setSelected(false);
			break;
		case 3:
			this.colorBox3.setSelected(false);
			break;
		case 4:
			this.colorBox4.setSelected(false);
			break;
		case 5:
			this.colorBox5.setSelected(false);
			break;
		case 6:
			this.colorBox6.setSelected(false);
			break;
		case 7:
			this.colorBox7.setSelected(false);
			break;
		case 8:
			this.colorBox8.setSelected(false);
			break;
		case 9:
			this.colorBox9.setSelected(false);
			break;
		case 10:
			this.colorBox10.setSelected(false);
			break;	
		default:
			break;
		}
	}

}
