package com.telvitor.browser.push.api;

/** Receives the number of unread system messages. */
public interface b_ISystemNewsNumberCallback {
    void onNumberLoaded(long number);
}
