/*
 * Holds the content URI for the tb_apklist table, nested in an inner class for callers.
 */
package com.telvitor.browser.database;

import android.net.Uri;

public final class b_FileScanStore {
	
    public static final class a_FileScanStore {
    	
        public static final Uri fileScanContentProvider = Uri.parse("content://com.go.downloader.file.db.filescancontentprovider/tb_apklist");
        
    }
}
