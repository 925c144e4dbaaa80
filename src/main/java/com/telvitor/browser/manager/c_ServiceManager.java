/*
 * Binds to the ad-block service and keeps the binder's proxy once the connection callback delivers
 * it, so getIAdBlockService returns null until the connection arrives and again after a
 * disconnect. Unbinding also tells the service to exit through that proxy, then drops the
 * connection object.
 */
package com.telvitor.browser.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.telvitor.browser.service.AdBlockService;
import com.telvitor.browser.service.IAdBlockService;

public class c_ServiceManager
{
    private IAdBlockService theIAdBlockService;
    private ServiceConnection theServiceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceDisconnected(ComponentName componentName)
        {
            theIAdBlockService = null;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder)
        {
            // This runs asynchronously after bindService returns, so a caller that reads the proxy
            // straight after binding can still get null.
            theIAdBlockService = IAdBlockService.Stub.asInterface(iBinder);
        }
    };

    public void bindService_adblockservice(Context context)
    {
        Intent theBindServiceIntent = new Intent(context, AdBlockService.class);
        theBindServiceIntent.setAction("com.telvitor.browser.service.adblockservice.action.bind");
        // create the service if it is not running yet
        context.bindService(theBindServiceIntent, theServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public void unbindAdBlockService(Context context)
    {
        if (theServiceConnection != null) {
            context.unbindService(theServiceConnection);
            // Android does not call onServiceDisconnected when the client unbinds itself, so the
            // proxy stays set after unbindService and the exit call can still reach the service.
            if (theIAdBlockService != null) {
                try {
                    theIAdBlockService.gotoExit();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // With the connection nulled, a repeated unbind call is skipped by the guard above.
            theServiceConnection = null;
        }
    }

    public IAdBlockService getIAdBlockService(){
        return theIAdBlockService;
    }

}
