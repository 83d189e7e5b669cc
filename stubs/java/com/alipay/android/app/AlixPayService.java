// Stand-in for the Alipay wallet service (bound by action com.eg.android.AlipayGphone.IAlixPay): takes no payment and always answers unpaid (resultStatus 6001).
package com.alipay.android.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

public class AlixPayService extends Service {
    static final String UNPAID = "resultStatus={6001};memo={stand-in wallet: not paid};result={}";

    private final IAlixPay.Stub binder = new IAlixPay.Stub() {
        private IRemoteServiceCallback callback;

        // orderInfo is ignored here, unlike the wallet's service, which pays the order it
        // describes.
        public String Pay(String orderInfo) throws RemoteException {
            if (callback != null) {
                callback.payEnd(false, UNPAID);
            }
            return UNPAID;
        }

        public void registerCallback(IRemoteServiceCallback cb) {
            callback = cb;
        }

        public void unregisterCallback(IRemoteServiceCallback cb) {
            if (callback == cb) {
                callback = null;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
