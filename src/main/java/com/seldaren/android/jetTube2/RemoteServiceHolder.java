/*
 * Static slot for the bound download service. isRemoteActive returns false while nothing is bound,
 * and also when the isDownloading call throws RemoteException.
 */
package com.seldaren.android.jetTube2;

import android.os.RemoteException;

/** Holds the bound remote download service. */
public final class RemoteServiceHolder {
	static RemoteDownloadInterface remote = null;

	public static boolean isRemoteActive() {
		boolean result = false;
		if (remote != null) {
			try {
				result = remote.isDownloading();
			} catch (RemoteException e) {
			}
		}
		return result;
	}
}
