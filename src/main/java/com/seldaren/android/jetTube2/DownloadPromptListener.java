/*
 * Saves the don't-show-again checkbox under DoNotShowDNdlg first, then starts the download for the
 * chosen index.
 */
package com.seldaren.android.jetTube2;

final class DownloadPromptListener implements OnStateChangedListener {
	private jetToyDownloadList list;

	DownloadPromptListener(jetToyDownloadList list) {
		this.list = list;
	}

	@Override
	public final void onStateChanged(int which, boolean isChecked) {
		this.list.setPreference("DoNotShowDNdlg", isChecked);
		this.list.startDownload(which);
	}
}
