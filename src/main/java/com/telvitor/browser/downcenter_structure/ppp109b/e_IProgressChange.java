package com.telvitor.browser.downcenter_structure.ppp109b;

/**
 * Receives byte progress for one task; total is the expected size.
 */
public interface e_IProgressChange {
   void onProgressChanged(long id, long bytes, long speed, long total);
}
