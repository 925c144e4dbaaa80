package com.telvitor.browser.homecenter.customlogo;

/**
 * Callback pair reporting whether an operation ended in success or failure.
 */
public interface b_IComplete {
    void onComplete();

    void onFailure();
}
