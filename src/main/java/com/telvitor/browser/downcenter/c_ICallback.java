/*
 * Single-method callback delivering a success flag and an SD card flag.
 */
package com.telvitor.browser.downcenter;

public interface c_ICallback {
    void onResult(boolean isSucc, boolean isSDCardOk);
}
