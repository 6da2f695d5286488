/*
 * Lists the media files in the configured download folder on external storage and lets the user
 * play, delete or sort them. onCreate builds the list and adapter over items, reads the folder
 * name from the default shared preferences and starts a ThumbnailGenerateTask. loadDownloadedFiles
 * adds one DownloadItem for each file that MediaFileFilter accepts, showing a type icon or a video
 * frame depending on the Thumbnail preference. Taps and the context menu either open a file with
 * ACTION_VIEW or ask before deleting it, and both find the file in items by list position. The
 * sort menu flips a per-key order flag in preferences, re-sorts items with DownloadComparator and
 * refreshes the adapter.
 */
package com.seldaren.android.jetTube2;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class DownloadHistory extends jetToyBase {
	private String downloadFolder;
	private ListView listView;
	ArrayList items;
	SharedPreferences prefs;
	DownloadHistoryAdapter adapter;
	private static boolean initialized;
	private SearchHistoryDb historyDb = null;
	private Cursor cursor = null;
	private SQLiteDatabase database = null;
	
	static {
        try {
            initialized = true;
        } catch (Throwable e) {
            initialized = false;
        }
	}

	/**
	 * Returns a frame from the video at path, or null when none can be taken. Below API level 10
	 * it uses MediaMetadataRetriever's default frame; from level 10 on it asks ThumbnailUtils for
	 * a MINI_KIND thumbnail. Errors are printed and swallowed in both branches.
	 */
	static Bitmap getVideoThumbnail(String path) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
			Bitmap bitmap = null;
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			
			try {
				retriever.setDataSource(path);
				bitmap = retriever.getFrameAtTime();
			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
			} catch (RuntimeException ex) {
				ex.printStackTrace();
			} finally {
				// The retriever is released in finally so it is freed even when setDataSource or
				// getFrameAtTime throws.
				try {
					retriever.release();
				} catch (Exception ex) {
					// Ignore failures while cleaning up.
				}
			}
			return bitmap;
		} else {
			try {
				return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
			}  catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}

	/**
	 * commit writes synchronously, so the new value is in prefs before the caller reads it again.
	 */
	private void savePreference(String settingPrefKey, boolean settingPrefValue) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(settingPrefKey, settingPrefValue);
		editor.commit();
	}

	// Fills the list with the media files found in the download folder.
	static void loadDownloadedFiles(DownloadHistory history) {
		// The folder name is taken relative to the external storage root.
		String folderName = history.prefs.getString(history.getString(R.string.pref_download_folder_name),
				history.getString(R.string.defaultdownloadfolder));
		boolean showThumbnail = history.prefs.getBoolean("Thumbnail", false);
		// getString already returns the default when the key is missing, so this runs only if null
		// still comes back; the default is then saved so later reads agree.
		if (folderName == null) {
			folderName = history.getString(R.string.defaultdownloadfolder);
			SharedPreferences.Editor editor = history.prefs.edit();
			editor.putString(history.getString(R.string.pref_download_folder_name), folderName);
			editor.commit();
		}
		File folder = new File(Environment.getExternalStorageDirectory() + "/" + folderName);
		try {
			// If the folder still does not exist after this, listFiles returns null and nothing is
			// added.
			if (!folder.exists()) {
				folder.mkdir();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		File[] files = folder.listFiles(new MediaFileFilter(history));
		if (files != null && files.length > 0) {
			// Items are added after whatever items already holds; nothing here clears the list
			// first.
			for (File file : folder.listFiles(new MediaFileFilter(history))) {
				DownloadItem downloadItem;
				if (!showThumbnail) {
					// The suffix is matched without the dot, in this order: "clip.m4a" gets
					// download_m4a, and "notes.txt" gets download_unknown.
					int iconResId = file.getName().endsWith("3gp") ? R.drawable.download_3gp
							: file.getName().endsWith("mp4") ? R.drawable.download_mp4
							: file.getName().endsWith("flv") ? R.drawable.download_flv
							: file.getName().endsWith("mp3") ? R.drawable.download_mp3
							: file.getName().endsWith("m4a") ? R.drawable.download_m4a : R.drawable.download_unknown;
					downloadItem = new DownloadItem(file.getName(), file.length(), file.lastModified(), iconResId);
				} else {
					// This branch extracts a frame for every file, so it costs far more than the
					// icon branch.
					Bitmap bitmap = getVideoThumbnail(file.getAbsolutePath());
					boolean hasThumbnail;
					if (bitmap == null) {
						// No frame could be taken, so fall back on the icon for the file type
						if (file.getName().endsWith("3gp")) {
							bitmap = BitmapFactory.decodeResource(history.getResources(), R.drawable.download_3gp);
						} else if (file.getName().endsWith("mp4")) {
							bitmap = BitmapFactory.decodeResource(history.getResources(), R.drawable.download_mp4);
						} else if (file.getName().endsWith("flv")) {
							bitmap = BitmapFactory.decodeResource(history.getResources(), R.drawable.download_flv);
						} else if (file.getName().endsWith("mp3")) {
							bitmap = BitmapFactory.decodeResource(history.getResources(), R.drawable.download_mp3);
						} else if (file.getName().endsWith("m4a")) {
							bitmap = BitmapFactory.decodeResource(history.getResources(), R.drawable.download_m4a);
						} else {
							bitmap = BitmapFactory.decodeResource(history.getResources(), R.drawable.download_unknown);
						}
						// hasThumbnail tells the item whether its bitmap is a real frame or only
						// the type icon.
						hasThumbnail = false;
					} else {
						hasThumbnail = true;
					}
					downloadItem = new DownloadItem(file.getName(), file.length(), file.lastModified(), bitmap, hasThumbnail);
				}
				history.items.add(downloadItem);
			}
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// info.position indexes items directly, so items must stay in the order the adapter shows.
		DownloadItem downloadItem = (DownloadItem) items.get(info.position);
		File file;
		switch(item.getItemId()) {
		// Hands the file to whichever app handles its MIME type; FLAG_ACTIVITY_NEW_TASK starts
		// that app in its own task.
		case R.id.item01:
			Intent intentForPlayer = new Intent(Intent.ACTION_VIEW);
			intentForPlayer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentForPlayer.setDataAndType(Uri.fromFile(new File(downloadFolder + "/" + downloadItem.getFileName())), downloadItem.getMimeType());
			startActivity(intentForPlayer);
			break;
			
		// The file is deleted only after confirmation: DeleteFileListener gets the file and the
		// menu info, and the No button just dismisses.
		case R.id.item02:
			file = new File(downloadFolder + "/" + downloadItem.getFileName());

			new AlertDialog.Builder(this)
            .setIcon(R.drawable.alert_dialog_icon)
            .setTitle(R.string.confirmation)
            .setMessage(getString(R.string.filedeletemessage_start) + " \"" + downloadItem.getFileName() + "\" " + getString(R.string.filedeletemessage_end))
            .setPositiveButton(R.string.yes, new DeleteFileListener(this, file, info))
            .setNegativeButton(R.string.no, new DismissClickListener(this))
            .create().show();

			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.detailpage2);
		
        items = new ArrayList();
        adapter = new DownloadHistoryAdapter(this, this, this.items);
        listView = (ListView) findViewById(android.R.id.list);
        listView.setAdapter(adapter);

	    prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	    // downloadFolder is read only here, so play and delete keep using this folder until the
	    // activity is created again.
	    downloadFolder = Environment.getExternalStorageDirectory() + "/" + prefs.getString(getString(R.string.pref_download_folder_name), getString(R.string.defaultdownloadfolder));
		setTitle(getTitle() + " - " + prefs.getString(getString(R.string.pref_download_folder_name), getString(R.string.defaultdownloadfolder)));
		registerForContextMenu(listView);
		
		ImageView imageView = (ImageView) findViewById(R.id.main_intro_bg);
		if(imageView != null) {
			imageView.setVisibility(View.GONE);
		}
				
		// prefs, items and adapter are all set above, because loadDownloadedFiles reads prefs and
		// adds to items.
		new ThumbnailGenerateTask(this).execute();

		AdView adv = (AdView) findViewById(R.id.ad_for_downloadhistory);
		AdRequest request = new AdRequest();
		adv.loadAd(request);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.contextmenu, menu);
		menu.setHeaderTitle(getString(R.string.headertitle));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuItem item;
		// Item 2000 must already be in the menu from the superclass call; otherwise findItem
		// returns null and setVisible throws.
		item = menu.findItem(2000);
		item.setVisible(false);
		// Each label shows the descending string when its stored flag is true and the ascending
		// string when it is false.
		boolean isFileNameAsc = prefs.getBoolean("filenamesortorder", false);
		String displaySortOrder = isFileNameAsc ? getString(R.string.descending) : getString(R.string.ascending);
		boolean isFileSizeAsc = prefs.getBoolean("filesizesortorder", false);
		String displaySortOrderSize = isFileSizeAsc ? getString(R.string.descending) : getString(R.string.ascending);
		boolean isFileDateAsc = prefs.getBoolean("filedatesortorder", false);
		String displaySortOrderDate = isFileDateAsc ? getString(R.string.descending) : getString(R.string.ascending);
		
		// Submenu 3000 holds 3001 for name, 3002 for size and 3003 for date; these ids must match
		// onMenuOpened and onOptionsItemSelected.
		SubMenu sortOptions = menu.addSubMenu(0, 3000, 4, getString(R.string.sortoptions));
		sortOptions.setIcon(R.drawable.ic_menu_sort);
		sortOptions.add(0, 3001, 0, getString(R.string.filename) + " (" + displaySortOrder + ")");
		sortOptions.add(0, 3002, 0, getString(R.string.filesize) + " (" + displaySortOrderSize + ")");
		sortOptions.add(0, 3003, 0, getString(R.string.filedate) + " (" + displaySortOrderDate + ")");
		return true;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		DownloadItem downloadItem = (DownloadItem) items.get(position);
		
		Intent intentForPlayer = new Intent(Intent.ACTION_VIEW);
		intentForPlayer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentForPlayer.setDataAndType(Uri.fromFile(new File(downloadFolder + "/" + downloadItem.getFileName())), downloadItem.getMimeType());
		startActivity(intentForPlayer);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// onCreateOptionsMenu builds the menu once, so the labels are rebuilt from the flags each
		// time it opens.
		boolean isSortedByFileName = prefs.getBoolean("filenamesortorder", false);
		String displaySortOrder = isSortedByFileName ? getString(R.string.descending) : getString(R.string.ascending);
		menu.findItem(3001).setTitle(getString(R.string.filename) + " (" + displaySortOrder + ")");
		boolean isSortedBySize= prefs.getBoolean("filesizesortorder", false);
		String displaySortOrderSize = isSortedBySize ? getString(R.string.descending) : getString(R.string.ascending);
		menu.findItem(3002).setTitle(getString(R.string.filesize) + " (" + displaySortOrderSize + ")");
		boolean isSortedByDate = prefs.getBoolean("filedatesortorder", false);
		String displaySortOrderDate = isSortedByDate ? getString(R.string.descending) : getString(R.string.ascending);
		menu.findItem(3003).setTitle(getString(R.string.filedate) + " (" + displaySortOrderDate + ")");
			
		super.onMenuOpened(featureId, menu);
		return true;		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	
		switch(item.getItemId()) {
		case 3001:
			// The flag is flipped and committed before the comparator is built, so anything
			// reading it during the sort sees the new value.
			boolean isFileNameAsc = prefs.getBoolean("filenamesortorder", false);
			savePreference("filenamesortorder", !isFileNameAsc);
			// Comparator modes: 2 sorts by name, 1 by size and 0 by date.
			Collections.sort(items, new DownloadComparator(this, 2));
			break;
			
		case 3002:
			boolean isFileSizeAsc = prefs.getBoolean("filesizesortorder", false);
			savePreference("filesizesortorder", !isFileSizeAsc);
			Collections.sort(items, new DownloadComparator(this, 1));
			break;
			
		case 3003:
			boolean isFileDateAsc = prefs.getBoolean("filedatesortorder", false);
			savePreference("filedatesortorder", !isFileDateAsc);
			Collections.sort(items, new DownloadComparator(this, 0));
			break;
		default:
			break;
		}
		// Runs for every item, including ids this switch ignores.
		adapter.notifyDataSetChanged();
		return super.onOptionsItemSelected(item);
	}
}
