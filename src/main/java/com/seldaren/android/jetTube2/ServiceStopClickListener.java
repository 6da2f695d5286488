/*
 * Dialog button handler that asks the remote download service to cancel its download when one is
 * active, and otherwise tells the user the service is not running.
 */
package com.seldaren.android.jetTube2;

import android.content.DialogInterface;
import android.os.RemoteException;
import android.widget.Toast;

final class ServiceStopClickListener implements android.content.DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialog, int whichButton)
    { 
    				// Checked first so cancelDownload is only called on an active remote.
    				if(RemoteServiceHolder.isRemoteActive())
    				try
    				{
    					RemoteServiceHolder.remote.cancelDownload();
    				}
    				catch(RemoteException remoteException)
    				{
                          // A failed remote call is only logged.
                          remoteException.printStackTrace();
    				}
    				else
    				{
    					Toast.makeText(base.getApplicationContext(), R.string.serviceisnotrunning, Toast.LENGTH_LONG).show();
    				}          				
                    
    }

    private jetToyBase base;

    ServiceStopClickListener(jetToyBase base)
    {
        this.base = base;
    }
}
