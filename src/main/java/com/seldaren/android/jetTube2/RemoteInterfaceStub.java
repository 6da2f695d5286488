/*
 * Receives binder calls for the remote download interface and dispatches them by transaction code
 * to the abstract methods a subclass implements. The constructor registers this object under the
 * interface descriptor, and asBinder returns the same object.
 */
package com.seldaren.android.jetTube2;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteInterfaceStub extends Binder implements RemoteDownloadInterface
{
    public RemoteInterfaceStub()
    {
        attachInterface(this, "com.seldaren.android.jetTube2.IRemoteInterface");
    }

    @Override
    public IBinder asBinder()
    {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
        boolean result = true;

        switch (code)
        {
            // This case answers the descriptor query. Codes 1 to 4 each check the caller's
            // descriptor before reading arguments, and any other code falls through to Binder's
            // default handling.
            case RemoteInterfaceStub.INTERFACE_TRANSACTION:
                reply.writeString("com.seldaren.android.jetTube2.IRemoteInterface");
                break;

            case 4:
                data.enforceInterface("com.seldaren.android.jetTube2.IRemoteInterface");
                // The three strings are read in the order the caller wrote them and are passed
                // positionally.
                this.enqueueDownload(data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                break;

            case 2:
                data.enforceInterface("com.seldaren.android.jetTube2.IRemoteInterface");
                this.startDownload();
                reply.writeNoException();
                break;

            case 1:
                data.enforceInterface("com.seldaren.android.jetTube2.IRemoteInterface");
                boolean downloading = this.isDownloading();

                reply.writeNoException();
                // The boolean travels as an int: 1 means downloading and 0 means not.
                reply.writeInt(downloading ? 1 : 0);
                break;

            case 3:
                data.enforceInterface("com.seldaren.android.jetTube2.IRemoteInterface");
                this.cancelDownload();
                reply.writeNoException();
                break;

            default:
                result = super.onTransact(code, data, reply, flags);
        }

        return result;
    }
}
