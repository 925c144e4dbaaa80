package com.telvitor.browser.interfaces;

/**
 * Declares no methods, so implementing it adds only the type.
 */
public interface x_IShareClick {

}
