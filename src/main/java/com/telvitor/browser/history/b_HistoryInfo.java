/*
 * Holds one history_main row for display, plus tmp_Flag, its multi-select checked state.
 */
package com.telvitor.browser.history;

public class b_HistoryInfo {
    public int tmp_id;
    public String tmp_url;
    public String tmp_title;
    public String tmp_ts;
    public int tmp_src;
    public boolean tmp_Flag = false;

    public b_HistoryInfo() {
    }
}
