/*
 * Click listener that only dismisses the ConfirmDialog it was given, and does nothing else when
 * clicked.
 */
package com.seldaren.android.jetTube2;

import android.view.View;

final class ConfirmDialogCancelListener implements View.OnClickListener {

	private ConfirmDialog dialog;

	ConfirmDialogCancelListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		this.dialog.dismiss();
	}
}
