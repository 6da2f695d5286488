/*
 * Handles the Yes/OK button of ConfirmDialog2. It reads the dialog's checkbox, reports the
 * dialog's setting id and the checked state to the dialog's listener, and then dismisses the
 * dialog.
 */
package com.seldaren.android.jetTube2;

import android.view.View;
import android.widget.CheckBox;

/**
 * Click Listener for Yes button
 *
 */
final class ConfirmYesClickListener implements View.OnClickListener
{
    private ConfirmDialog2 dialog;

    /**
     * Constructor of <code>ConfirmYesClickListener</code>
     */
    ConfirmYesClickListener(ConfirmDialog2 dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        CheckBox cb = ((CheckBox) this.dialog.findViewById (R.id.chkbox));
        this.dialog.listener.onStateChanged(this.dialog.settingId, cb.isChecked());
        this.dialog.dismiss();
    }

}
