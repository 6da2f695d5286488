package com.seldaren.android.jetTube2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Dialog with/without a Canel Button
 *
 */
public final class ConfirmDialog2 extends Dialog
{
    private String title;//Dialog title
    private String message;//Dialog Message
    private Context context;//Current Context
    int settingId;//uniqueId for this particular Dialog
    private boolean rememberChoice = false;//Hide this dialog again for futher reference.

    //to notify client about the events
    OnStateChangedListener listener;

    /**
     * the show Cancel flag
     */
    private Boolean showCancel;

    /**
     * Constructor of <code>ConfirmDialog2</code>
     *
     * @param context context of related activity
     * @param settingId unique ID for this ConfirmDialog
     * @param listener callback listener for onStateChangd event
     * @param title title of this dialog
     * @param message descriptive message to show to user
     * @param showCancel show Cancel/NO button on the ConfirmDialog
     */
    protected ConfirmDialog2 (Context context, int settingId, OnStateChangedListener listener, String title,
                             String message, Boolean showCancel)
    {
        super (context);
        this.listener = listener;
        this.context = context;
        this.settingId = settingId;
        this.title = title;
        this.message = message;
        // showCancel is a Boolean that is unboxed in onCreate, so it must not be null.
        this.showCancel = showCancel;
    }

    @Override
    protected final void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        this.setContentView (R.layout.dnconfirmdialog);
        this.setTitle (this.title);

        ((TextView) this.findViewById(R.id.MessageText)).setText (this.message);

        Button btnNo = (Button) this.findViewById(R.id.btnno);
        Button btnYes = (Button) this.findViewById(R.id.btnyes);
        
        // Without cancel, only the Yes button remains, relabelled "OK".
        if (!this.showCancel)
        {
            btnNo.setVisibility(View.GONE);
            btnYes.setText ("OK");
        }

        CheckBox cb = ((CheckBox) ConfirmDialog2.this.findViewById(R.id.chkbox));
        // The checkbox starts unticked because rememberChoice is false. The Yes listener reads its
        // state from this dialog.
        cb.setChecked (this.rememberChoice);
        cb.setText (R.string.option);
        // The Yes listener reads listener, settingId and the checkbox through this dialog, so
        // those fields must stay package-visible.
        btnYes.setOnClickListener (new ConfirmYesClickListener (ConfirmDialog2.this));
        btnNo.setOnClickListener (new DismissListener (ConfirmDialog2.this));

    }

}
