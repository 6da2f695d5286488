/*
 * Binder contract for the download service: queue a URL with a local path and title, start,
 * cancel, or ask whether downloading; each call can throw RemoteException.
 */
package com.seldaren.android.jetTube2;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteDownloadInterface extends IInterface 
{
    void enqueueDownload(final String _requestUrl, final String _localFilePath, final String _title) throws RemoteException;
    
    boolean isDownloading() throws RemoteException;
    
    void cancelDownload() throws RemoteException;
    
    void startDownload() throws RemoteException;
}
