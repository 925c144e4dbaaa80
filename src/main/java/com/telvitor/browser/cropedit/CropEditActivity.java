/*
 * Hosts an image editor over one bitmap kept in CropStorageUtil: the user paints on a
 * PainterCanvas, crops through CropView, applies mosaics through MosaicsView, and saves or shares
 * the result. Start-up binds the views, sizes the canvas from the stored bitmap and rescales that
 * stored bitmap to the canvas size. Crop and mosaic each take a copy of the canvas bitmap into
 * their own view and hide the toolbar; on completion the result is written back to both the store
 * and the canvas. Undo uses PainterCanvas's static toIndex and is cleared after each crop or
 * mosaic. The static exitAllowed flag decides whether back leaves at once or first shows a
 * save/exit dialog.
 */
package com.telvitor.browser.cropedit;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.edmodo.cropper.ppp057a.ICropEdit;
import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.base.WheatBaseActivity;
import com.telvitor.browser.common.ui.c_CommonDialog;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.manager.f_KKStoragerManager;
import com.telvitor.browser.env.a_AppEnv;
import com.telvitor.browser.utils.f_CommonUtils;
import com.telvitor.browser.utils.ConfigWrapper;
import com.telvitor.browser.utils.k_CustomToastUtils;
import com.telvitor.browser.utils.m_DensityUtil;

import org.cyberio.apps.pp.IPainter;
import org.cyberio.apps.pp.PainterCanvas;

/**
 * 编辑图片的Activity
 * 目前已加入裁剪、屏幕上绘画和马赛克功能
 */
public class CropEditActivity extends WheatBaseActivity implements View.OnClickListener, ICropEdit, IPainter {
    // 底部的画笔
    private ColorBoxView ID_color_box;
    /**
     * Dimming overlay shown with the colour box and the paint row; a tap on it closes both through
     * hideColorBox.
     */
    private View ID_color_box_mask;
    private View ID_color_box_arrow;

    private CropView ID_crop_view;
    private MosaicsView ID_mosaics_view;
    private View ID_btn_crop;
    private View ID_btn_revert;
    private BrushPoit ID_btn_choose_color;
    private View ID_bottom_toolbar;
    private View ID_btn_back;
    private View ID_btn_share;
    private PainterCanvas ID_canvas;

    private View ID_rl_canvas;
    private View ID_canvas_mask;


    /**
     * Read from CropStorageUtil in initID; its size chooses the branch of the first layoutCanvas
     * call.
     */
    private Bitmap theCropBitmap;
    /**
     * Static, so the value outlives a single activity instance; back and revert reset it to false,
     * and setExitAllowed sets it.
     */
    public static boolean exitAllowed = false;
    private CropShareView ID_crop_share_view;

    /**
     * 底部画笔区域
     */
    private ImageView ID_btn_paint;
    /**
     * Row holding the three brush choices, opened by showPaints and closed by hideColorBox.
     */
    private View RL_paints;
    private ImageView ID_paint_1;
    private ImageView ID_paint_2;
    private ImageView ID_paint_3;
    private View ID_paints_arrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ConfigWrapper.putBoolean("CROPEDITACTIVITY_IS_STATUS_BAR", false);
        ConfigWrapper.apply();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cropedit);

        // Must run before bindCallbacks, because the crop and mosaic views that receive the
        // listeners are looked up here.
        initID();

        bindCallbacks();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 不支持横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Requires CropStorageUtil to already hold a bitmap; a null store makes the getWidth call
     * below throw NullPointerException.
     */
    private void initID() {
        ID_canvas = (PainterCanvas) findViewById(R.id.canvas);
        ID_crop_view = (CropView) findViewById(R.id.crop_view);
        ID_color_box = (ColorBoxView) findViewById(R.id.color_box);
        ID_crop_share_view = (CropShareView) findViewById(R.id.crop_share_view);
        ID_color_box_mask = findViewById(R.id.color_box_mask);// 压暗背景
        ID_rl_canvas = findViewById(R.id.rl_canvas);
        ID_canvas_mask = findViewById(R.id.canvas_mask);
        ID_btn_crop = findViewById(R.id.btn_crop);
        ID_btn_revert = findViewById(R.id.btn_revert);
        ID_btn_choose_color = (BrushPoit) findViewById(R.id.btn_choose_color);
        ID_bottom_toolbar = findViewById(R.id.bottom_toolbar);
        ID_color_box_arrow = findViewById(R.id.color_box_arrow);
        ID_btn_back = findViewById(R.id.btn_back);
        ID_btn_share = findViewById(R.id.btn_share);
        ID_btn_paint = (ImageView) findViewById(R.id.btn_paint);
        ID_mosaics_view = (MosaicsView) findViewById(R.id.mosaics_view);
        RL_paints = findViewById(R.id.rl_paints);
        ID_paint_1 = (ImageView) findViewById(R.id.paint_1);
        ID_paint_2 = (ImageView) findViewById(R.id.paint_2);
        ID_paint_3 = (ImageView) findViewById(R.id.paint_3);
        ID_paints_arrow = findViewById(R.id.paints_arrow);

        ID_btn_crop.setOnClickListener(this);
        ID_btn_revert.setOnClickListener(this);
        ID_btn_choose_color.setOnClickListener(this);
        ID_color_box_mask.setOnClickListener(this);
        ID_btn_back.setOnClickListener(this);
        ID_btn_share.setOnClickListener(this);
        ID_btn_paint.setOnClickListener(this);
        ID_paint_1.setOnClickListener(this);
        ID_paint_2.setOnClickListener(this);
        ID_paint_3.setOnClickListener(this);
        findViewById(R.id.btn_mosaics).setOnClickListener(this);

        initColorBox();

        // layoutCanvas is posted, so the stored bitmap is only rescaled after this method and
        // onCreate have returned.
        theCropBitmap = CropStorageUtil.getCropBitmap();
        layoutCanvas(theCropBitmap.getWidth(), theCropBitmap.getHeight());
    }

    /**
     * Links the colour box to the canvas and mirrors each size or colour change onto the BrushPoit
     * preview button. It also sets the starting brush, sizes that button from 34.0f through
     * m_DensityUtil.getHeight, and disables revert because there is nothing to undo yet.
     */
    private void initColorBox() {
        ID_color_box.setCanvas(ID_canvas);
        ID_color_box.setIColorBoxChange(new IColorBoxChange() {
            @Override
            public void onSizeChange(float st) {
                ID_btn_choose_color.setSize(st);
                ID_btn_choose_color.postInvalidate();
            }

            @Override
            public void onColorChange(int color) {
                ID_btn_choose_color.setColor(color);
                ID_btn_choose_color.postInvalidate();
            }
        });
        ID_canvas.setPresetColor(getResources().getColor(R.color.color_box_item_7));
        ID_canvas.setPresetSize(14.5f);

        ViewGroup.LayoutParams lp = ID_btn_choose_color.getLayoutParams();
        int size = m_DensityUtil.getHeight(KKApp.getKKApp(), 34.0f);
        lp.width = lp.height = size;
        ID_btn_choose_color.setLayoutParams(lp);

        setRevertEnabled(false);
    }

    private void bindCallbacks() {
        ID_crop_view.setFinishedListener(finishedCropCallback);
        ID_mosaics_view.setFinishedListener(finishedMosaicsCallback);
    }

    /**
     * The activity refreshes the canvas before the store is replaced. This order still works
     * because onCropFinished defers layoutCanvas with post, so gotoScaledBitmap reads
     * croppedBitmap. Cancel only restores the toolbar and the canvas.
     */
    private CropFinishedListener finishedCropCallback = new CropFinishedListener() {
        @Override
        public void onCropFinished(Bitmap croppedBitmap) {
            CropEditActivity.this.onCropFinished(croppedBitmap);
            CropStorageUtil.setCropBitmap(croppedBitmap);
        }

        @Override
        public void onCropCancel() {
            hideCropView();
        }
    };

    /**
     * The store is updated before the canvas is refreshed, so later reads through
     * getCropBitmap return the mosaic result.
     */
    private MosaicsFinishedListener finishedMosaicsCallback = new MosaicsFinishedListener() {
        @Override
        public void onMosaicsFinished(Bitmap mosaicsBitmap) {
            CropStorageUtil.setCropBitmap(mosaicsBitmap);
            onMosaicsDone(mosaicsBitmap);
        }

        @Override
        public void onMosaicsCancel() {
            hideMosaicsView();
        }
    };

    /**
     * Posted to the container so its width and height come from a finished layout. The fit box is
     * four fifths of the screen width and of the screen height, with the status bar subtracted
     * when a_AppEnv is not fullscreen. Each branch sizes the canvas, mask and mosaic view alike
     * and then rescales the stored bitmap to match. Example: a 1080x1920 screen with a 60 px
     * status bar gives mw=864 and mh=1860*4/5=1488.
     */
    private void layoutCanvas(final int cwidth, final int cheight) {
        ID_rl_canvas.post(new Runnable() {
            @Override
            public void run() {
                ID_rl_canvas.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
                int rl_width = ID_rl_canvas.getWidth();
                int rl_height = ID_rl_canvas.getHeight();

                int mw = a_AppEnv.widthPixels * 4 / 5;
                int mh;
                boolean isFullScreen = a_AppEnv.isFullScreen;
                if (isFullScreen) {
                    mh = a_AppEnv.heightPixels * 4 / 5;
                } else {
                    // getStatusBarHeight consults a_ConfigManager, not a_AppEnv, and returns 0
                    // when that source reports fullscreen.
                    mh = (a_AppEnv.heightPixels - getStatusBarHeight()) * 4 / 5;
                }

                // A zero width uses the fit box itself, shrunk to the container. Example:
                // container 1000x1400 with box 864x1488: the width fits, so the height branch
                // gives 1400 and width 864*1400/1488=812.
                if (cwidth == 0) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ID_canvas.getLayoutParams();
                    int s1 = mw;
                    int s2 = mh;
                    if (s1 > rl_width) {
                        lp.width = rl_width;
                        lp.height = s2 * rl_width / s1;
                    } else if (s2 > rl_height) {
                        lp.height = rl_height;
                        lp.width = s1 * rl_height / s2;
                    } else {
                        lp.width = s1;
                        lp.height = s2;
                    }
                    // Centres the canvas vertically in the container, then pushes it down by the
                    // share button height. Example: rl_height 1400 and a canvas height of 1200
                    // give 100 plus that height.
                    lp.topMargin = (rl_height - lp.height) / 2 + ID_btn_share.getHeight();
                    ID_canvas.setLayoutParams(lp);

                    ID_canvas_mask.setLayoutParams(lp);

                    // 对MosaicsView布局
                    ID_mosaics_view.setCanvasLayout(lp.width, lp.height, lp.topMargin);

                    gotoScaledBitmap(lp.width, lp.height);
                } else if (cwidth >= a_AppEnv.widthPixels) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ID_canvas.getLayoutParams();
                    float ratio = ScaleRatio(cwidth, cheight, mw, mh);
                    lp.width = (int) (cwidth * ratio);
                    lp.height = (int) (cheight * ratio);
                    lp.topMargin = (rl_height - lp.height) / 2 + ID_btn_share.getHeight();
                    ID_canvas.setLayoutParams(lp);

                    ID_canvas_mask.setLayoutParams(lp);

                    // 对MosaicsView布局
                    ID_mosaics_view.setCanvasLayout(lp.width, lp.height, lp.topMargin);

                    gotoScaledBitmap(lp.width, lp.height);
                } else {
                    // A bitmap narrower than the screen is shown at its own pixel size, whatever
                    // its height.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ID_canvas.getLayoutParams();
                    lp.width = cwidth;
                    lp.height = cheight;
                    lp.topMargin = (rl_height - lp.height) / 2 + ID_btn_share.getHeight();
                    ID_canvas.setLayoutParams(lp);

                    ID_canvas_mask.setLayoutParams(lp);

                    // 对MosaicsView布局
                    ID_mosaics_view.setCanvasLayout(lp.width, lp.height, lp.topMargin);

                    gotoScaledBitmap(lp.width, lp.height);
                }
            }
        });
    }

    /**
     * Replaces the stored bitmap with an unfiltered copy at the canvas size, so getCropBitmap
     * callers get pixels that match the canvas. createScaledBitmap throws for a width or height of
     * zero or less; any exception is printed and the store is left unchanged.
     */
    private void gotoScaledBitmap(int width, int height) {
        try {
            Bitmap theBitmap = CropStorageUtil.getCropBitmap();
            theBitmap = Bitmap.createScaledBitmap(theBitmap, width, height, false);
            if (null != theBitmap) {
                CropStorageUtil.setCropBitmap(theBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getStatusBarHeight() {
        boolean isFullScreen = a_ConfigManager.getInstance().get_isFullScreen();
        return isFullScreen ? 0 : a_AppEnv.statusBarHeight;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Each guarded action runs only when f_CommonUtils.isTimeOK() returns false. Paint
                // selection, colour toggling and revert are not guarded.
                if (!f_CommonUtils.isTimeOK()) {
                    // Matches the last step of onBackPressed. When exitAllowed is set, it is
                    // cleared before finishing so that a later instance prompts again.
                    if (exitAllowed) {
                        exitAllowed = false;
                        CropEditActivity.this.finish();
                    } else {
                        gotoExitEditCrop();
                    }
                }
                break;

            case R.id.btn_share:
                if (!f_CommonUtils.isTimeOK()) {
                    share();
                }
                break;

            case R.id.color_box_mask:
                if (!f_CommonUtils.isTimeOK()) {
                    hideColorBox();
                }
                break;

            case R.id.btn_crop:
                if (!f_CommonUtils.isTimeOK()) {
                    startCrop();
                }
                break;

            case R.id.btn_paint:
                showPaints();
                break;

            case R.id.paint_1:
                selectPaint(1);
                break;

            case R.id.paint_2:
                selectPaint(2);
                break;

            case R.id.paint_3:
                selectPaint(3);
                break;

            case R.id.btn_choose_color:
                toggleColorBox();
                break;

            case R.id.btn_mosaics:
                if (!f_CommonUtils.isTimeOK()) {
                    startMosaics();
                }
                break;

            case R.id.btn_revert:
                revert();
                break;
            default:
                break;
        }
    }

    /**
     * Maps choices 1, 2 and 3 to canvas preset types 2, 3 and 4. The chosen icon is highlighted
     * and the others greyed, and the toolbar button shows the grey form of the chosen brush. Any
     * other index changes nothing.
     */
    private void selectPaint(int index) {
        switch (index) {
            case 1:
                ID_canvas.setPresetType(2);
                ID_paint_1.setImageResource(R.drawable.icon_brush);
                ID_paint_2.setImageResource(R.drawable.icon_brush2_gray);
                ID_paint_3.setImageResource(R.drawable.icon_brush3_gray);
                ID_btn_paint.setImageResource(R.drawable.icon_brush_gray);
                break;
            case 2:
                ID_canvas.setPresetType(3);
                ID_paint_1.setImageResource(R.drawable.icon_brush_gray);
                ID_paint_2.setImageResource(R.drawable.icon_brush2);
                ID_paint_3.setImageResource(R.drawable.icon_brush3_gray);
                ID_btn_paint.setImageResource(R.drawable.icon_brush2_gray);
                break;
            case 3:
                ID_canvas.setPresetType(4);
                ID_paint_1.setImageResource(R.drawable.icon_brush_gray);
                ID_paint_2.setImageResource(R.drawable.icon_brush2_gray);
                ID_paint_3.setImageResource(R.drawable.icon_brush3);
                ID_btn_paint.setImageResource(R.drawable.icon_brush3_gray);
                break;
            default:
                break;
        }
    }

    /**
     * Reuses the colour box mask, so a tap outside the row closes it through hideColorBox.
     */
    private void showPaints() {
        RL_paints.setVisibility(View.VISIBLE);
        ID_paints_arrow.setVisibility(View.VISIBLE);
        ID_color_box_mask.setVisibility(View.VISIBLE);
        ID_canvas_mask.setVisibility(View.VISIBLE);
    }

    @Override
    public void setRevertEnabled(boolean value) {
        ID_btn_revert.setEnabled(value);
    }

    @Override
    public void setMosaicsRevertEnabled(boolean value) {
        // Forwards to the mosaic view, which owns its own revert control.
        ID_mosaics_view.setRevertEnabled(value);
    }

    /**
     * Builds a three-button dialog. The cancel slot, labelled exit, finishes without saving. The
     * OK slot, labelled save, writes the canvas to a new PNG and finishes only from the save
     * callback. The option slot, labelled cancel, just dismisses.
     */
    private void gotoExitEditCrop() {
        final c_CommonDialog theDialog = new c_CommonDialog(this, getString(R.string.title_exit_edit_crop), getString(R.string.tip_exit_edit_crop));
        theDialog.setTextAndOnClickListener_ButtonCancel(getString(R.string.exit), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                theDialog.dismiss();
                CropEditActivity.this.finish();
            }
        });
        theDialog.setTextAndOnClickListener_ButtonOK(getString(R.string.save), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                theDialog.dismiss();
                // A name built from currentTimeMillis makes each save a new file in the image
                // folder rather than overwriting the shared default.
                final String theFilePath = f_KKStoragerManager.instance().getImageFolderPath() + System.currentTimeMillis() + ".png";
                gotoShare(theFilePath, new PainterCanvas.SaveCallback() {
                    @Override
                    public void onSaveFinished() {
                        // The toast includes the full saved path and lasts 3000.
                        k_CustomToastUtils.instance().showToast(getString(R.string.save_success) + theFilePath, 3000);
                        finish();
                    }
                });
            }
        });
        theDialog.setTextAndOnClickListener_ButtonOption(getString(R.string.cancel), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                theDialog.dismiss();
            }
        });
        theDialog.show();
    }

    // 分享截图
    private void share() {
        ID_crop_share_view.showShareView();
    }

    // 隐藏底部的颜色选择盒子
    private void hideColorBox() {
        // Closes the paint row and its arrow as well as the colour box; toggleColorBox and
        // onBackPressed leave the paint row alone.
        ID_color_box.setVisibility(View.GONE);
        ID_color_box_mask.setVisibility(View.GONE);
        ID_canvas_mask.setVisibility(View.GONE);
        ID_color_box_arrow.setVisibility(View.GONE);
        RL_paints.setVisibility(View.GONE);
        ID_paints_arrow.setVisibility(View.GONE);
    }

    private void startCrop() {
        // The copy comes from the canvas, so strokes painted so far become part of the image being
        // cropped.
        Bitmap cropBitmap = ID_canvas.getThread().getBitmapCopy();

        ID_crop_view.setVisibility(View.VISIBLE);
        ID_bottom_toolbar.setVisibility(View.GONE);
        ID_btn_back.setVisibility(View.GONE);
        ID_btn_share.setVisibility(View.GONE);

        showCropView(cropBitmap);
    }


    private void startMosaics() {
        // The copy includes painted strokes, so they are mosaicked together with the image.
        Bitmap mosaicsBitmap = ID_canvas.getThread().getBitmapCopy();

        ID_bottom_toolbar.setVisibility(View.GONE);
        ID_btn_back.setVisibility(View.GONE);
        ID_btn_share.setVisibility(View.GONE);

        showMosaicsView(mosaicsBitmap);
        // The canvas is hidden in a runnable given to e_ThreadManager.post_Fun_C, not at once, so
        // it may still be visible while the mosaic view opens.
        e_ThreadManager.post_Fun_C(new Runnable() {
            @Override
            public void run() {
                ID_canvas.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Clears the stroke history and disables revert, because the mosaic result becomes the new
     * base image. Re-setting the canvas's own layout params requests a new layout pass without
     * changing its size.
     */
    protected void onMosaicsDone(Bitmap bitmap) {
        PainterCanvas.ClearList();
        setRevertEnabled(false);

        ID_bottom_toolbar.setVisibility(View.VISIBLE);
        ID_btn_back.setVisibility(View.VISIBLE);
        ID_btn_share.setVisibility(View.VISIBLE);
        ID_canvas.setVisibility(View.VISIBLE);

        ID_canvas.getThread().gotoEraseColor(bitmap, false);
        ID_canvas.setBitmap(bitmap);

        ID_canvas.setLayoutParams((RelativeLayout.LayoutParams) ID_canvas.getLayoutParams());
    }

    /**
     * 显示马赛克View
     */
    private void showMosaicsView(Bitmap mosaicsBitmap) {
        // Gives the mosaic view the canvas's current size and top margin, so the overlay covers
        // the same area.
        ID_mosaics_view.show();
        ID_mosaics_view.setBitmap(mosaicsBitmap);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ID_canvas.getLayoutParams();
        ID_mosaics_view.setCanvasLayout(lp.width, lp.height, lp.topMargin);
    }

    // 回退到前一步
    private void revert() {
        // Steps the shared undo index back one. Example: 2 becomes 1 and revert stays on; 1
        // becomes 0 and revert is disabled; at 0 nothing happens. Any undo clears exitAllowed, so
        // back prompts again.
        if (PainterCanvas.toIndex > 0) {
            --PainterCanvas.toIndex;
            if (0 == PainterCanvas.toIndex) {
                setRevertEnabled(false);
            }
            exitAllowed = false;
        }
    }

    // 切换显示底部颜色盒子
    private void toggleColorBox() {
        // isShown is true only when the box and all its ancestors are visible.
        if (ID_color_box.isShown()) {
            ID_color_box.setVisibility(View.GONE);
            ID_color_box_mask.setVisibility(View.GONE);
            ID_canvas_mask.setVisibility(View.GONE);
            ID_color_box_arrow.setVisibility(View.GONE);
        } else {
            ID_color_box.setVisibility(View.VISIBLE);
            ID_color_box_mask.setVisibility(View.VISIBLE);
            ID_canvas_mask.setVisibility(View.VISIBLE);
            ID_color_box_arrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Bitmap getCropBitmap() {
        // After layoutCanvas has run, this is the bitmap rescaled to the canvas size, or the
        // latest crop or mosaic result.
        return CropStorageUtil.getCropBitmap();
    }

    @Override
    public Bitmap getThumbnail() {
        // Returns a fresh copy of the canvas on each call, painted strokes included.
        return ID_canvas.getThread().getBitmapCopy();
    }

    /**
     * 用户点击裁剪按钮调用，开始执行裁剪操作
     */
    private void showCropView(Bitmap theBitmap) {
        ID_crop_view.setVisibility(View.VISIBLE);
        ID_crop_view.setImageBitmap(theBitmap);

        ID_bottom_toolbar.setVisibility(View.GONE);
        ID_canvas.setVisibility(View.GONE);
    }

    /**
     * 裁剪完成后调用
     */
    private void onCropFinished(Bitmap croppedBitmap) {
        // Restores the toolbar and canvas, and clears undo because the cropped image becomes the
        // new base.
        ID_crop_view.setVisibility(View.GONE);
        ID_bottom_toolbar.setVisibility(View.VISIBLE);
        ID_canvas.setVisibility(View.VISIBLE);

        ID_btn_back.setVisibility(View.VISIBLE);
        ID_btn_share.setVisibility(View.VISIBLE);

        PainterCanvas.ClearList();
        setRevertEnabled(false);

        // Captured for the posted layoutCanvas call; a crop narrower than the screen is then shown
        // at its own pixel size.
        final int width = croppedBitmap.getWidth();
        final int height = croppedBitmap.getHeight();
        ID_canvas.post(new Runnable() {
            @Override
            public void run() {
                layoutCanvas(width, height);
            }
        });
        // 图片过小时不再允许裁剪
        if (width <= 48 || height <= 48) {
            ID_btn_crop.setEnabled(false);
        }
        ID_canvas.getThread().gotoEraseColor(croppedBitmap, false);
        ID_canvas.setBitmap(croppedBitmap);
    }

    /**
     * 用户取消了crop操作，则隐藏cropView
     */
    protected void hideCropView() {
        // Used both by the crop cancel callback and by a back press while the crop view is
        // showing.
        ID_crop_view.setVisibility(View.GONE);    // 隐藏掉
        ID_bottom_toolbar.setVisibility(View.VISIBLE);    // 底部按钮可点击

        ID_btn_back.setVisibility(View.VISIBLE);

        ID_btn_share.setVisibility(View.VISIBLE);
        ID_canvas.setVisibility(View.VISIBLE);
    }

    /**
     * 用户取消了马赛克操作，则隐藏MosaicsView
     */
    private void hideMosaicsView() {
        // Mirrors hideCropView for the mosaic cancel callback.
        ID_mosaics_view.setVisibility(View.GONE);    // 隐藏掉
        ID_bottom_toolbar.setVisibility(View.VISIBLE);    // 底部按钮可点击

        ID_btn_back.setVisibility(View.VISIBLE);

        ID_btn_share.setVisibility(View.VISIBLE);
        ID_canvas.setVisibility(View.VISIBLE);
    }

    // 将画布保存到文件
    public void gotoShare(String _theFilePath, final PainterCanvas.SaveCallback saveCallback) {
        if (null != ID_canvas) {
            final String theFilePath;
            if (TextUtils.isEmpty(_theFilePath)) {
                theFilePath = f_KKStoragerManager.instance().getImageFolderPath() + "share_shot.png";
            } else {
                theFilePath = _theFilePath;
            }
            e_ThreadManager.post_Fun_D(new Runnable() {
                @Override
                public void run() {
                    try {
                        ID_canvas.saveToFile(theFilePath, saveCallback);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes one layer at a time in this order: mosaic view (when it reports handling),
        // share view, crop view, colour box. Only after those does it reach the exit logic.
        if (ID_mosaics_view.handleBackPressed()) {
            return;
        }

        if (null != ID_crop_share_view && ID_crop_share_view.isShown()) {// 如果正在显示分享界面，则点击返回键，隐藏分享界面
            ID_crop_share_view.gotoReturnBack();
            return;
        }

        if (null != ID_crop_view && ID_crop_view.isShown()) {
            hideCropView();
            return;
        }

        // Closes the colour box like toggleColorBox and leaves the paint row as it is.
        if (null != ID_color_box && ID_color_box.isShown()) {
            ID_color_box.setVisibility(View.GONE);
            ID_color_box_mask.setVisibility(View.GONE);
            ID_canvas_mask.setVisibility(View.GONE);
            ID_color_box_arrow.setVisibility(View.GONE);
            return;
        }

        if (exitAllowed) {
            exitAllowed = false;
            finish();
        } else {
            gotoExitEditCrop();
        }
    }

    @Override
    public void finish() {
        // The canvas bitmap is recycled after super.finish; the stored bitmap is recycled
        // separately in onDestroy.
        super.finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        ID_canvas.recycleBitmap();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        CropStorageUtil.recycleTheBitmap();
    }

    @Override
    public void setExitAllowed(boolean allowed) {
        // Writes the static flag, so the value is shared with every instance of this activity.
        exitAllowed = allowed;
    }

    /**
     * Returns the factor that fits w1xh1 inside w2xh2 while keeping the aspect ratio, or 1 when it
     * already fits. Example: 2000x1000 into 864x1488 gives min(0.432,1.488)=0.432, so the result
     * is 864x432.
     */
    private float ScaleRatio(int w1, int h1, int w2, int h2) {
        float sr = 1.0f;
        if (w1 <= w2 && h1 <= h2) {
            return sr;
        }
        float w = (float) w2 / w1;
        float h = (float) h2 / h1;
        sr = Math.min(w, h);
        return sr;
    }

}
