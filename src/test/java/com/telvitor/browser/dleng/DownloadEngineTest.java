package com.telvitor.browser.dleng;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.telvitor.browser.Browse;
import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.common.api.a_RequestAPI;
import com.telvitor.browser.downcenter.DownloadService;
import com.telvitor.browser.downcenter.b_DownloadHelper;
import com.telvitor.browser.downcenter_structure.j_DownloadManager;
import com.telvitor.browser.downcenter_structure.u_Request;
import com.telvitor.browser.downcenter_structure.dialog.DownloadBase64ImgDialog;
import com.telvitor.browser.downcenter_structure.dialog.DownloadDialog;
import com.telvitor.browser.downcenter_structure.dialog.DownloadNetChangeDialog2;
import com.telvitor.browser.downcenter_structure.mobile.d_MoblieAllowDownloads;
import com.telvitor.browser.downcenter_structure.provider.a_DatabaseHelper;
import com.telvitor.browser.downcenter_structure.provider.b_DownloadProvider;
import com.telvitor.browser.downcenter_structure.util.j_PathResolver;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.activity.BrowserActivity;
import com.telvitor.browser.view.i_TabLongClickImgView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** D1, D2, D4, D16 and Wi-Fi-only: downloads from a page / image long-press through the engine, against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {
    static final int BIG = 1_200_000;
    static long seq;
    HttpServer server;
    String base;
    KKApp app;
    final List<String> ranges = new CopyOnWriteArrayList<>();
    final List<String> agents = new CopyOnWriteArrayList<>();
    final List<String> cookies = new CopyOnWriteArrayList<>();
    final List<String> reports = new CopyOnWriteArrayList<>();
    volatile boolean gated;
    final CountDownLatch atGate = new CountDownLatch(1), gate = new CountDownLatch(1);

    static byte[] body(int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = (byte) (i * 31 % 251);
        return b;
    }

    @Before
    public void setUp() throws Exception {
        app = (KKApp) RuntimeEnvironment.getApplication();
        Browse.freshWorkers();
        // The engine's singletons outlive a test; distinct row ids keep earlier tests' rows apart.
        seq += 1000;
        b_DownloadProvider.getInstance().getAllDownloadItems(); // the engine's own helper creates the schema first
        db().execSQL("INSERT INTO sqlite_sequence(name, seq) VALUES('downloads', ?)", new Object[]{seq});
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/f/", this::serveFile);
        server.createContext("/api/", ex -> {
            reports.add(new String(readAll(ex), "UTF-8"));
            byte[] ok = "{\"code\":0}".getBytes();
            ex.sendResponseHeaders(200, ok.length);
            ex.getResponseBody().write(ok);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        a_RequestAPI.my_URL_baseUrl = base + "/api/";
        network(ConnectivityManager.TYPE_WIFI);
        a_ConfigManager.getInstance().Set_EnableOnlyWifiDownload(true);
    }

    @After
    public void tearDown() {
        gate.countDown();
        server.stop(0);
    }

    static byte[] readAll(HttpExchange ex) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** /f/<size>/<name>: ranges answered 206; "missing" names 404; with gated, a full body stops at 300 KB until the gate opens. */
    void serveFile(HttpExchange ex) throws java.io.IOException {
        String[] p = ex.getRequestURI().getPath().split("/");
        String range = ex.getRequestHeaders().getFirst("Range");
        ranges.add(range == null ? "full" : range);
        agents.add(String.valueOf(ex.getRequestHeaders().getFirst("User-Agent")));
        cookies.add(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
        if (p[3].startsWith("flaky") && ranges.size() == 1) {
            ex.getResponseHeaders().add("Retry-After", "1");
            ex.sendResponseHeaders(503, -1);
            ex.close();
            return;
        }
        if (p[3].startsWith("missing")) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] b = body(Integer.parseInt(p[2]));
        ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
        ex.getResponseHeaders().add("ETag", "\"v1\"");
        OutputStream out = ex.getResponseBody();
        try {
            if (range != null) {
                String[] r = range.substring(6).split("-");
                int from = Integer.parseInt(r[0]), to = Integer.parseInt(r[1]);
                ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
                ex.sendResponseHeaders(206, to - from + 1);
                out.write(b, from, to - from + 1);
            } else {
                ex.sendResponseHeaders(200, b.length);
                int cut = gated ? 300_000 : b.length;
                out.write(b, 0, cut);
                out.flush();
                if (gated) {
                    atGate.countDown();
                    gate.await(30, TimeUnit.SECONDS);
                }
                out.write(b, cut, b.length - cut);
            }
        } catch (Exception ignored) {
        }
        ex.close();
    }

    void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    static void await(Callable<Boolean> c) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        while (!c.call()) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // also moves the clock background delays use
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(50);
        }
    }

    /** Runs the service the helper started, then returns the activity it opens. */
    <T extends Activity> T serviceThenDialog(Class<T> dialog) throws Exception {
        Intent svc = shadowOf(app).getNextStartedService();
        while (!svc.hasExtra("DownloadInfo")) svc = shadowOf(app).getNextStartedService(); // skips KKApp's first-run start
        assertEquals(DownloadService.class.getName(), svc.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, svc).create().startCommand(0, 1);
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(dialog.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(dialog, next[0]).setup().get();
    }

    /** The browser with a page open in the current tab (typed into the address bar). */
    BrowserActivity openPage() {
        BrowserActivity browser = Browse.browser().get();
        shadowOf(Looper.getMainLooper()).idle();
        Browse.go(browser, base + "/page.html");
        return browser;
    }

    SQLiteDatabase db() {
        return new a_DatabaseHelper(app).getWritableDatabase();
    }

    String col(String url, String column) {
        try (Cursor c = db().rawQuery("SELECT " + column + " FROM downloads WHERE uri = ?", new String[]{url})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void pageDownloadSplitsPausesResumesAndLandsInFolder() throws Exception {
        gated = true;
        String url = base + "/f/" + BIG + "/big.bin";
        openPage();
        WebView page = Browse.webView();
        shadowOf(page).getDownloadListener().onDownloadStart(url, "TestUA/1.0", "attachment; filename=big.bin", "application/octet-stream", BIG);
        DownloadDialog dialog = serviceThenDialog(DownloadDialog.class);
        assertEquals("big.bin", ((EditText) dialog.findViewById(R.id.et_name)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();

        assertTrue(atGate.await(30, TimeUnit.SECONDS));
        await(() -> "192".equals(col(url, "status")));
        // split settled (continuing state 3): the gated head and the second segment's Range stream both run
        await(() -> "3".equals(col(url, "continuing_state")));
        assertTrue(ranges.contains("bytes=600000-1199999"));
        long id = Long.parseLong(col(url, "_id"));
        j_DownloadManager.getInstance().restartDownload(id); // the list's tap on a running item: pause
        await(() -> "193".equals(col(url, "status")));
        gate.countDown();
        await(() -> "194".equals(col(url, "status")));
        String folder = j_PathResolver.getDownloadFolderNow("");
        File part = new File(folder, "big.bin.kkdownload");
        assertTrue(part.exists());

        j_DownloadManager.getInstance().gotoContuningDownload(id);
        await(() -> "200".equals(col(url, "status")));
        assertArrayEquals(body(BIG), Files.readAllBytes(new File(folder, "big.bin").toPath()));
        assertFalse(part.exists());
        assertTrue(ranges.stream().anyMatch(r -> r.startsWith("bytes=") && !r.startsWith("bytes=600000-")));
        assertTrue(agents.stream().allMatch("TestUA/1.0"::equals));
        await(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.telvitor.browser.action_has_downloading_task".equals(i.getAction())));
        await(() -> reports.stream().anyMatch(r -> r.contains("name=big.bin")));
    }

    @Test
    public void pageCookiesAreNotSentToAnotherHost() throws Exception {
        BrowserActivity browser = Browse.browser().get();
        shadowOf(Looper.getMainLooper()).idle();
        Browse.go(browser, "http://page.example/list.html");
        CookieManager.getInstance().setCookie("http://page.example/", "session=s1");
        String url = base + "/f/10/other.bin";
        shadowOf(Browse.webView()).getDownloadListener().onDownloadStart(url, "UA", "attachment; filename=other.bin", "application/octet-stream", 10);
        serviceThenDialog(DownloadDialog.class).findViewById(R.id.btn_ok).performClick();
        await(() -> "200".equals(col(url, "status")));
        assertFalse(cookies.isEmpty());
        assertTrue(cookies.stream().noneMatch(c -> c.contains("session")));
    }

    @Test
    public void longPressDataImageIsSaved() throws Exception {
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4, 5};
        String data = "data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP);
        i_TabLongClickImgView menu = new i_TabLongClickImgView(openPage(), data, "", "", null); // the image long-press menu
        menu.getContentView().findViewById(R.id.item_download_img_ll).performClick();
        DownloadBase64ImgDialog dialog = serviceThenDialog(DownloadBase64ImgDialog.class);
        String name = ((EditText) dialog.findViewById(R.id.et_name)).getText().toString();
        dialog.findViewById(R.id.btn_ok).performClick();
        await(() -> "200".equals(col(data, "status")));
        assertArrayEquals(png, Files.readAllBytes(new File(col(data, "file")).toPath()));
        assertTrue(col(data, "file").endsWith(name));
    }

    @Test
    public void startUpResumesUnfinishedDownloadInOneStream() throws Exception {
        String url = base + "/f/100000/small.bin";
        String folder = j_PathResolver.getDownloadFolderNow("");
        u_Request request = new u_Request(android.net.Uri.parse(url)).setDestination(folder, "small.bin");
        long[] id = {-1};
        b_DownloadProvider.getInstance().insertDownload(request.toContentValues(), newId -> id[0] = newId);
        await(() -> id[0] > 0);
        android.content.ContentValues running = new android.content.ContentValues();
        running.put("status", 192);
        b_DownloadProvider.getInstance().update(id[0], running, null);

        j_DownloadManager.getInstance().init(app); // what KKApp does at start-up
        await(() -> "200".equals(col(url, "status")));
        assertArrayEquals(body(100000), Files.readAllBytes(new File(folder, "small.bin").toPath()));
        assertEquals(java.util.Collections.singletonList("full"), ranges);
        NotificationManager nm = (NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(nm).getNotification((int) id[0]) != null
                && "Download complete".equals(String.valueOf(shadowOf(nm).getNotification((int) id[0]).extras.getCharSequence(Notification.EXTRA_TEXT))));
    }

    @Test
    public void networkBackResumesWaitingDownload() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        String url = base + "/f/3000/wait.bin";
        u_Request request = new u_Request(android.net.Uri.parse(url)).setDestination(j_PathResolver.getDownloadFolderNow(""), "wait.bin");
        long[] id = {-1};
        b_DownloadProvider.getInstance().insertDownload(request.toContentValues(), newId -> id[0] = newId);
        await(() -> id[0] > 0);
        android.content.ContentValues waiting = new android.content.ContentValues();
        waiting.put("status", 196); // waiting for a network
        b_DownloadProvider.getInstance().update(id[0], waiting, null);
        Thread.sleep(500);
        assertEquals("196", col(url, "status"));

        network(ConnectivityManager.TYPE_WIFI);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> "200".equals(col(url, "status")));
    }

    @Test
    public void unavailableServerIsRetried() throws Exception {
        String url = base + "/f/5000/flaky.bin";
        b_DownloadHelper.gotoDownloadIt("http://page.example/", url, null, "UA", null, "application/octet-stream", 5000);
        serviceThenDialog(DownloadDialog.class).findViewById(R.id.btn_ok).performClick();
        await(() -> "200".equals(col(url, "status")));
        assertEquals(2, ranges.size());
    }

    @Test
    public void wifiOnlyOnMobileAsksThenDownloadsAllowed() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        String url = base + "/f/2000/mobile.bin";
        b_DownloadHelper.gotoDownloadIt("http://page.example/", url, null, "UA", null, "application/octet-stream", 2000);
        DownloadNetChangeDialog2 ask = serviceThenDialog(DownloadNetChangeDialog2.class);
        ask.findViewById(R.id.common_btn_middle).performClick();
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        DownloadDialog dialog = Robolectric.buildActivity(DownloadDialog.class, next[0]).setup().get();
        dialog.findViewById(R.id.btn_ok).performClick();
        await(() -> "200".equals(col(url, "status")));
        assertEquals("-1", col(url, "allowed_network_types"));
        assertTrue(d_MoblieAllowDownloads.getInstance().isAllowedDownload(url));
    }

    @Test
    public void serverErrorEndsFailed() throws Exception {
        String url = base + "/f/10/missing.bin";
        b_DownloadHelper.gotoDownloadIt("http://page.example/", url, null, "UA", null, "application/octet-stream", 10);
        serviceThenDialog(DownloadDialog.class).findViewById(R.id.btn_ok).performClick();
        await(() -> "404".equals(col(url, "status")));
        await(() -> b_DownloadProvider.getInstance().getAllDownloadItems().stream().anyMatch(i -> url.equals(i.mUrl) && i.mStatus == 16));
    }
}
