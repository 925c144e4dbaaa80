/*
 * Checked exception that carries only an error message string.
 */
package com.telvitor.browser.downcenter_structure;

public class t_ParamException extends Exception {

    public t_ParamException(String error) {
		super(error);
	}


}
