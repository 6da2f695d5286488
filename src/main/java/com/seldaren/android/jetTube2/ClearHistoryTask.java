/*
 * Clears the search history database off the UI thread while a Settings screen shows dialogs:
 * onPreExecute shows the busy dialog and opens the database, doInBackground clears it, and
 * onPostExecute swaps the dialogs and closes it. The settings field must be set before execute,
 * since onPreExecute uses it at once.
 */
package com.seldaren.android.jetTube2;

import android.os.AsyncTask;

final class ClearHistoryTask extends AsyncTask
{
    public Settings settings;
    /**
     * Null until onPreExecute; this task opens and closes it.
     */
    private SearchHistoryDb historyDb = null;

    @Override
    protected final Object doInBackground(Object... params)
    {
        // Runs on a background thread. historyDb was opened in onPreExecute, which finishes before
        // this starts.
        historyDb.clear();
        return true;
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        // Dialog 11 shows while clearing and is replaced by dialog 10 when done. The database
        // closes only after the clear.
        this.settings.removeDialog(11);
        settings.showDialog(10);
        historyDb.close();
    }

    @Override
    protected final void onPreExecute()
    {
        settings.showDialog(11);
        historyDb = new SearchHistoryDb(Settings.appContext);
        historyDb.open();
    }

    @Override
    protected final void onProgressUpdate(Object... progress)
    {
        // Read as [current, max]; for example, values 3 and 10 give a bar at 3 of 10.
        Integer[] progressValue = (Integer[]) progress;
        settings.progressDialog.setIndeterminate(false);
        settings.progressDialog.setMax(progressValue[1]);
        settings.progressDialog.setProgress(progressValue[0]);
    }
}
