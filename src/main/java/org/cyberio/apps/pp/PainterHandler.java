/*
 * Runs a repaint loop: 258 paints one frame and queues another 258, 259 clears the stop flag and
 * starts the chain, and 260 sets the flag so the chain ends.
 */
package org.cyberio.apps.pp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class PainterHandler extends Handler {
	
	private IPainterThread mIPainterThread;
	private boolean theFlag;

	public PainterHandler(Looper looper, IPainterThread iPainterThread) {
		super(looper);
		this.mIPainterThread = iPainterThread;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		/* paint one frame and queue the next one */
		case 258:
			if(!theFlag){
				mIPainterThread.runPaint();
				sendEmptyMessage(258);
			}
			break;
		/* start */
		case 259:
			theFlag = false;
			sendEmptyMessage(258);
			break;
		/* stop */
		case 260:
			theFlag = true;
			break;
		default:
			break;
		}
	}
}
