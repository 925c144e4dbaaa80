package com.telvitor.browser.utils;

import com.telvitor.browser.manager.f_KKStoragerManager;

import java.io.File;

public final class x_SDCardUtils {
	/**
     * Returns number of free bytes on all writable volumes.
     *
     * @return The number of free bytes on all writable volumes.
     */
    public static long countFreeSpaceOfCanWrite() {
    	// Sums over all volume paths; unwritable volumes add 0, and a null path list gives 0.
    	long freeSize = 0;
    	
    	String[] VolumePaths = f_KKStoragerManager.instance().gotoGetVolumePaths();
    	if(VolumePaths!=null) {
    		for(int i=0; i<VolumePaths.length; i++) {
    			File File = new File(VolumePaths[i]);
				if(File.canWrite()) {
					freeSize+=File.getFreeSpace();
				}
    		}
    	}
        return freeSize;
    }
    
    /**
     * @return The total number of bytes on all writable volumes.
     */
    public static long countTotalSpaceOfCanWrite() {
    	// Same walk as the free-space sum, but adds total capacity; the variable holds total bytes
    	// despite its name.
    	long freeSize = 0;
    	
    	String[] VolumePaths = f_KKStoragerManager.instance().gotoGetVolumePaths();
    	if(VolumePaths!=null) {
    		for(int i=0; i<VolumePaths.length; i++) {
    			File File = new File(VolumePaths[i]);
				if(File.canWrite()) {
					freeSize+=File.getTotalSpace();
				}
    		}
    	}
        return freeSize;
    }
    
}
