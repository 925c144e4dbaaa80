/*
 * Declares an empty interface with no methods for implementers to provide.
 */
package com.telvitor.browser.interfaces;

public interface IHideIMListener {

}
