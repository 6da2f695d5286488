/*
 * Confirms a rename: the text in NewFilenameInputBox goes to the callback's onTextIntent together
 * with the dialog's sourceIntent, and only after that is the dialog dismissed.
 */
package com.seldaren.android.jetTube2;

import android.view.View;
import android.text.Editable;
import android.widget.EditText;

final class RenameYesListener implements View.OnClickListener {
	private RenameFileDialog dialog;

	RenameYesListener(RenameFileDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View v) {
        EditText inputBox = (EditText) dialog.findViewById(R.id.NewFilenameInputBox);
        Editable outputText = inputBox.getText();
        dialog.callback.onTextIntent(outputText, dialog.sourceIntent);
        dialog.dismiss();
	}
}
