/*
 * Checked exception that carries only a message string.
 */
package com.telvitor.browser.downcenter_structure;

public class r_FileFormatException extends Exception {

    public r_FileFormatException(String msg) {
        super(msg) ;
    }
    
}
