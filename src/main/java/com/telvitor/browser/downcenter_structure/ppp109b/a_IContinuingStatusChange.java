package com.telvitor.browser.downcenter_structure.ppp109b;

/**
 * Receives a task's new status; the id and status values come from the caller, and their meaning
 * is not defined here.
 */
public interface a_IContinuingStatusChange {
   void onContinuingStatusChanged(long id, int status);
}
