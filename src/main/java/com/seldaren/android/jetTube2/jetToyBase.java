/*
 * Shared options menu for list screens: builds stop-download, preferences, optional
 * download-history and about items, and dispatches each selection. The stop item is shown only
 * while RemoteServiceHolder.isRemoteActive() is true.
 */
package com.seldaren.android.jetTube2;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

// base activity providing the shared options menu
public class jetToyBase extends ListActivity
{
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		menu.add(0, 1000, 1, R.string.menu_stop_download).setIcon(
				R.drawable.ic_menu_close_clear_cancel);
		menu.add(0, 100, 2, R.string.menu_preferences).setIcon(
		R.drawable.ic_menu_preferences);
		
		final SharedPreferences preferenceSettings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The download-history item is added only when the IsDownloadVersion preference is on; it
		// is off by default.
		final boolean isDownloaderVersion = preferenceSettings.getBoolean("IsDownloadVersion",false);
		
		if(isDownloaderVersion)
		{
			menu.add(0, 2000, 3, R.string.menu_download).setIcon(
					R.drawable.ic_menu_gallery);
		}
		
		
		menu.add(0, 101, 5, R.string.menu_about).setIcon(
				R.drawable.ic_menu_info_details);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(final int featureId, final Menu menu) 
	{
		// Index 0 is the stop item, added first with the lowest order; this runs each time the
		// menu opens, so its visibility is rechecked every time.
		menu.getItem(0).setVisible(RemoteServiceHolder.isRemoteActive());
		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		
		switch (item.getItemId()) {
		case 1000:
		{
				new AlertDialog.Builder(this)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle(R.string.cancel)
				.setMessage(getString(R.string.stopdownload))
				.setPositiveButton(R.string.yes, new ServiceStopClickListener(this))
				.setNegativeButton(R.string.no, new NoOpDialogListener2(this))
				.create().show();
				
			return true;
		}
		case 100:
			startActivity(new Intent(this, Settings.class));
			return true;
		case 101:
			AboutDialog aboutDialog = new AboutDialog(this);
			aboutDialog.show();
			return true;
		case 2000:
			// No return here, so this case continues into default and also returns the superclass
			// result.
			startActivity(new Intent(this, DownloadHistory.class));
		default:
			return super.onOptionsItemSelected(item);
			
		}
	
	}
}
