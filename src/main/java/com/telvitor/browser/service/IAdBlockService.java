/*
 * Hand-written Binder contract for the ad-block service: the Stub is the server side that the
 * service subclasses, Proxy is the client side that packs each call into a Parcel, and asInterface
 * picks between them. Each Proxy call writes the interface token, then its arguments in order, and
 * sends a transaction code. onTransact checks the token, reads the arguments in the same order,
 * calls the local method and writes an empty exception header before any result. Both sides must
 * keep the codes and the write and read order matched.
 */
package com.telvitor.browser.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAdBlockService extends IInterface {

    boolean shouldBlockRequest(String imageUrl, String field) throws RemoteException;
	String getFilteredUrl(String url) throws RemoteException;
	void updateRuleFile(String url)throws RemoteException;
	void gotoExit()throws RemoteException;

    abstract class Stub extends Binder implements IAdBlockService {
        /**
         * Every Proxy call writes this token and onTransact checks it, so it must be identical on
         * both sides or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.telvitor.browser.service.IAdBlockService";

        /**
         * Proxy and onTransact share these constants, so any renumbering must keep them distinct
         * and inside the user call range that starts at FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_shouldBlockRequest = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getFilteredUrl = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_updateRuleFile = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_gotoExit = (IBinder.FIRST_CALL_TRANSACTION + 3);
        
        private static class Proxy implements IAdBlockService {
            private IBinder mIBinder;

            Proxy(IBinder binder) {
                mIBinder = binder;
            }

            @Override
            public IBinder asBinder() {
                return mIBinder;
            }

            @Override
            public boolean shouldBlockRequest(String imageUrl, String field) throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                // Starts as true, so if transact or reading the reply throws, the catch hands the
                // caller true instead of raising RemoteException.
                boolean i = true;
                try {
                    localParcel1.writeInterfaceToken(IAdBlockService.Stub.DESCRIPTOR);
                    localParcel1.writeString(imageUrl);
                    localParcel1.writeString(field);
                    mIBinder.transact(IAdBlockService.Stub.TRANSACTION_shouldBlockRequest, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    // The server writes 1 or 0, and any nonzero int is read as true.
                    if (localParcel2.readInt() == 0) {
                        i = false;
                    }
                    localParcel2.recycle();
                    localParcel1.recycle();
                    return i;
                } catch (Throwable e) {
                    // Any failure is swallowed and the current result is returned
                    localParcel2.recycle();
                    localParcel1.recycle();
                    return i;
                }
            }

            @Override
            public String getFilteredUrl(String url) throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    String localObject1 = null;
                    localParcel1.writeInterfaceToken(IAdBlockService.Stub.DESCRIPTOR);
                    localParcel1.writeString(url);
                    mIBinder.transact(IAdBlockService.Stub.TRANSACTION_getFilteredUrl, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    // Reads back exactly the string that onTransact wrote after writeNoException.
                    localObject1 = localParcel2.readString();
                    return localObject1;
                } finally {
                    // Recycling in finally returns both parcels even when transact throws, and the
                    // RemoteException still reaches the caller.
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }
            
            @Override
            public void	updateRuleFile(String url) throws RemoteException
            {
            	 Parcel localParcel1 = Parcel.obtain();
                 Parcel localParcel2 = Parcel.obtain();
                 try 
                 {
                     localParcel1.writeInterfaceToken(IAdBlockService.Stub.DESCRIPTOR);
                     localParcel1.writeString(url);
                     mIBinder.transact(IAdBlockService.Stub.TRANSACTION_updateRuleFile, localParcel1, localParcel2, 0);
                     localParcel2.readException();
                 } finally {
                     localParcel2.recycle();
                     localParcel1.recycle();
                 }
            }
            @Override
            public void	gotoExit() throws RemoteException
            {
            	 Parcel localParcel1 = Parcel.obtain();
                 Parcel localParcel2 = Parcel.obtain();
                 try 
                 {
                     localParcel1.writeInterfaceToken(IAdBlockService.Stub.DESCRIPTOR);
                     // No arguments are sent, only the token and the transaction code.
                     mIBinder.transact(IAdBlockService.Stub.TRANSACTION_gotoExit, localParcel1, localParcel2, 0);
                     localParcel2.readException();
                 } finally {
                     localParcel2.recycle();
                     localParcel1.recycle();
                 }
            }
        }
    
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface return it directly
            // to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }
        
    
        public static IAdBlockService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A caller in the same process gets the Stub itself and calls it directly, with no
            // parceling. For a remote binder this returns null, and the binder is wrapped in a
            // Proxy.
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return ((iInterface != null) && (iInterface instanceof IAdBlockService)) ? ((IAdBlockService) iInterface)
                    : new Proxy(iBinder);
        }
    
        @Override
        public IBinder asBinder() {
            return this;
        }
    
        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int arg3) throws RemoteException {
            switch (i) {
                case INTERFACE_TRANSACTION:
                    // Answers the framework's descriptor query without enforcing the token.
                    parcel2.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_shouldBlockRequest:
                    // enforceInterface throws if the caller's token differs, so no arguments are
                    // read from a parcel meant for another interface.
                    parcel.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the first readString is imageUrl
                    // and the second is field, matching the order in which the Proxy wrote them.
                    boolean canReturn = shouldBlockRequest(parcel.readString(), parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeInt(canReturn ? 1 : 0);
                    return true;
                case TRANSACTION_getFilteredUrl:
                    parcel.enforceInterface(DESCRIPTOR);
                    String urlResult = getFilteredUrl(parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeString(urlResult);
                    return true;
                case TRANSACTION_updateRuleFile:
                    parcel.enforceInterface(DESCRIPTOR);
                    updateRuleFile(parcel.readString());
                    parcel2.writeNoException();
                    return true;
                case TRANSACTION_gotoExit:
                    parcel.enforceInterface(DESCRIPTOR);
                    // In AdBlockService this implementation ends the process, so the reply below
                    // may never be written.
                    gotoExit();
                    parcel2.writeNoException();
                    return true;
            }
            // Unknown codes go to Binder's default handling, which returns false for them.
            return super.onTransact(i, parcel, parcel2, arg3);
        }
     
    }

}
