/*
 * Handler on a Looper chosen by the caller, built through a public constructor; handleMessage
 * takes no action for any message.
 */
package com.telvitor.browser.ppp119g;

import android.os.Looper;
import android.os.Message;

import com.telvitor.browser.base.a_BaseHandler;

public class d_UIHandler extends a_BaseHandler {

	public d_UIHandler(Looper looper) {

		super(looper);
	}
	
    @Override
    public void handleMessage(Message msg) {
    	
        switch (msg.what) {
        
        default:
        }
    }
}
