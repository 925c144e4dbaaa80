/*
 * Handler bound to a given Looper that ignores every message unless subclassed.
 */
package com.telvitor.browser.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class a_BaseHandler extends Handler {

    public a_BaseHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
