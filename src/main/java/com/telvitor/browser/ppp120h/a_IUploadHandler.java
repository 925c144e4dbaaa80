package com.telvitor.browser.ppp120h;

import android.content.Intent;

// Simple base class that can handle Activity results and be cancelled.
public class a_IUploadHandler {

    /**
     * No-op defaults; a subclass overrides only the hooks it needs.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {}

    public void cancel() {}
}
