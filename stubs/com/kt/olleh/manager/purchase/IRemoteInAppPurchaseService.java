/*
 * Stand-in for the store's billing service (KT store in-app purchase);
 * not the real one. The KT store app hands this service in when the game
 * binds to it; nothing in this project implements it. purchase() answers
 * a Map with the keys "iv" and "result" (the result encrypted with AES
 * under that iv). Stub.asInterface() gives only a local implementation:
 * this stand-in has no remote proxy, so any other binder gives null.
 */
package com.kt.olleh.manager.purchase;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

public interface IRemoteInAppPurchaseService extends IInterface {

	Map purchase(String appId, String iv, String itemId) throws RemoteException;

	public static abstract class Stub extends Binder implements IRemoteInAppPurchaseService {
		public static final String DESCRIPTOR = "com.kt.olleh.manager.purchase.IRemoteInAppPurchaseService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IRemoteInAppPurchaseService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IRemoteInAppPurchaseService) {
				return (IRemoteInAppPurchaseService) local;
			}
			return null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
