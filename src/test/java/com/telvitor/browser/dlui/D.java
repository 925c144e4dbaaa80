package com.telvitor.browser.dlui;

import static com.telvitor.browser.Browse.click;
import static com.telvitor.browser.Browse.find;
import static com.telvitor.browser.Browse.idle;
import static com.telvitor.browser.Browse.next;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.AdapterView;

import com.telvitor.browser.Browse;
import com.telvitor.browser.R;
import com.telvitor.browser.downcenter.DownloadActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** Shared steps: files on the storage, the download centre, lists, waiting. */
final class D {
    static File file(String rel, byte[] data) throws Exception {
        return file(new File(Environment.getExternalStorageDirectory(), rel), data);
    }

    static File file(File f, byte[] data) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f;
    }

    static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The download centre, opened from the browser's menu. */
    static DownloadActivity fromMenu() throws Exception {
        Activity b = Browse.browser().get();
        click(b.findViewById(R.id.rl_download));
        return start(DownloadActivity.class, next(DownloadActivity.class));
    }

    /** The download centre, opened with the intent the browser menu sends. */
    static DownloadActivity downloads() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class);
        i.putExtra("key_only_wifi_download", true);
        i.putStringArrayListExtra("changed_file_list", new ArrayList<String>());
        return start(DownloadActivity.class, i);
    }

    static <T extends Activity> T start(Class<T> cls, Intent i) {
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    static void await(Callable<Boolean> cond) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !cond.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) fail("timed out");
            idle();
        }
    }

    static void clickItem(AdapterView<?> list, int pos) {
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
        idle();
    }

    static void longClickItem(AdapterView<?> list, int pos) {
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(pos, null, list), pos, 0);
        idle();
    }

    /** Picks row pos of the list dialog now showing. */
    static void pick(int pos) {
        AdapterView<?> list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), AdapterView.class);
        clickItem(list, pos);
    }
}
