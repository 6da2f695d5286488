package com.seldaren.android.jetTube2;

import java.util.Comparator;

/**
 * Orders DownloadItems by sortMode: 0 by date, 1 by size, 2 by file name. Any other mode treats
 * all items as equal.
 */
public final class DownloadComparator implements Comparator
{
	private DownloadHistory history;
	private int sortMode;
	
	public DownloadComparator(final DownloadHistory _history, final int _sortMode)
	{
		this.history = _history;
		this.sortMode = _sortMode;
	}
	
	@Override
	public final int compare(final Object leftSide, final Object rightSide)
	{
		DownloadItem left = (DownloadItem)leftSide;
		DownloadItem right = (DownloadItem)rightSide;
		
		// Direction preferences are read again on every comparison and default to false.
		final boolean filenameSortOrder = history.prefs.getBoolean("filenamesortorder", false);
		final boolean filesizeSortOrder = history.prefs.getBoolean("filesizesortorder", false);
		final boolean filedateSortOrder = history.prefs.getBoolean("filedatesortorder", false);

		int result = 0;
		switch(sortMode)
		{
		case 0: // sort by date
			if(left.getDateAdded() < right.getDateAdded()) // left is older than right
			{
				// With the preference on, older items come first; with it off, newer items come
				// first.
				result = filedateSortOrder ? -1 : 1;
			}else if(left.getDateAdded() == right.getDateAdded()) // same date
			{
				result = 0;
			}else // left is newer than right
			{
				result = filedateSortOrder ? 1 : -1;
			}
			break;
		case 1: // sort by size
			if(left.getFileSize() < right.getFileSize()) // left is smaller than right
			{
				result = filesizeSortOrder ? -1 : 1;
			}else if(left.getFileSize() == right.getFileSize()) // same size
			{
				result = 0;
			}else // left is larger than right
			{
				result = filesizeSortOrder ? 1 : -1;
			}
			break;
		case 2: // sort by file name in "alphabetical order"
			if(filenameSortOrder) // true is getting from a-z
			{
				// String.compareTo is case-sensitive, so "Zebra" sorts before "apple".
				result = left.getFileName().compareTo(right.getFileName());
			}else // getting from z-a
			{
				result = right.getFileName().compareTo(left.getFileName());
			}
			break;
		default:
			break;
		}
		
	
		return result;
	}

}
