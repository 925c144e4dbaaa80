/*
 * Receives keyed configuration changes through separate methods for int, String and boolean
 * values.
 */
package com.telvitor.browser.interfaces;

public interface IConfigObserver {

    void onIntConfigChanged(String configKey, int configValue);

    void onStringConfigChanged(String configKey, String configValue);

    void onBooleanConfigChanged(String configKey, boolean configValue);

}
