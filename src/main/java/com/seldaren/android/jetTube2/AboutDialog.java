/*
 * Builds the About dialog. It loads the about layout and wires the close and website buttons to
 * their listeners. It then sets the title to the app name, an edition word and the installed
 * version name read from the package manager.
 */
package com.seldaren.android.jetTube2;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.widget.Button;

/**
 * About Dialog showing application information
 *
 */
public final class AboutDialog extends Dialog
{
    /**
     * SharedPreferences object
     */
    private SharedPreferences prefs;
    
    /**
     * Constructor of <code>AboutDialog</code>.
     * About us screen generated for showing application information. 
     *
     * @param context activity context for displaying this screen
     */
    public AboutDialog (Context context)
    {
        super (context);
        
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        
        this.setContentView (R.layout.about);
        
        String msg = getContext().getString (R.string.app_name) + " ";
         
        ((Button)findViewById (R.id.close_about_btn)).setOnClickListener 
                (new AboutCloseClickListener(AboutDialog.this));
        ((Button)findViewById (R.id.btn_aboutjetaudio)).setOnClickListener 
                (new WebsiteClickListener (AboutDialog.this, context));

        try
        {
            // The stored flag picks the edition word: true gives an empty string, and false or a
            // missing key gives "Lite". For example, a missing key with versionName 2.1 yields the
            // app name, then "Lite", the version label and "2.1".
            boolean isDownloadVersion = this.prefs.getBoolean("IsDownloadVersion", false);
            String versionName = isDownloadVersion ? "" : "Lite";
            msg = msg + versionName + " "
                    + getContext().getString(R.string.version) + " "
                    + getContext().getPackageManager().getPackageInfo (
                        getContext().getPackageName(), 
                        PackageManager.GET_ACTIVITIES
                    ).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // If the package lookup throws, the assignment above never completes, so msg still
            // holds only the app name and a space, and the unknown-version string follows it.
            msg += getContext().getString (R.string.unknownversion);
        }
        this.setTitle (msg);
    }

}
