/*
 * Accepts a file name when it ends with .flv, .mp4, .3gp, .mp3 or .m4a. The match is
 * case-sensitive and the directory is ignored.
 */
package com.seldaren.android.jetTube2;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filters the media files.
 *
 */
final class MediaFileFilter implements FilenameFilter
{

    private DownloadHistory history;

    /**
     * Constructor of <code>MediaFileFilter</code>
     */
    MediaFileFilter(DownloadHistory history)
    {
        this.history = history;
    }

    @Override
    public final boolean accept(File dir, String filename)
    {
        return filename.endsWith(".flv") || filename.endsWith(".mp4") || filename.endsWith(".3gp") || filename.endsWith(".mp3") || filename.endsWith(".m4a");
    }

}
