/*
 * Dialog using the app's myDialog style; BufferingWaitTask uses it to hold its spinner.
 */
package com.seldaren.Utils;

import android.app.Dialog;
import android.content.Context;

import com.seldaren.android.jetTube2.R;

final class ThemedDialog extends Dialog {

    public ThemedDialog(Context context) {
        super(context, R.style.myDialog);
        
    }
}
