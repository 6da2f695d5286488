/*
 * Holds a target list, the fetched rows and the adapter over the target; when run, it appends the
 * rows in order and then notifies the adapter.
 */
package com.seldaren.android.jetTube2;

import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Adds the rows a background fetch gathered to the list an adapter shows and notifies the adapter
 * in the same step. Run on the UI thread, so the list view never sees the list change unannounced.
 */
final class ListAppendRunnable implements Runnable
{
	private final ArrayList list;
	private final ArrayList rows;
	private final ArrayAdapter adapter;

	ListAppendRunnable(final ArrayList _list, final ArrayList _rows, final ArrayAdapter _adapter)
	{
		this.list = _list;
		this.rows = _rows;
		this.adapter = _adapter;
	}

	@Override
	public final void run()
	{
		// For example, a list of 7 and rows of 3 end as 10 entries, the new 3 last.
		this.list.addAll(this.rows);
		this.adapter.notifyDataSetChanged();
	}
}
