package com.telvitor.browser.interfaces;

public interface m_IHideListener {

    /**
     * A single no-argument call; the hidden state itself is not passed.
     */
    void onHide();

}
