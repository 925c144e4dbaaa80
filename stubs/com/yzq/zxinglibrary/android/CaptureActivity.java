// Stand-in for the yzq zxing scanner library (not served by any registry): no camera here, so it decodes a QR picture
// given in place of the camera frame (extra "qr_image": a file path, a content/file Uri or its string; else the intent's
// data; else the user picks a picture) with zxing core, and returns the text as extra Constant.CODED_CONTENT, RESULT_OK.
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.HapticFeedbackConstants;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.yzq.zxinglibrary.bean.ZxingConfig;
import com.yzq.zxinglibrary.common.Constant;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class CaptureActivity extends Activity {
    public static final String QR_IMAGE = "qr_image";
    private static final int PICK_IMAGE = 1;
    private ZxingConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (ZxingConfig) getIntent().getSerializableExtra(Constant.INTENT_ZXING_CONFIG);
        if (config == null) config = new ZxingConfig();
        Object image = getIntent().getExtras() == null ? null : getIntent().getExtras().get(QR_IMAGE);
        if (image == null) image = getIntent().getData();
        if (image != null) {
            decodeAndFinish(image);
        } else if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE) decodeAndFinish(resultCode == RESULT_OK && data != null ? data.getData() : null);
    }

    private void decodeAndFinish(Object image) {
        String text = image == null ? null : decode(image);
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            if (config.isPlayBeep()) {
                final ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
                tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
                new Handler(Looper.getMainLooper()).postDelayed(tone::release, 300);
            }
            if (config.isShake()) getWindow().getDecorView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            setResult(RESULT_OK, new Intent().putExtra(Constant.CODED_CONTENT, text));
        }
        finish();
    }

    private String decode(Object image) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            try (InputStream in = open(image)) {
                BitmapFactory.decodeStream(in, null, o);
            }
            // Large photos are read at most 2048 px a side; a QR code needs no more.
            o.inSampleSize = Math.max(1, Math.max(o.outWidth, o.outHeight) / 2048);
            o.inJustDecodeBounds = false;
            Bitmap bmp;
            try (InputStream in = open(image)) {
                bmp = BitmapFactory.decodeStream(in, null, o);
            }
            if (bmp == null) return null;
            int w = bmp.getWidth(), h = bmp.getHeight();
            int[] pixels = new int[w * h];
            bmp.getPixels(pixels, 0, w, 0, 0, w, h);
            bmp.recycle();
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            if (!config.isDecodeBarCode()) hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints).getText();
        } catch (Exception e) {
            return null;
        }
    }

    private InputStream open(Object image) throws IOException {
        if (image instanceof Uri) return getContentResolver().openInputStream((Uri) image);
        String s = image.toString();
        return s.contains("://") ? getContentResolver().openInputStream(Uri.parse(s)) : new FileInputStream(s);
    }
}
