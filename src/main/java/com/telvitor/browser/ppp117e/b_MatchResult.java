/*
 * Result holder whose defaults are index -1 and an empty name until a caller assigns them.
 */
package com.telvitor.browser.ppp117e;

public class b_MatchResult {

    public int       indexNum     = -1;
    public String    siteNameString = "";
}
