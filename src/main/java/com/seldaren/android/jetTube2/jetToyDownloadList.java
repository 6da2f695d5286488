package com.seldaren.android.jetTube2;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.seldaren.Utils.ImageLoader;
import com.seldaren.Utils.RemoteImageView;
import com.seldaren.Utils.RtspMediaPlayer2;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the download and playback options for one video. Row 0 of items is a placeholder thumbnail
 * row; every later row is a DownloadOption built from an intent extra, so list positions index
 * items directly.
 */
public class jetToyDownloadList extends jetToyBase {
	
	private String description;
	private String uploader;
	private String dateAdded;
	private int viewCount;
	private String videoId;
	protected ImageView thumbnailView;
	String title;
	String fileExtension;
	Menu menu;
	
	
	private boolean doNotShowPlaybackWarning;
	private String mp4Url;
	private boolean isDownloadVersion;
	private boolean powerLock = true;
	

	
	private DownloadOptionsAdapter adapter;
	private ArrayList items;

	private ListView listView;
	private SharedPreferences preferences;
	private Drawable thumbnailDrawable;
	private ImageLoader imageLoader;
	
	private boolean doNotShowDownloadDialog;
	
	public String downloadFolder;
	private String imageUrl;
	
	private RemoteServiceConnection serviceConnection = null;
	
	/**
	 * Rereads the flags from the default shared preferences; it runs in onCreate and again before
	 * each context-menu action, so a setting changed in the meantime, for example through
	 * setPreference, takes effect on the next action.
	 */
	private void loadSettings() {
		
		doNotShowDownloadDialog = preferences.getBoolean("DoNotShowDNdlg", false);
		doNotShowPlaybackWarning = preferences.getBoolean("DoNotShowPlaybackwarningdlg", false);
		downloadFolder = preferences.getString(getString(R.string.pref_download_folder_name), getString(R.string.defaultdownloadfolder));
		powerLock = preferences.getBoolean("PowerLock", true);
		isDownloadVersion = preferences.getBoolean("IsDownloadVersion", false);
		useDefaultPlayer = preferences.getBoolean("usedefaultplayer", true);
		
	}
	
	/**
	 * i is a position in items; the context menu is never built for row 0, so download requests
	 * made from it only reach real options.
	 */
	final void startDownload(int i) {
		DownloadOption item = (DownloadOption)items.get(i);
		String url = item.getUrl();
		

		// onCreate already replaces a null or empty title, and the sanitized result is stored back
		// into title, so later downloads and the share subject reuse the cleaned name.
		if (title != null) {
			if (title.length() == 0)            	
				title = "jetToy_download_file";
			title = sanitizeFileName(title);
		}
		
		
		// The format name is matched by substring in this order; AAC and any unmatched name both
		// get "mp4", and the MP3 row ("MP3 File Format") gets "mp3".
		String fileFormatName = item.getFormatName();
		if (fileFormatName.contains("FLV"))
			fileExtension = "flv";
		else if (fileFormatName.contains("3GP"))
			fileExtension = "3gp";
		else if (fileFormatName.contains("MP3"))
			fileExtension = "mp3";
		else if (fileFormatName.contains("AAC"))
			fileExtension = "mp4";
		else 
			fileExtension = "mp4";
		
		// Example: folder "jetToy", title "My clip" and an FLV row give <external
		// storage>/jetToy/My clip.flv.
		localFilePath =  Environment.getExternalStorageDirectory() + "/" + downloadFolder + "/" + title + "." + fileExtension; 
		// The extra keys must match those read in jetToyDownloadService.onStart.
		Intent i2 = new Intent(this, jetToyDownloadService.class);
		i2.putExtra("LocalFileName", localFilePath);
		i2.putExtra("RemoteUrl", url);
        i2.putExtra("Title", title);
        i2.putExtra("AudioFileFormat", item.getAudioFormat());
        i2.putExtra("DownloadFolderName", downloadFolder);
        i2.putExtra("powerlock", powerLock);

        // All three dialog listeners are given this activity, and the first two also receive the
        // prepared intent i2.
        OverwriteConfirmListener startDownloadListener = new OverwriteConfirmListener(this, i2);
        ShowFileNameDialogListener renameFileListener = new ShowFileNameDialogListener(this, i2);
        NoOpDialogListener nopListener = new NoOpDialogListener(this);
        
        
        String form = item.getFormatName();
        
        String extension = null;
        if (form.contains("MP3"))
        	extension = "mp3";
        else if (form.contains("AAC"))
        	extension = "m4a";
        	
		// An audio download goes to a ".temp" file first, but it is the final file that would be
		// overwritten, for audio and video alike.
		File targetFile = new File(localFilePath);
		// An existing target gets a three-way choice (overwrite, rename, cancel); otherwise the
		// download starts at once.
		if(targetFile.exists())
		    new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon)
		        .setTitle(R.string.overwrittitle)
		        .setMessage(R.string.overwritemessage)
		        .setPositiveButton(R.string.yes, startDownloadListener)
		        .setNeutralButton(R.string.renamebuttontitle, renameFileListener)
		        .setNegativeButton(R.string.no, nopListener)
		        .create().show();
		else {
		    try {
		    	Toast.makeText(getApplicationContext(), R.string.startdownload, Toast.LENGTH_LONG).show();						
				// The target does not exist, so overwriting it is allowed.
				i2.putExtra("overwrite", true);
		        // The service receives i2 in onStart, which enqueues the transfer.
		        startService(i2);
		        
		        if(menu != null) {
		        	// The menu item with id 0 is enabled only while RemoteServiceHolder reports an
		        	// active remote.
		        	MenuItem playItem = menu.findItem(0);
		        	playItem.setEnabled(RemoteServiceHolder.isRemoteActive());
		        }
		    } 
		    catch (Exception e) {
			    // Failures are only logged; the toast has already been shown.
			    e.printStackTrace();
			}
		}
	}
	


	
	/**
	 * Each replace runs on the previous result, so order matters: the two-character sequences
	 * backslash-quote and backslash-apostrophe are handled before bare quotes. Example: What?
	 * "Live" 1/2 becomes What   Live  1 2. A null name makes the first replace throw; the
	 * exception is caught and null is returned.
	 */
	static String sanitizeFileName(String name) {
    	String cleanUpName = name;
        try {    	
        	cleanUpName = name.replace("\\\"", "_");
    		cleanUpName = cleanUpName.replace("\\'", " ");
    		cleanUpName = cleanUpName.replace("'", " ");
    		cleanUpName = cleanUpName.replace("\"", " ");
    		cleanUpName = cleanUpName.replace(":", " ");
    		cleanUpName = cleanUpName.replace("?", " ");
    		cleanUpName = cleanUpName.replace("|", " ");
    		cleanUpName = cleanUpName.replace("<", " ");
    		cleanUpName = cleanUpName.replace(">", " ");
    		cleanUpName = cleanUpName.replace("/", " ");
    		cleanUpName = cleanUpName.replace("@", " ");    		
    		        	
        } catch (Exception e) {
    		e.printStackTrace();
    	}
		return cleanUpName;
    }
	
	
	/**
	 * Holds the path built by the most recent startDownload call.
	 */
	String localFilePath;
	

	
	private void playVideo(String remoteFilePath) {
		
		Intent start = new Intent(Intent.ACTION_VIEW);
		start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start.setDataAndType(Uri.parse(remoteFilePath), "video/*");
        
        try {
        	startActivity(start);
        } catch(ActivityNotFoundException anfe) {
        	Toast.makeText(getApplicationContext(), R.string.thereisnoactivity, Toast.LENGTH_LONG).show();
        }
	}
	

	
	/**
	 * Writes synchronously to the same default preferences that loadSettings reads, so the next
	 * loadSettings call sees the value.
	 */
	public final void setPreference(String preferenceName, boolean value) {    	
		SharedPreferences.Editor preferenceEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
		preferenceEditor.putBoolean(preferenceName, value);
		preferenceEditor.commit();
	}
	
	private boolean useDefaultPlayer;
    /** 
     * Handles the selected context menu item
     * 
     * @param item selected context menu item
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	// Positions map straight onto items because the placeholder also occupies row 0 of the
    	// list.
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
    	DownloadOption selectedItem = (DownloadOption) items.get(info.position);
    	
    	// Reloaded here so that dialog opt-outs saved since onCreate apply to this action.
    	loadSettings();
    	
        switch (item.getItemId()) {
        
        // menu item for play
        case R.id.item1_Show:
        	
        	// Here every format gets the playback warning, and the dialog is given the format
        	// name. Without the warning, 3GP always goes to RtspMediaPlayer2, because this path
        	// does not consult usedefaultplayer.
        	if (doNotShowPlaybackWarning == false) {
        		new ConfirmDialog(this, selectedItem.getUrl(),
						new MediaPlayCallback(this),			
						getString(R.string.confirmation),
						getString(R.string.message_for_plabackwarning),
						Boolean.valueOf(true), selectedItem.getFormatName()).show();
			}
        	else {
        	
        	// 3GP is played with RtspMediaPlayer2
	        	if(selectedItem.getFormatName().contains("3GP")) {
		        	Intent start = new Intent(getApplicationContext(), RtspMediaPlayer2.class);
					
		        	start.putExtra("rtsp_path", selectedItem.getUrl());
		        	start.putExtra("media", 5);		
		        	startActivity(start);
	        	}
	        	else { 
	        		Intent viewIntent = new Intent(Intent.ACTION_VIEW);
	        		viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        		viewIntent.setDataAndType(Uri.parse(selectedItem.getUrl()), "video/*");
	        		startActivity(viewIntent);
	        	}
        	}
        	
            break;
        case R.id.item2_Share:
        	
            // title may already have been sanitized by an earlier startDownload.
            String fileTitle = this.title;
            String url = "http://www.youtube.com/watch?v=" + videoId;
            
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Watch this video : " + fileTitle);
            shareIntent.putExtra(Intent.EXTRA_TEXT, url);
            startActivity(Intent.createChooser(shareIntent, "Share this video via"));
         
            break;
        case R.id.item2_Download:
        	// The download branch needs IsDownloadVersion to be true in preferences; otherwise a
        	// browser opens the configured web link.
        	if(preferences.getBoolean("IsDownloadVersion", false)) {    // Download feature should be disabled for trial version   
        		
        		// 3GP rows are refused before any dialog, and break leaves the switch.
        		if (selectedItem.getFormatName().contains("3GP")) {
        			Toast.makeText(getApplicationContext(), "3GP format option does not support downloding", Toast.LENGTH_LONG).show();
        			break;
        		}
        		
        		// With the opt-out unset, the confirm dialog is given the row position and a
        		// DownloadPromptListener; with it set, startDownload runs immediately.
        		if(doNotShowDownloadDialog == false) {
        			new ConfirmDialog2(this, info.position, new DownloadPromptListener(this), getString(R.string.confirmation),
    					    getString(R.string.message_for_downloadstart), true).show();
        		}
        		else {
        			startDownload(info.position);
        		}
        	}
        	else {
        		Intent startBrowserApp = new Intent(Intent.ACTION_VIEW)
        			.setData(Uri.parse(getApplicationContext().getString(R.string.DownloadVersionWebLink)));
        		startActivity(startBrowserApp);	
        	}
        	break;
        default:
        	break;
        }
        
        // The superclass result is returned for every item id, including handled ones.
        return super.onContextItemSelected(item);
    }


	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                
        setContentView(R.layout.detailpage);
        
        
        // preferences must be set before loadSettings runs further down.
        preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        
        items = new ArrayList();
    	// The adapter is built over items before any rows are appended; setAdapter is called only
    	// after all rows exist.
    	adapter = new DownloadOptionsAdapter(this, this, items);
    	
    	Intent intent = getIntent();
        intent.getAction();
        intent.getData();
        
        imageUrl = intent.getStringExtra("selectedVideoImage");
		title = intent.getStringExtra("selectedVideoTitle");
		// A missing or empty title becomes "jetVD Video", so later code never sees null or empty
		// here.
		if(title == null || title.length() == 0)
			title = "jetVD Video";
		description = intent.getStringExtra("selectedVideoDescription");
		videoId = intent.getStringExtra("videoID");
		uploader = intent.getStringExtra("uploader");
		dateAdded = intent.getStringExtra("dateadded");
		viewCount = intent.getIntExtra("getviewcount", 0);
		
		// An empty string rather than null is handed to the image loader.
		if(imageUrl == null)
			imageUrl = "";
		
		
		// First entry is thumbnail for download
		DownloadOption picturesForDownloadItem = new DownloadOption("n/a", "n/a", R.drawable.download_unknown, null);
    	items.add(picturesForDownloadItem); 

    	
    	// Rows are appended in a fixed order (3GP low/med/high, FLV low/med/high, MP3, MP4, HD
    	// 720, HD 1080), each only when its extra is present. Example: with only flvlow and
    	// mp4high the list is placeholder, FLV low, MP3, MP4 at positions 0 to 3.
    	String url_3gplow = intent.getStringExtra("3gplow");
    	if(url_3gplow != null) {
    		DownloadOption item = new DownloadOption(url_3gplow, getString(R.string.gplowqt), R.drawable.download_3gp_low,  null);
    		items.add(item);
    	}
    	
    	String url_3gpmed = intent.getStringExtra("3gpmed");
    	if(url_3gpmed != null) {
    		DownloadOption item = new DownloadOption(url_3gpmed, getString(R.string.gpmidqt), R.drawable.download_3gp_mid, null);
    		items.add(item);
    	}
    	
    	String url_3gphigh = intent.getStringExtra("3gphigh");
    	if(url_3gphigh != null) {
    		DownloadOption item = new DownloadOption(url_3gphigh, getString(R.string.gphighqt), R.drawable.download_3gp_high, null);
    		items.add(item);    		
    	}
    	
    	String flvlow = intent.getStringExtra("flvlow");
    	if(flvlow != null) {
    		DownloadOption item = new DownloadOption(flvlow, getString(R.string.flvlowqt), R.drawable.download_flv_low, null);
    		items.add(item);
    	}
    	
    	String flvmed = intent.getStringExtra("flvmed");
    	if(flvmed != null) {
    		DownloadOption item = new DownloadOption(flvmed, getString(R.string.flvmidqt), R.drawable.download_flv_mid, null);
    		items.add(item);
    	}
    	
    	String flvhigh = intent.getStringExtra("flvhigh");
    	if(flvhigh != null) {
    		DownloadOption item = new DownloadOption(flvhigh, getString(R.string.flvhighqt), R.drawable.download_flv_high, null);
    		items.add(item);
    	}
    	
    	// MP3 option uses the low-quality FLV stream
    	String flvlowas3gp = intent.getStringExtra("flvlow");
    	// The MP3 row reuses the flvlow URL with audio format "mp3", so it appears exactly when
    	// the FLV low row does.
    	if(flvlowas3gp != null) {
    		DownloadOption item = new DownloadOption(flvlowas3gp, "MP3 File Format", R.drawable.download_mp3, "mp3");
    		items.add(item);
    	}
    	
    	
    	String mp4high = intent.getStringExtra("mp4high");
    	if(mp4high != null) {
    		DownloadOption item = new DownloadOption(mp4high, getString(R.string.mp4qt), R.drawable.download_mp4, null);
    		// mp4Url is set only when an mp4high stream exists.
    		mp4Url = mp4high;
    		items.add(item);
    	}
    	
    	String mp4hd = intent.getStringExtra("mp4hd");
    	if(mp4hd != null) {    		
    		DownloadOption item = new DownloadOption(mp4hd, getString(R.string.hd1qt), R.drawable.download_720, null);
    		items.add(item);
    	}
    	
    	String mp4hd2 = intent.getStringExtra("mp4hd2");
    	if(mp4hd2!= null) {
    		DownloadOption item = new DownloadOption(mp4hd2, getString(R.string.hd2qt), R.drawable.download_1080, null);
    		items.add(item);
    	}
        
		loadSettings();
		
		// This view is not placed in the layout; its drawable becomes the context menu header
		// icon.
		thumbnailView = new RemoteImageView(getApplicationContext(), null);
		imageLoader = new ImageLoader();
		// The loader is given a DownloadIconCallback for this activity, and the drawable it
		// returns is kept in thumbnailDrawable.
		thumbnailDrawable = imageLoader.loadDrawable(imageUrl, new DownloadIconCallback(this));
        
        listView = (ListView) findViewById(android.R.id.list);
        
		listView.setAdapter(adapter);
		
		// Long presses on list rows now reach onCreateContextMenu.
		registerForContextMenu(listView);

		
    }
    
    
	/**
     * Initializes contextual action menu
     * 
     * @param view current context view
     * @param menuInfo Additional info about context menu
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
               
    	// Returning before inflating means the placeholder row gets no context menu.
    	if(info.position == 0)    		
    		return;
    	
        super.onCreateContextMenu(menu, view, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.downloadlistcontextenu, menu);
        menu.setHeaderIcon(thumbnailView.getDrawable());
        menu.setHeaderTitle(title);
        
        loadSettings();
        // Index 2 depends on the item order in the menu resource; its title tells whether the
        // action downloads or leads to the full version.
        if(preferences.getBoolean("IsDownloadVersion", false))    		
        	menu.getItem(2).setTitle(R.string.DownloadContextMenu);
        else
        	menu.getItem(2).setTitle(R.string.DownloadFullVersion);
    }
    
    
	@Override
	protected void onDestroy() {
		// serviceConnection is only set in onResume, so an activity destroyed before its first
		// resume skips the unbind. The binding was made on the application context, so it is
		// released there.
		if(serviceConnection != null) {
			try {
				// A failed unbind is only logged, so super.onDestroy still runs.
				getApplicationContext().unbindService(serviceConnection);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		super.onDestroy();
	}
	
	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        
        // The placeholder row does nothing when tapped.
        if(position == 0)
        	return;
        
		// A row named exactly "Related Videos" keeps a video ID in its URL field. Example: for
		// videoId abc the new list receives searchword_plus_option "RelatedVideo,abc".
		if (((DownloadOption)items.get(position)).getFormatName().contentEquals("Related Videos")) { // Related videos entry       	
			Intent intent = new Intent(getApplicationContext(), jetToyRelatedVideoList.class);
			intent.putExtra("videoID", ((DownloadOption) items.get(position)).getUrl());
			intent.putExtra("searchword_plus_option", "RelatedVideo" + "," + videoId);
			
			startActivity(intent);
		}
		else {
			DownloadOption selectedItem = (DownloadOption) items.get(position);
			
			// Warn the user before FLV playback unless the warning is disabled
        	if (doNotShowPlaybackWarning == false && selectedItem.getFormatName().contains("FLV")) {
		    		new ConfirmDialog(this, selectedItem.getUrl(),
							new MediaPlayCallback(this),			
							getString(R.string.confirmation),
							getString(R.string.message_for_plabackwarning),
							Boolean.valueOf(true)).show();
			}
        	else {
	        	// 3GP is played with RtspMediaPlayer2 unless the default player is turned off
	        	if(selectedItem.getFormatName().contains("3GP")) {
		        	// Read straight from preferences, defaulting to true: 3GP goes to
		        	// RtspMediaPlayer2 when true, and to an external viewer when false.
		        	if(preferences.getBoolean("usedefaultplayer", true)) {
		        		// Use default media player
		        		Intent start = new Intent(getApplicationContext(), RtspMediaPlayer2.class);
						
		        		start.putExtra("rtsp_path", selectedItem.getUrl());
		        		start.putExtra("media", 5);		        		
		        		startActivity(start);
	        		}
		        	else {
		        		playVideo(selectedItem.getUrl());
		        	}
	        	}
	        	else if(selectedItem.getFormatName().contains("MP3") || selectedItem.getFormatName().contains("M4A")) {  // Audio formats cannot be played here
	        		Toast.makeText(getApplicationContext(), getString(R.string.DoesNotSupportAudioPlayback), Toast.LENGTH_LONG).show();
	        	}
	        	else { 
	        		playVideo(selectedItem.getUrl());
	        	}
	        	
        	}
		}

    }
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	@Override
	protected void onResume() {
		// The binding is made at the first resume and kept until onDestroy unbinds it.
		if (serviceConnection == null) {
			serviceConnection = new RemoteServiceConnection();
			Intent intent = new Intent(getApplicationContext(), jetToyDownloadService.class);
	        // BIND_AUTO_CREATE creates the service if it is not running, so its binder exists even
	        // before any download starts.
	        getApplicationContext().bindService(intent, serviceConnection,
	                Context.BIND_AUTO_CREATE);
		}


		super.onResume();
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
	}

}
