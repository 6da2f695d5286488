/*
 * Starts a history clear when a settings preference is clicked: each click makes a fresh
 * ClearHistoryTask, keeps it on one Settings object and points the task at another, which the task
 * uses for its dialogs.
 */
package com.seldaren.android.jetTube2;

import android.preference.Preference;

/**
 * click listener that starts the clear-history task of the settings screen
 *
 */
final class ClearHistoryClickListener implements Preference.OnPreferenceClickListener
{
    /**
     * Holds the clearTask field that receives each new task.
     */
    private Settings settings;
    /**
     * Handed to every task this listener creates.
     */
    private final Settings taskSettings;

    /**
     * Constructor of <code>ClearHistoryClickListener</code>
     */
    ClearHistoryClickListener (Settings settings, Settings taskSettings)
    {
        this.settings = settings;
        this.taskSettings = taskSettings;
    }
            
    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        // A new ClearHistoryTask is made on each click, since an AsyncTask can run only once. Its
        // settings field must be set before execute.
        this.settings.clearTask = new ClearHistoryTask();
        this.settings.clearTask.settings = this.taskSettings;
        this.settings.clearTask.execute(new String[0]);

        // Returning true marks the click as handled.
        return true;
    }

}
