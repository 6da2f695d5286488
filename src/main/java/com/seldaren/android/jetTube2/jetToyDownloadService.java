/*
 * Background service that runs downloads requested through start intents and places them on the
 * shared DownloadQueue. onStart reads the extras set by the download list, optionally takes a wake
 * lock and a Wi-Fi lock, works out the output path (a ".temp" suffix for audio), creates its
 * folder and enqueues the transfer through the service's own binder. Bound clients receive that
 * same binder. DownloadServiceHandler and the binder are both built around this instance, and
 * displayNotification posts status notifications. onDestroy releases the locks.
 */
package com.seldaren.android.jetTube2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import com.seldaren.Utils.DownloadQueue;
import com.seldaren.Utils.DownloadTask;

import java.io.File;

public class jetToyDownloadService extends Service {
	
	    DownloadTask downloadTask = null;	    
	    DownloadQueue downloadManager;

	    
	    String remoteUrl;
	    String localFilePath;
	    String audioFileFormat;
	    String title;
	    String outputPath;
	    private String downloadFolderName;
	    private WifiManager.WifiLock wifiLock = null;
	    
	    private boolean overwrite;
	    private PowerManager.WakeLock wakeLock;
	    private PowerManager powerManager;
	    private boolean powerLock;
	
    /**
     * The isHeld check makes a call without a prior acquire harmless; each call releases at most
     * one acquisition.
     */
    void releaseWakeLock() {
    	if ((wakeLock != null) && (wakeLock.isHeld())) {
    		wakeLock.release();
    	}
    }

    // Posts an auto-cancelling notification; plays the default sound when status > 0 and sound is enabled
    void displayNotification(String tickerText, String contentTitle,
    		String contentText, PendingIntent contentIntent, int status, int id) {
    	Notification notification = new Notification(R.drawable.icon, tickerText, System.currentTimeMillis());
    	notification.flags |= Notification.FLAG_AUTO_CANCEL;
    	if (status > 0 && PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
    			.getBoolean("is_sound_on", false)) {
    		notification.defaults |= Notification.DEFAULT_SOUND;
    	}
    	notification.setLatestEventInfo(this, contentTitle, contentText, contentIntent);
    	// Posting with an id already in use replaces that notification instead of adding another.
    	notificationManager.notify(id, notification);
    }

	
	NotificationManager notificationManager;
    int notificationId;    
    PendingIntent pendingIntent;
    
	/**
	 * Both the handler and the binder are created with this service, so they work on the same
	 * instance state.
	 */
	Handler handler = new DownloadServiceHandler(this);
    private final RemoteInterfaceStub binder = new DownloadServiceBinder(this);
    
    @Override
    public IBinder onBind(Intent intent) {
       // Every client is handed the same binder instance.
       return binder;
    }
    
    @Override
   public void onCreate() {
    	
    	super.onCreate();

		// DownloadQueue.getInstance() is used as the queue, so every start and every binder call
		// work on the same one.
		downloadManager = DownloadQueue.getInstance();
		
	    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

	    // set up the pending intent
	    Intent notificationIntent = new Intent(this, jetToyDownloadService.class);
		pendingIntent = PendingIntent.getActivity(this, 0,
		notificationIntent, 0);
    }
    
    
    @Override
    public void onDestroy() {
    	
    	// The Wi-Fi lock is acquired only when it is first created, so a single release balances
    	// it.
    	if (wifiLock != null) {
	    	wifiLock.release();
	    	wifiLock = null;
    	}
    	
    	// Only one wake-lock acquisition is released here, even if several starts each acquired
    	// one.
    	releaseWakeLock();
    	
    	super.onDestroy();
    }

    
    
    @Override
    public void onStart(Intent intent, int startId) {
    	    	
    	super.onStart(intent, startId);
    	   	
    	// When the extra is missing, locking defaults to on.
    	powerLock = intent.getBooleanExtra("powerlock", true);
		if(powerLock) {
			powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
			// A dim-screen wake lock keeps the device awake for the transfer; ON_AFTER_RELEASE
			// holds the screen on briefly after release. Like the Wi-Fi lock it is made once and
			// reference counted, so each finished download releases what its start acquired.
			if (wakeLock == null)
				wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "jetToyDownloadService");
			wakeLock.acquire();
			
			if (wifiLock == null) {				 
		    	  WifiManager wmgr = (WifiManager) getSystemService(Context.WIFI_SERVICE); 
		    	  wifiLock = wmgr.createWifiLock("wifilock");
		    	  wifiLock.setReferenceCounted(true);
		    	  wifiLock.acquire();
		    }
		}
    	
    	
    	
		remoteUrl = intent.getStringExtra("RemoteUrl");
        localFilePath = intent.getStringExtra("LocalFileName");
        title = intent.getStringExtra("Title");
        
        // Titles longer than 25 characters are cut: a 30-character title becomes its first 25
        // characters plus "...", 28 in total.
        if(title.length() > 25)
        	title = title.substring(0, 25) + "...";
        
        overwrite = intent.getBooleanExtra("overwrite", false);
        audioFileFormat = intent.getStringExtra("AudioFileFormat");
        
        
        // Audio requests write to a side file: /x/song.mp3 becomes /x/song.mp3.temp.
        if (audioFileFormat != null)
        	outputPath = localFilePath + ".temp";
        else
        	outputPath = localFilePath;
        
        downloadFolderName = intent.getStringExtra("DownloadFolderName");
        
		File outputFile =new File(outputPath);
		// An existing file is downloaded again only with overwrite=true.
		if (overwrite || !outputFile.exists()) {
			// The download folder is created if needed before the transfer is queued.
			outputFile.getParentFile().mkdirs();
			try {
				// The request goes through the same binder method that bound clients call; a
				// RemoteException is only logged.
				binder.enqueueDownload(remoteUrl, outputPath, title);
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}				
		}
    }
    
}
