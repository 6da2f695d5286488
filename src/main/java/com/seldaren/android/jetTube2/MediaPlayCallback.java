/*
 * Handles confirmation of the playback-warning dialog. It saves the dialog preference, then routes
 * the URL by substring checks in order: 3gp goes to the in-app RTSP player, M4A or MP3 audio is
 * refused with a toast, and anything else goes to an external video viewer.
 */
package com.seldaren.android.jetTube2;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.seldaren.Utils.RtspMediaPlayer2;

final class MediaPlayCallback implements ConfirmCallback
{
	private jetToyDownloadList downloadList;
	
	MediaPlayCallback(final jetToyDownloadList _downloadList)
	{
		downloadList = _downloadList;
	}

	@Override
	public void onConfirm(final String _playbackUrl, final boolean _shouldShowDialogAgain)
	{
		downloadList.setPreference("DoNotShowPlaybackwarningdlg", _shouldShowDialogAgain);

		// Checked first, so a URL containing both 3gp and mp3 goes to the player.
		if(_playbackUrl.contains("3gp"))
		{
			Intent intent = new Intent(downloadList.getApplicationContext(), RtspMediaPlayer2.class);
			intent.putExtra("rtsp_path", _playbackUrl);
			intent.putExtra("media", 5);
			downloadList.startActivity(intent);

		}else if(_playbackUrl.contains("M4A") || _playbackUrl.contains("MP3") ||
				_playbackUrl.contains("m4a") || _playbackUrl.contains("mp3"))
		{
			Toast.makeText(downloadList.getApplicationContext(), 
					downloadList.getString(R.string.DoesNotSupportAudioPlayback), Toast.LENGTH_LONG).show();
		}else
		{
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			i.setDataAndType(Uri.parse(_playbackUrl),
					"video/*");
			downloadList.startActivity(i); 
		}
	}
}
