/*
 * Carries out the remote download calls on top of the owning jetToyDownloadService, whose
 * downloadManager queue and stored fields it reads and writes. enqueueDownload builds a
 * DownloadHandler and a DownloadTask for the given URL, path and title and queues them while fewer
 * than two tasks are present. startDownload instead uses the URL, path, title and handler already
 * kept on the service, and runs only on an empty queue. isDownloading and cancelDownload only
 * inspect the queue or cancel its head.
 */
package com.seldaren.android.jetTube2;

import android.widget.Toast;

import com.seldaren.Utils.DownloadTask;

/**
 * Service-side implementation of the remote download calls.
 */
final class DownloadServiceBinder extends RemoteInterfaceStub
{
	private jetToyDownloadService downloadService;

	DownloadServiceBinder(final jetToyDownloadService _service)
	{
		super();
		this.downloadService = _service;
	}

	@Override
	public final void enqueueDownload(final String _url, final String _filePath, final String _title)
	{
		DownloadTask newTask;
		// At most two downloads run at once, and a third request is refused with a message.
		if(downloadService.downloadManager.size() < 2)
		{
			Toast.makeText(downloadService.getApplicationContext(), R.string.enqueuing, Toast.LENGTH_LONG).show();

			System.gc();
			// Random id in 1000..1999, e.g. 0.4567 gives 1456. It is kept on the service and
			// replaced by each new enqueue.
			downloadService.notificationId = (int)((Math.random() * 1000) + 1000);
			// The handler takes its file path and audio format from the service's stored fields,
			// not from the arguments; the task below gets _filePath.
			DownloadHandler notificationHandler = new DownloadHandler(
					downloadService,
					
					downloadService.notificationId,
					
					_title,
					
					downloadService.localFilePath,
					downloadService.audioFileFormat);
			
			newTask = new DownloadTask(_url, 
					_filePath, 
					notificationHandler, 
					downloadService, 
					_title,
					downloadService.notificationId);
			
			downloadService.downloadManager.enqueue(newTask);
		}else
		{
			Toast.makeText(downloadService.getApplicationContext(), R.string.downloadnumberrestriction, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public final boolean isDownloading()
	{
		// A size of 1 or 2 counts as downloading; 0 means idle.
		return downloadService.downloadManager.size() > 0;
	}

	@Override
	public final void cancelDownload()
	{
		// Cancels only the task the manager reports as current.
		downloadService.downloadManager.peek().cancel();
	}

	@Override
	public final void startDownload()
	{
		// Unlike enqueueDownload, this starts only when nothing is active. It uses the URL, path
		// and title already stored on the service.
		if(downloadService.downloadManager.size() == 0)
		{
			// This task is also kept in the service's downloadTask field and reports to the
			// service's own handler; no notification id is passed.
			downloadService.downloadTask = new DownloadTask(downloadService.remoteUrl,
					downloadService.localFilePath,
					downloadService.handler, 
					downloadService,
					downloadService.title);
			downloadService.downloadManager.enqueue(downloadService.downloadTask);
		}else
		{
			Toast.makeText(downloadService.getApplicationContext(), 
					R.string.onlyonedownload, Toast.LENGTH_LONG).show();
		}
	}
}
