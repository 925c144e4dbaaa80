/*
 * Holds one site name together with an array of URL strings for that site.
 */
package com.telvitor.browser.ppp117e;

public class a_DataNode {

    public String siteNameString;

    public String[] siteURLStringArrary;
}
