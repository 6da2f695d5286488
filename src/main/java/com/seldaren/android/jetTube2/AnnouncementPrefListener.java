package com.seldaren.android.jetTube2;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Listener for announcement preference.
 *
 */
final class AnnouncementPrefListener implements OnStateChangedListener
{
    private test_main_view view;

    /**
     * Constructor of <code>AnnouncementPrefListener</code>
     *
     * @param view activity object for this the listener will be set.
     */
    AnnouncementPrefListener(test_main_view view)
    {
        this.view = view;
    }

    /**
     * The option id is ignored; any change writes the value to the "bShowAnnouncement2"
     * preference.
     */
    @Override
    public final void onStateChanged(int option, boolean value)
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.view.getApplicationContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("bShowAnnouncement2", value);
        // commit() writes synchronously on the calling thread.
        editor.commit();
    }

}
