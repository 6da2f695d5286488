/*
 * Checks a new download-folder name before the preference accepts it. The name is joined under the
 * external storage root; an existing directory passes, and otherwise a single mkdir attempt
 * decides. Returning false rejects the change, and a toast reports the error.
 */
package com.seldaren.android.jetTube2;

import android.os.Environment;
import android.preference.Preference;
import android.widget.Toast;

import java.io.File;

final class FolderNameChangeListener implements Preference.OnPreferenceChangeListener
{
	private Settings settings;
	
	FolderNameChangeListener(final Settings _settings)
	{
		this.settings = _settings;
	}
	
    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object newValue)
    {
    	String path = Environment.getExternalStorageDirectory() + "/" + newValue.toString();
    	boolean result = false;
    	try
    	{
    		File directory = new File(path);
    		
        	if(directory.exists())
        	{
        		result = true;
        	}else
        	{
        		// mkdir makes only the last level, so a name like a/b fails when a is missing.
        		result = directory.mkdir();
        	}
    	}catch(Exception e)
    	{
    		
    	}
    	
    	if(!result)
    	{
    		Toast.makeText(settings.getApplicationContext(), R.string.FoldeNameInputError, Toast.LENGTH_LONG).show();
    	}
    	
    	return result;
    }
}
