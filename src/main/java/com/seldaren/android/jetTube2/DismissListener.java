/*
 * Click listener that closes the ConfirmDialog2 it was given whenever its view is clicked.
 */
package com.seldaren.android.jetTube2;

import android.view.View;

final class DismissListener implements View.OnClickListener {
	private ConfirmDialog2 dialog;

	DismissListener(ConfirmDialog2 dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		dialog.dismiss();
	}
}
