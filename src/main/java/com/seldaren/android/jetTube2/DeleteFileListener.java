package com.seldaren.android.jetTube2;

import android.content.DialogInterface;
import android.widget.AdapterView;

import java.io.File;

/**
 * Listener for deleting a file.
 *
 */
final class DeleteFileListener implements DialogInterface.OnClickListener
{
    private DownloadHistory history;
    private final File file;
    private final AdapterView.AdapterContextMenuInfo menuInfo;

    /**
     * Constructor of <code>DeleteFileListener</code>
     */
    DeleteFileListener(DownloadHistory history, File file, AdapterView.AdapterContextMenuInfo menuInfo)
    {
        this.history = history;
        this.file = file;
        this.menuInfo = menuInfo;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The list entry is removed only when the file is really gone, so a failed delete leaves
        // the row in place.
        boolean success = this.file.delete();
        if (success)
        {
            // menuInfo.position must still index history.items; the adapter is told right after so
            // the list matches.
            this.history.items.remove(this.menuInfo.position);
            this.history.adapter.notifyDataSetChanged();
        }
    }

}
