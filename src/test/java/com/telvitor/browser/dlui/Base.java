package com.telvitor.browser.dlui;

import com.telvitor.browser.stub.MediaStoreStandIn;
import com.telvitor.browser.utils.v_QueryUtils;

import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * Every test here runs with the MediaStore stand-in answering from the files on the storage, and
 * with the file-count cache of a fresh process.
 */
public abstract class Base {
    @Before
    public void mediaStore() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        v_QueryUtils.theHashMapFileCount.clear();
    }
}
