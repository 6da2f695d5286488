/*
 * Client-side Binder proxy for the remote download service. Each call fills a pooled Parcel,
 * starting with the interface token, and sends it with a fixed transaction code. It then rethrows
 * any exception the service wrote into the reply. The codes are 1 for isDownloading, 2 for
 * startDownload, 3 for cancelDownload and 4 for enqueueDownload, and they must match the
 * service-side stub. Both parcels are recycled in finally, so they go back to the pool even when
 * transact or readException throws.
 */
package com.seldaren.android.jetTube2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class RemoteInterfaceProxy implements RemoteDownloadInterface {

    /** The underlying Binder object. */
    private IBinder remote;

    /** Creates a new instance of RemoteInterfaceProxy */
    RemoteInterfaceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void cancelDownload() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.seldaren.android.jetTube2.IRemoteInterface");
            // Flag 0 makes this a blocking two-way call that waits for the service's reply.
            remote.transact(3, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isDownloading() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.seldaren.android.jetTube2.IRemoteInterface");
            remote.transact(1, data, reply, 0);
            reply.readException();
            // The service sends the boolean as an int, and any non-zero value counts as true.
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void enqueueDownload(String file_url, String path, String title)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.seldaren.android.jetTube2.IRemoteInterface");
            // The service must read the three strings in the same order they are written here:
            // url, path, title.
            data.writeString(file_url);
            data.writeString(path);
            data.writeString(title);
            remote.transact(4, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void startDownload() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.seldaren.android.jetTube2.IRemoteInterface");
            remote.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
