/*
 * Binds each download record to a list row: file name, size in bytes with a unit string, formatted
 * date added, and either a stored thumbnail or a type icon. Rows are reused through convertView
 * and inflated from the test layout only when none is given. Display choices come from the history
 * activity's shared preferences.
 */
package com.seldaren.android.jetTube2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

// row adapter for the download history; hides the rating bar, description and time views of the row layout.
final class DownloadHistoryAdapter extends ArrayAdapter
{
	/**
	 * Same list passed to the superclass, so positions line up with the adapter's count.
	 */
	private ArrayList items;
	private DownloadHistory history;
	
	public DownloadHistoryAdapter(final DownloadHistory _history, final Context _context, final ArrayList _items) 
	{
		super(_context, R.layout.row, _items);
		this.history = _history;
		this.items = _items;
	}
	
	@Override
	public final View getView(int _position, View _convertView, ViewGroup _parent) 
	{
		View v = _convertView;
        if (v == null) 
        {
            LayoutInflater vi = (LayoutInflater)history.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.test, null, true);
        }
        
        // A null entry leaves the view as it came in, so a reused row keeps its old text.
        DownloadItem i = (DownloadItem)items.get(_position);
       
        if (i != null) 
        {
            TextView filename = (TextView) v.findViewById(R.id.toptext);
            TextView fileSize = (TextView) v.findViewById(R.id.bottomtext);
            TextView ratingText = (TextView) v.findViewById(R.id.time);
            RatingBar ratingbar = (RatingBar)v.findViewById(R.id.ratingbar);
            TextView description = (TextView) v.findViewById(R.id.description);
            
            ratingbar.setVisibility(View.GONE);
            description.setVisibility(View.GONE);
           
            TextView dateAdded = (TextView) v.findViewById(R.id.date_added);
            ratingText.setVisibility(View.GONE);
            
            ImageView thumbnail = (ImageView) v.findViewById(R.id.icon);
 
            
            if(filename != null)
            {
                filename.setText( i.getFileName());
            }
            if(fileSize != null)
            {
            	fileSize.setText(Long.toString( i.getFileSize()) + " " + history.getString(R.string.byte1));
            }
            if(dateAdded != null)
            {
            	// Month/day/year with 24-hour time; format takes a numeric value as milliseconds
            	// since the epoch.
            	SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            	dateAdded.setText(dateFormatter.format( i.getDateAdded() ));
              
            }
            
            if(thumbnail  != null)
            {
            	// The Thumbnail preference, off by default, selects the stored bitmap; otherwise
            	// the background is cleared and the item's icon resource is shown.
            	if( history.prefs.getBoolean("Thumbnail", false))
            	{
                	thumbnail.setImageBitmap( i.getThumbnail());
            	}else
            	{      
            		thumbnail.setBackgroundDrawable(null);
                	thumbnail.setImageResource( i.getIconResId());
            	}
            }
        }
        
        return v;
	}
}
