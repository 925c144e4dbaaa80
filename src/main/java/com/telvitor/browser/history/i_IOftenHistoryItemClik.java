/*
 * Callback that k_OftenHistoryAdapter calls with an entry's URL when its right image is tapped.
 */
package com.telvitor.browser.history;

public interface i_IOftenHistoryItemClik {
    void inputAddressBarEditText(String text);
}
