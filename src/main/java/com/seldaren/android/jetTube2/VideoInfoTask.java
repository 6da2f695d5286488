/*
 * Fetches a selected video's stream details off the UI thread and then opens the more-info screen
 * with them. onPreExecute shows a progress dialog. doInBackground stores the map from the list's
 * download request into the list's extraParams. onPostExecute dismisses the dialog, copies every
 * map entry into the intent as a string extra, adds the selected item's own fields and starts the
 * activity.
 */
package com.seldaren.android.jetTube2;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import java.util.Iterator;

/**
 * uses AsyncTask to analyse first.
 * pass to MoreInfo tab.
 *
 */
final class VideoInfoTask extends AsyncTask
{
    private ProgressDialog progressDialog;
    private jetToyRelatedVideoList list;

    /**
     * Constructor of <code>VideoInfoTask</code>
     */
    VideoInfoTask(jetToyRelatedVideoList list)
    {
        this.list = list;
        this.progressDialog = new ProgressDialog(this.list);
    }

    @Override
    protected final Object doInBackground(Object... args)
    {

        // This field is written on the background thread. onPostExecute reads it only after
        // doInBackground returns, an order that AsyncTask guarantees.
        this.list.extraParams = this.list.downloadRequest.getStreamUrls();
        return null;
    }

    @Override
    protected final void onPostExecute(Object unused)
    {
        if (this.progressDialog.isShowing())
        {
            this.progressDialog.dismiss();
        }

        Intent infoIntent = new Intent(this.list.context, more_info_tab.class);
        Iterator<String> it = this.list.extraParams.keySet().iterator();
        while (it.hasNext())
        {
            String key = it.next();
            // Each value is cast to String, so every value in the map must be a String or null.
            infoIntent.putExtra(key, (String) this.list.extraParams.get(key));
        }

        infoIntent.putExtra("selectedVideoImage", this.list.selectedItem.getThumbnailUrl());
        infoIntent.putExtra("selectedVideoTitle", this.list.selectedItem.getTitle());
        infoIntent.putExtra("selectedVideoDescription", this.list.selectedItem.getDescription());
        infoIntent.putExtra("uploader", this.list.selectedItem.getUploader());
        infoIntent.putExtra("dateadded", this.list.selectedItem.getDateAdded());
        infoIntent.putExtra("getviewcount", this.list.selectedItem.getViewCount());
        infoIntent.putExtra("getrating", this.list.selectedItem.getRating());
        infoIntent.putExtra("videoID", this.list.selectedItem.getVideoId());
        // The extra is the fixed prefix "RelatedVideo," followed by the video id, for example
        // "RelatedVideo,abc123".
        infoIntent.putExtra("searchword_plus_option", "RelatedVideo," + this.list.selectedItem.getVideoId());

        this.list.startActivity(infoIntent);
    }

    @Override
    protected final void onPreExecute()
    {
        this.progressDialog.setMessage(list.getString(R.string.analyzing));
        this.progressDialog.show();
    }
}
