package com.telvitor.browser.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telvitor.browser.Browse;
import com.telvitor.browser.R;
import com.telvitor.browser.cropedit.CropEditActivity;
import com.telvitor.browser.cropedit.CropStorageUtil;

import org.cyberio.apps.pp.MosaicsCanvas;
import org.cyberio.apps.pp.PainterCanvas;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** M1 image editor: draw, undo, save into the image folder; mosaic with a block size. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropEditTest {

    /** The editor on a 200x200 picture: white, or a one-pixel black/white checkerboard. */
    private CropEditActivity open(boolean checker) {
        Bitmap src = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.WHITE);
        for (int x = 0; checker && x < 200; x++)
            for (int y = (x + 1) % 2; y < 200; y += 2) src.setPixel(x, y, Color.BLACK);
        CropStorageUtil.setCropBitmap(src);
        PainterCanvas.ClearList();
        CropEditActivity a = Robolectric.buildActivity(CropEditActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PainterCanvas canvas = a.findViewById(R.id.canvas);
        canvas.surfaceCreated(canvas.getHolder());
        return a;
    }

    @Test
    public void drawUndoAndSave() throws Exception {
        CropEditActivity a = open(false);
        final PainterCanvas canvas = a.findViewById(R.id.canvas);
        final View revert = a.findViewById(R.id.btn_revert);
        assertFalse(revert.isEnabled());
        // Each toolbar control shows: its word, or the chosen brush's picture; the arrows their shape.
        String[] words = {"Back", "Share", "Crop", "Mosaic", "Undo"};
        int[] buttons = {R.id.btn_back, R.id.btn_share, R.id.btn_crop, R.id.btn_mosaics, R.id.btn_revert};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(words[i], ((TextView) a.findViewById(buttons[i])).getText().toString());
        }
        for (int id : new int[]{R.id.btn_paint, R.id.paint_1, R.id.color_box_arrow, R.id.paints_arrow}) {
            assertTrue(((android.widget.ImageView) a.findViewById(id)).getDrawable() != null);
        }
        int disabledColor = ((TextView) revert).getCurrentTextColor();
        Media.stroke(canvas, 20, 100, 100, 100, 180, 100);
        Browse.await(() -> PainterCanvas.toIndex == 1 && revert.isEnabled());
        assertNotEquals(disabledColor, ((TextView) revert).getCurrentTextColor());
        assertNotEquals(Color.WHITE, canvas.getThread().getBitmapCopy().getPixel(100, 100));

        revert.performClick();
        assertEquals(0, PainterCanvas.toIndex);
        assertFalse(revert.isEnabled());
        assertEquals(Color.WHITE, canvas.getThread().getBitmapCopy().getPixel(100, 100));

        Media.stroke(canvas, 100, 20, 100, 180);
        Browse.await(() -> PainterCanvas.toIndex == 1 && PainterCanvas.getActionPathList().size() == 1);
        Media.click(a.findViewById(R.id.btn_share));
        assertTrue(a.findViewById(R.id.crop_share_view).isShown());
        Media.click(a.findViewById(R.id.btn_save));
        final TextView state = a.findViewById(R.id.tv_save);
        final String done = a.getString(R.string.saved);
        Browse.await(() -> done.contentEquals(state.getText()));
        File file = new File(((TextView) a.findViewById(R.id.tv_save_des)).getText().toString());
        assertTrue(file.getParent().endsWith("MC_image"));
        byte[] b = java.nio.file.Files.readAllBytes(file.toPath());
        Bitmap png = BitmapFactory.decodeByteArray(b, 0, b.length);
        assertEquals(200, png.getWidth());
        assertNotEquals(Color.WHITE, png.getPixel(100, 60));
        assertEquals(Color.WHITE, png.getPixel(40, 100));
        // Back closes the share sheet, then leaves without asking, as the picture is saved; the
        // next editing session still asks before leaving.
        a.onBackPressed();
        a.onBackPressed();
        assertTrue(a.isFinishing());
        CropEditActivity next = open(false);
        next.onBackPressed();
        assertFalse(next.isFinishing());
        next.finish();
    }

    @Test
    public void mosaicPixelatesOnlyAlongTheStroke() throws Exception {
        CropEditActivity a = open(true);
        Media.click(a.findViewById(R.id.btn_mosaics));
        View mosaics = a.findViewById(R.id.mosaics_view);
        assertTrue(mosaics.isShown());
        final MosaicsCanvas mc = a.findViewById(R.id.mosaics_canvas);
        mc.surfaceCreated(mc.getHolder());
        a.findViewById(R.id.size_max).performClick();
        final View revert = a.findViewById(R.id.btn_mosaics_revert);
        Media.stroke(mc, 20, 100, 100, 100, 180, 100);
        Browse.await(() -> MosaicsCanvas.toIndex == 1 && revert.isEnabled());
        a.findViewById(R.id.mosaics_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(mosaics.isShown());
        Bitmap out = CropStorageUtil.getCropBitmap();
        // 9 px blocks (9 dp at density 1): x 54 and 55 share a block on the stroke, differ off it.
        assertEquals(out.getPixel(54, 100), out.getPixel(55, 100));
        assertNotEquals(out.getPixel(54, 20), out.getPixel(55, 20));
        assertEquals(0, MosaicsCanvas.toIndex);
        a.finish();
    }

    @Test
    public void cropReplacesThePictureAndClearsUndo() throws Exception {
        CropEditActivity a = open(false);
        PainterCanvas canvas = a.findViewById(R.id.canvas);
        Media.stroke(canvas, 20, 100, 180, 100);
        Browse.await(() -> PainterCanvas.toIndex == 1);
        Media.click(a.findViewById(R.id.btn_crop));
        assertTrue(a.findViewById(R.id.crop_view).isShown());
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Media.click(a.findViewById(R.id.iv_ok));
        assertFalse(a.findViewById(R.id.crop_view).isShown());
        Bitmap cropped = CropStorageUtil.getCropBitmap();
        assertTrue(cropped.getWidth() > 0 && cropped.getWidth() < 200);
        assertEquals(0, PainterCanvas.toIndex);
        assertFalse(a.findViewById(R.id.btn_revert).isEnabled());
        a.finish();
    }
}
