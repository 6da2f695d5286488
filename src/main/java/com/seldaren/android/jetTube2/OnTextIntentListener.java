/*
 * Callback that receives an editable text together with an Intent.
 */
package com.seldaren.android.jetTube2;

import android.content.Intent;
import android.text.Editable;

public interface OnTextIntentListener
{

    public abstract void onTextIntent(Editable editable, Intent intent);
}
