/*
 * Click listener that only dismisses the RenameFileDialog it was given, and does nothing else when
 * clicked.
 */
package com.seldaren.android.jetTube2;

import android.view.View;

final class DialogDismissListener implements View.OnClickListener {
	private RenameFileDialog dialog;

	DialogDismissListener(RenameFileDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		this.dialog.dismiss();
	}
}
