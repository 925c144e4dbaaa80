/*
 * Handler singleton bound to the Looper passed on the first getInstance call. handleMessage
 * matches no message type, so every message it receives has no effect.
 */
package com.telvitor.browser.ppp119g;

import android.os.Looper;
import android.os.Message;

import com.telvitor.browser.base.a_BaseHandler;

public class a_IOHandler extends a_BaseHandler {

	@Override
    public void handleMessage(Message msg) {
		
		switch(msg.what) {
		default:
		}
	}

	
	// Singleton

    private static a_IOHandler instance;

    private a_IOHandler(Looper looper) {
    	
    	super(looper);
    }
    
    public static a_IOHandler getInstance(Looper looper) {
    	
    	// Later calls return the first instance and ignore their own Looper argument.
    	if(instance == null)
    		instance = new a_IOHandler(looper);
    	
    	return instance;
    }
    
}
