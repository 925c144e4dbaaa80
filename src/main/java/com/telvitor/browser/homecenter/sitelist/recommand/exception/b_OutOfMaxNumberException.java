/*
 * A checked exception type with no members of its own, so instances carry only what Exception
 * provides.
 */
package com.telvitor.browser.homecenter.sitelist.recommand.exception;

public class b_OutOfMaxNumberException extends Exception {

}
