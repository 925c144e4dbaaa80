/*
 * Handler singleton that is created lazily with the Looper from the first getInstance call and
 * adds no message handling of its own.
 */
package com.telvitor.browser.ppp119g;

import android.os.Looper;

import com.telvitor.browser.base.a_BaseHandler;

public class b_LogicHandler extends a_BaseHandler {

	// Singleton


    private b_LogicHandler(Looper looper) {
    	super(looper);
    }
    
    public static b_LogicHandler getInstance(Looper looper) {
    	
    	// Once the instance exists, the Looper passed to later calls is ignored.
    	if(instance == null)
    		instance = new b_LogicHandler(looper);
    	
    	return instance;
    }
    
    private static b_LogicHandler instance;
}
