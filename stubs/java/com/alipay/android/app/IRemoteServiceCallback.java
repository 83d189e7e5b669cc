// Stand-in for the Alipay wallet's callback interface (AIDL-style, in-process only).
package com.alipay.android.app;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteServiceCallback extends IInterface {
    void startActivity(String packageName, String className, int callingPid, Bundle bundle) throws RemoteException;

    boolean isHideLoadingScreen() throws RemoteException;

    void payEnd(boolean success, String result) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, attaches no descriptor and handles no transactions.
     */
    abstract class Stub extends Binder implements IRemoteServiceCallback {
        public IBinder asBinder() {
            return this;
        }
    }
}
