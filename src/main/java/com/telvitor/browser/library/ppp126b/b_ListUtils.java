/*
 * Null-safe emptiness check for lists: it returns true for null or for a list with no elements.
 */
package com.telvitor.browser.library.ppp126b;

import java.util.List;

public class b_ListUtils {

    public static <V> boolean isNullOrSizeZero(List<V> theList) {
        boolean isNullOrSizeZero = false;
        if (theList == null || theList.size() == 0) {
            isNullOrSizeZero = true;
        }
        return isNullOrSizeZero;
    }

}
