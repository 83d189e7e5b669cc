/*
 * Declares the push service's two calls and a Stub that registers itself under a descriptor.
 * asInterface finds only an implementation in the same process: it returns null for a null binder
 * and for any binder whose local lookup fails, since no proxy is built.
 */
package com.quavitia.core.push;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** The push service's interface, bound in the app's own process. */
public interface IKxPushService extends IInterface {

	boolean checkAppRegister(String appuuid, String appuname, String appname, String appchannel, String appversion,
			String os) throws RemoteException;

	boolean registerApp(String appuuid, String appuname, String appname, String appchannel, String appversion,
			String os) throws RemoteException;

	abstract class Stub extends Binder implements IKxPushService {
		private static final String DESCRIPTOR = "com.quavitia.core.push.IKxPushService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IKxPushService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			return local instanceof IKxPushService ? (IKxPushService) local : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
