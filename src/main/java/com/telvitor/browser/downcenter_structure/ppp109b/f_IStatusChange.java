package com.telvitor.browser.downcenter_structure.ppp109b;

/**
 * Receives a task's new status by task id.
 */
public interface f_IStatusChange {
   void onStatusChanged(long id, int status);
}
