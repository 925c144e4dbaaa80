/*
 * Declares the public class b_YBAdEventListener, which has no fields or methods.
 */
package com.telvitor.business.ad_business;

public class b_YBAdEventListener{
}
