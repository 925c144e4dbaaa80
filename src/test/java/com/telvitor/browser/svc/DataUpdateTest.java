package com.telvitor.browser.svc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.telvitor.browser.Browse;
import com.telvitor.backend.BackendServer;
import com.telvitor.browser.adblokxing.AdFilter;
import com.telvitor.browser.library.ppp126b.d_SecurityUtil;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.ppp119g.c_NetworkHandler;
import com.telvitor.browser.service.AdBlockService;
import com.telvitor.browser.service.IAdBlockService;
import com.telvitor.browser.update.a_UpdateDataTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/** C3: the data-file update fetches the changed files into the app's files (MD5 checked) and the ad-block service loads the new rules. */
@RunWith(RobolectricTestRunner.class)
public class DataUpdateTest {

    @Test
    public void dataFilesUpdateOnceAndAdBlockServiceLoadsThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer server = Browse.backend();
        Map<String, File> updated = new ConcurrentHashMap<>();
        e_ThreadManager.post_Fun_A(new a_UpdateDataTask(updated::put));
        Browse.await(() -> updated.size() == 4);
        File raw = new File(app.getFilesDir(), "rawAdblock.dat");
        assertEquals(raw, updated.get("rawAdblock.dat"));
        byte[] served = Files.readAllBytes(new File(server.data, "www/update/data/rawAdblock.dat").toPath());
        assertEquals(BackendServer.md5(served), d_SecurityUtil.encryptFilePathMD5(raw.getPath()));

        IAdBlockService service = IAdBlockService.Stub.asInterface(
                Robolectric.buildService(AdBlockService.class).create().get().onBind(new Intent()));
        service.updateRuleFile("rawAdblock.dat");
        assertTrue(AdFilter.instance().rules(1).contains("||ads.example^"));
        assertTrue(AdFilter.instance().rules(2).contains("##.ad-window"));
        // Unbinding calls gotoExit, which ends the service's process: it must not be the browser's.
        assertEquals(app.getPackageName() + ":adblock", app.getPackageManager()
                .getServiceInfo(new ComponentName(app, AdBlockService.class), 0).processName);

        // Unchanged files are not fetched again.
        updated.clear();
        new a_UpdateDataTask(updated::put).run();
        AtomicBoolean drained = new AtomicBoolean();
        c_NetworkHandler.getInstanceIfCreated().post(() -> drained.set(true));
        Browse.await(drained::get);
        assertTrue(updated.isEmpty());
    }
}
