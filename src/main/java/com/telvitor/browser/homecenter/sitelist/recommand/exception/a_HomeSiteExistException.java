/*
 * A checked exception type that declares no fields or constructors of its own.
 */
package com.telvitor.browser.homecenter.sitelist.recommand.exception;

public class a_HomeSiteExistException extends Exception {

}
