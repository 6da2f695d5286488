package com.seldaren.android.jetTube2;

import android.preference.EditTextPreference;
import android.preference.Preference;

/**
 * click listener for EditTextPreference, this catches the click event
 * and assign default text.
 *
 */
final class EditTextPreferenceClickListener implements Preference.OnPreferenceClickListener
{
    private final EditTextPreference editPreference;
    private final String defaultText;
    private Settings settings;

    /**
     * Constructor of <code>EditTextPreferenceClickListener</code>
     *
     * @param defaultText text put into the edit field on click
     */
    EditTextPreferenceClickListener(Settings settings, EditTextPreference editPreference, String defaultText)
    {
        this.settings = settings;
        this.editPreference = editPreference;
        this.defaultText = defaultText;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        // Each click resets the field to the default text, replacing what was typed before.
        this.editPreference.getEditText().setText(this.defaultText);
        // Returning false leaves the click unhandled, so the preference still opens its own
        // dialog.
        return false;
    }

}
