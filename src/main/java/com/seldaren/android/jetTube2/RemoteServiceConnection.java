/*
 * Publishes the download service's interface in the static RemoteServiceHolder.remote when bound
 * and clears it on disconnect.
 */
package com.seldaren.android.jetTube2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

public final class RemoteServiceConnection implements ServiceConnection 
{
    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder _service) 
    {
        RemoteDownloadInterface remote = null;
        if(_service == null)
        {
            remote = null;
        }else
        {
            // A non-null local interface means the service runs in this process and is used
            // directly; otherwise the binder is wrapped in RemoteInterfaceProxy. The descriptor
            // must match the one the service registers.
            final IInterface iinterface = _service.queryLocalInterface("com.seldaren.android.jetTube2.IRemoteInterface");
            if(iinterface != null && iinterface instanceof RemoteDownloadInterface)
            {
                remote = (RemoteDownloadInterface)iinterface;
            }else
            {
                remote = new RemoteInterfaceProxy(_service);
            }
        }
        
        RemoteServiceHolder.remote = remote;
    }
    
    @Override
    public final void onServiceDisconnected(final ComponentName name) 
    {
        RemoteServiceHolder.remote = null;
    }
    

}
