/*
 * Callback with no arguments. The activity's implementation finishes the activity.
 */
package com.telvitor.browser.ytbdownload;

public interface OnVideoDialogDismissListener {

    void onDismiss();

}
