/*
 * Callback that reports the outcome of a file allocation as an int result and a path.
 */
package com.telvitor.browser.downcenter_structure;

public interface q_FileAllocateResultHandler {

	void onAllocateResult(int result, String path);

}
