/*
 * On click, opens a RenameFileDialog prefilled with the list's title and file extension, so "clip"
 * and "mp4" give "clip.mp4". The confirmed name is passed to DownloadNameHandler along with the
 * stored intent.
 */
package com.seldaren.android.jetTube2;

import android.content.DialogInterface;
import android.content.Intent;

final class ShowFileNameDialogListener implements DialogInterface.OnClickListener {
    private jetToyDownloadList list;
	private final Intent intent;
	ShowFileNameDialogListener(jetToyDownloadList parent, Intent i) {
		list = parent;
		intent = i;
	}
	@Override
	public final void onClick (DialogInterface arg0, int arg1) {
		RenameFileDialog dialog = new RenameFileDialog(list, list.title + "." + list.fileExtension, new DownloadNameHandler(list), intent);
		dialog.show();
	}
}
