package com.seldaren.android.jetTube2;

import android.view.View;

final class DismissClickListener2 implements android.view.View.OnClickListener
{

    @Override
    public final void onClick(View v)
    {
        popup.dismiss();
    }

    private AboutDialog popup;

    DismissClickListener2(AboutDialog popup1)
    {
        this.popup = popup1;
    }
}
