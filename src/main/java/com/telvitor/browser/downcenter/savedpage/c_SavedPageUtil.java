package com.telvitor.browser.downcenter.savedpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvitor.browser.R;
import com.telvitor.browser.manager.f_KKStoragerManager;
import com.telvitor.browser.utils.ak_UrlUtils;
import com.telvitor.browser.utils.k_CustomToastUtils;
import com.telvitor.browser.utils.o_FileUtils;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Saved (offline) web pages: each page is a web archive in the saved-page folder with a
 * "<page>.desc" beside it (line 1 title, line 2 URL); the site icon goes to filesDir/icon/<host>.
 */
public class c_SavedPageUtil {

    public static File getSavedPageFolder() {
        File dir = new File(f_KKStoragerManager.instance().getKKBRoot(), "MC_webpage");
        dir.mkdirs();
        return dir;
    }

    /** Loads the page off screen and saves it as a web archive once it has finished loading. */
    public static void savePage(final Context context, final String url, final String title) {
        if (TextUtils.isEmpty(url)) return;
        final WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                o_FileUtils.gotoBitmapCompressPNG(icon, context.getFilesDir() + "/icon", ak_UrlUtils.gotoGetHost(url));
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            boolean saved;

            @Override
            public void onPageFinished(WebView view, String loadedUrl) {
                if (saved) return;
                saved = true;
                String name = TextUtils.isEmpty(title) ? ak_UrlUtils.gotoGetHost(url) : title;
                final File page = uniqueFile(name.replaceAll("[\\\\/:*?\"<>|]", "_"));
                view.saveWebArchive(page.getPath(), false, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        webView.destroy();
                        if (value == null) {
                            k_CustomToastUtils.instance().gotoShowToast(R.string.save_page_failed);
                            return;
                        }
                        writeDesc(page, title, url);
                        k_CustomToastUtils.instance().gotoShowToast(R.string.save_page_success);
                    }
                });
            }
        });
        webView.loadUrl(url);
    }

    private static File uniqueFile(String name) {
        File dir = getSavedPageFolder();
        File f = new File(dir, name + ".mht");
        for (int i = 1; f.exists(); i++) f = new File(dir, name + "(" + i + ").mht");
        return f;
    }

    static void writeDesc(File page, String title, String url) {
        FileWriter w = null;
        try {
            w = new FileWriter(page.getPath() + ".desc");
            w.write((title == null ? "" : title) + "\n" + url + "\n");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            o_FileUtils.gotoClose(w);
        }
    }

    /** The saved pages, newest first. */
    public static List<b_SavedPageNode> updateCountWebpageFun(Context context) {
        List<b_SavedPageNode> nodes = new ArrayList<b_SavedPageNode>();
        File[] files = getSavedPageFolder().listFiles();
        if (files == null) return nodes;
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File f : files) {
            if (!f.isFile() || f.getName().endsWith(".desc")) continue;
            b_SavedPageNode node = new b_SavedPageNode();
            node.file = f;
            String name = f.getName();
            node.fileName = name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
            node.fileSize = f.length();
            node.setPath(f.getPath());
            node.setName(node.fileName);
            node.setSize(node.fileSize);
            node.setDate(f.lastModified() / 1000);
            nodes.add(node);
        }
        return nodes;
    }

    public static void deleteSavedPage(File page) {
        if (page == null) return;
        new File(page.getPath() + ".desc").delete();
        page.delete();
    }
}
