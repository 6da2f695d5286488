/*
 * Preference click that opens the system sound settings; if no activity handles that action, the
 * preference screen's summary shows an error text instead.
 */
package com.seldaren.android.jetTube2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceScreen;

final class SoundSettingsClickListener implements Preference.OnPreferenceClickListener
{
	private Settings settings;
	private final PreferenceScreen screen;
	
	SoundSettingsClickListener(final Settings _settings, final PreferenceScreen _screen)
	{
		this.settings = _settings;
		this.screen = _screen;
	}
	
	@Override
	public final boolean onPreferenceClick(Preference preference) 
	 {
		try 
		{	
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// setAction replaces the ACTION_VIEW given to the constructor.
			intent.setAction(android.provider.Settings.ACTION_SOUND_SETTINGS );
			settings.startActivity(intent);
		  } catch(ActivityNotFoundException anfex)
		  {
			  screen.setSummary(settings.getString(R.string.soundsettingerror));
		  }
		// True marks the click handled whether or not the screen opened.
		return true;
	} 
}
