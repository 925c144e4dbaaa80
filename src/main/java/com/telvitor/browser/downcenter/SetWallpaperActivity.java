package com.telvitor.browser.downcenter;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitor.browser.R;
import com.telvitor.browser.base.WheatBaseActivity;
import com.telvitor.browser.env.a_AppEnv;
import com.telvitor.browser.utils.k_CustomToastUtils;

/** Previews the image of extra "image_path" and sets it as the home-screen wallpaper on confirm. */
public class SetWallpaperActivity extends WheatBaseActivity implements View.OnClickListener {
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("image_path");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int w = Math.max(1, a_AppEnv.widthPixels), h = Math.max(1, a_AppEnv.heightPixels);
        options.inSampleSize = Math.max(1, Math.max(options.outWidth / w, options.outHeight / h));
        options.inJustDecodeBounds = false;
        bitmap = path == null ? null : BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            k_CustomToastUtils.instance().gotoShowToast(R.string.openfile_image_error);
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView preview = new ImageView(this);
        preview.setImageBitmap(bitmap);
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(preview, new LinearLayout.LayoutParams(-1, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        root.addView(bar);
        addButton(bar, R.id.btn_cancel, R.string.cancel);
        addButton(bar, R.id.btn_confirm, R.string.l1_item_set_wallpaper);
        setContentView(root);
    }

    private void addButton(LinearLayout bar, int id, int text) {
        TextView button = new TextView(this);
        button.setId(id);
        button.setText(text);
        button.setPadding(32, 32, 32, 32);
        button.setGravity(android.view.Gravity.CENTER);
        button.setOnClickListener(this);
        bar.addView(button, new LinearLayout.LayoutParams(0, -2, 1));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            try {
                WallpaperManager.getInstance(this).setBitmap(bitmap);
                k_CustomToastUtils.instance().gotoShowToast(R.string.dlui_wallpaper_set);
            } catch (Exception e) {
                k_CustomToastUtils.instance().gotoShowToast(R.string.dlui_wallpaper_failed);
            }
        }
        finish();
    }
}
