/*
 * Shows a progress dialog on the UI thread, then runs DownloadHistory.loadDownloadedFiles on a
 * background thread. When that returns, it dismisses the dialog and refreshes the history's
 * adapter so the loaded entries appear. The dialog is built in the constructor, using the
 * DownloadHistory as its context.
 */
package com.seldaren.android.jetTube2;

import android.app.ProgressDialog;
import android.os.AsyncTask;

final class ThumbnailGenerateTask extends AsyncTask {
  private ProgressDialog progressDialog;
  private DownloadHistory history;

  ThumbnailGenerateTask(DownloadHistory history) {
    super();
    this.history = history;
    progressDialog = new ProgressDialog(history);
  }

  @Override
  protected final Object doInBackground(Object... empty) {
    DownloadHistory.loadDownloadedFiles(history);
    
    return null;
  }

  @Override
  protected final void onCancelled() {
    super.onCancelled();
  }

  @Override
  protected final void onPostExecute(Object empty) {
    if(progressDialog.isShowing())
      progressDialog.dismiss();
    
    history.adapter.notifyDataSetChanged();
    
    cancel(true);
  }

  @Override
  protected final void onPreExecute() {
    progressDialog.setMessage(history.getString(R.string.generatingthumbnailsummary));
    progressDialog.show();
  }
  
}
