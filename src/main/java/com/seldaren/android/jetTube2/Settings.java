/*
 * Preference screen, built from the settings resource, for the download folder, sound settings,
 * clearing search history and the user's country. onCreate stores the application context in the
 * static appContext, attaches click and change listeners and fills in summaries from the stored
 * values. The country summary maps the stored two-letter code to a display name through
 * indexOfLocale and a name array in the same order, and onSharedPreferenceChanged repeats this
 * while the activity is resumed. The options menu starts a ClearHistoryTask, and onCreateDialog
 * supplies a finished notice (id 10) and a non-cancelable progress dialog that is reused (id 11).
 */
package com.seldaren.android.jetTube2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.MenuItem;

public class Settings extends PreferenceActivity implements
		OnSharedPreferenceChangeListener {
	/**
	 * Static, so other classes can use it once any Settings has been created; it is null before
	 * that.
	 */
	static Context appContext;
	ClearHistoryTask clearTask;
	ProgressDialog progressDialog;
	private SharedPreferences prefs;
	private ListPreference userLocalePref;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();
		prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		addPreferencesFromResource(R.layout.settings);
		EditTextPreference cfPreference = (EditTextPreference) getPreferenceScreen().findPreference(getString(R.string.pref_download_folder_name));
		String prefix = getString(R.string.set_summary);
		PreferenceScreen soundSettings = (PreferenceScreen) getPreferenceScreen().findPreference("sound_settings");
		soundSettings
				.setOnPreferenceClickListener(new SoundSettingsClickListener(
						this, soundSettings));
		
		cfPreference.setOnPreferenceChangeListener(new FolderNameChangeListener(this));
		String downloadFolderName = prefs.getString(getString(R.string.pref_download_folder_name),
				getString(R.string.defaultdownloadfolder));
		// The summary is the set_summary prefix followed by currentfolder with the stored folder
		// name filled in.
		String downloadFolderSummary = String.format(getResources().getString(R.string.currentfolder), downloadFolderName);
		cfPreference.setSummary(prefix + downloadFolderSummary);
		cfPreference.setOnPreferenceClickListener(new EditTextPreferenceClickListener(this, cfPreference, downloadFolderName));
				
		String[] userLocaleArray = getResources().getStringArray(R.array.customerlocale);
		// Codes must be in the same order as the customerlocale names: index 13, "JP", picks the
		// 14th name.
		String[] userLocaleCodeArray = { "AR", "AU", "BR", "CA", "CZ", "FR", "DE", "GB", "HK", "IN", "IE", "IL", "IT", "JP", "MX", "NL", "NZ", "PL", "RU", "ZA", "KR", "ES", "SE", "TW", "US" };
				
		String userLocaleCode = prefs.getString("UserLocale", getString(R.string.defaultlocale));
		// A stored code missing from this list gives -1, and the array lookup below then throws
		// ArrayIndexOutOfBoundsException.
		int userLocaleIndex = indexOfLocale(userLocaleCodeArray, userLocaleCode);
		
		String currentLocaleSummary = String.format(getResources().getString(R.string.currentlocale_summary), userLocaleArray[userLocaleIndex]);
		userLocalePref = (ListPreference) getPreferenceScreen().findPreference("UserLocale");
		userLocalePref.setValue(userLocaleCode);
		userLocalePref.setSummary(currentLocaleSummary);
		
		PreferenceScreen clearHistoryPreference = (PreferenceScreen) getPreferenceScreen().findPreference("clearhistory");
		OnPreferenceClickListener listener = new ClearHistoryClickListener(this, this);
		clearHistoryPreference.setOnPreferenceClickListener(listener);
	}
	
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog result;
        
        switch (id) {
            case 10:
                result = new AlertDialog.Builder(this)
                    .setTitle(R.string.search_history_cleared)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
                break;
            case 11:
            	// The progress dialog is built once and returned on later calls, so its title and
            	// message are set only the first time.
            	if(progressDialog == null) {
            		progressDialog = new ProgressDialog(this);
                    progressDialog.setTitle(R.string.search_history_clearing);
                    progressDialog.setMessage(getString(R.string.search_history_clearing_message));
                    progressDialog.setCancelable(false);
                    result = progressDialog;
            	} else {
            		result = progressDialog;
            	}
                break;
            default:
                result = super.onCreateDialog(id);
        }
        
        return result;
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0 ,1, 0, R.string.search_history_clearing).setIcon(R.drawable.ic_menu_delete);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case 1:
			Context context = getApplicationContext();
			SharedPreferences dnPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor prefsPrivateEditor = dnPrefs.edit();		
			prefsPrivateEditor.putBoolean("DoNotShowDNdlg", false);
			prefsPrivateEditor.commit();
			clearTask = new ClearHistoryTask();
			// settings is assigned before execute so the task has this activity when it runs.
			clearTask.settings = this;
			clearTask.execute();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
		
	@Override
	protected void onPause() {
		super.onPause();
		// This pairs with the registration in onResume, so summaries update only while this screen
		// is in front.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if(key.equals("UserLocale")) {
			String[] userLocaleArray = getResources().getStringArray(R.array.customerlocale);
			String[] userLocaleCodeArray = { "AR", "AU", "BR", "CA", "CZ", "FR", "DE", "GB", "HK", "IN", "IE", "IL", "IT", "JP", "MX", "NL", "NZ", "PL", "RU", "ZA", "KR", "ES", "SE", "TW", "US" };
						
			// Reads through prefs, the same default SharedPreferences that the preference screen
			// writes to.
			String userLocaleCode = prefs.getString("UserLocale", getString(R.string.defaultlocale));
			int userLocaleIndex = indexOfLocale(userLocaleCodeArray, userLocaleCode);
			
			String currentLocaleSummary = String.format(getResources().getString(R.string.currentlocale_summary), userLocaleArray[userLocaleIndex]);
			userLocalePref.setSummary(currentLocaleSummary);
			return;
		}
		
		// usedefaultplayer, like any other key, needs no summary change here.
		if(key.equals("usedefaultplayer")) {
			return;
		}
	}
		
	/**
	 * Linear search with an exact, case-sensitive match that returns the first index or -1; for
	 * example, "GB" gives 7.
	 */
	private static int indexOfLocale(String[] userLocaleCodeArray,
			String userLocaleCode) {
		int i, len = userLocaleCodeArray.length;
		for(i=0; i<len; i++) {
			if(userLocaleCodeArray[i].contentEquals(userLocaleCode)) {
				return i;
			}
		}
		return -1;
	}
}
