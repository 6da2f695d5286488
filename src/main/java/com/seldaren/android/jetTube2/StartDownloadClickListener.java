package com.seldaren.android.jetTube2;

import android.preference.Preference;

/**
 * click listener that starts the progress task of the settings screen
 *
 */
final class StartDownloadClickListener implements Preference.OnPreferenceClickListener
{
    private Settings settings;
    private final Settings xThis;

    /**
     * Constructor of <code>StartDownloadClickListener</code>
     */
    StartDownloadClickListener (Settings settings, Settings xThis)
    {
        this.settings = settings;
        this.xThis = xThis;
    }
            
    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        // A new ProgressTask is made on each click, since an AsyncTask can run only once. Its
        // settings field must be set before execute.
        this.settings.clearTask = new ProgressTask();
        this.settings.clearTask.settings = this.xThis;
        this.settings.clearTask.execute(new String[0]);

        // Returning true marks the click as handled.
        return true;
    }

}
