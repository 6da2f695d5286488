package com.seldaren.android.jetTube2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter for comment rows that also starts loading more comments once the last row is drawn.
 */
final class CommentListAdapter extends ArrayAdapter
{
	private ArrayList items;
	private CommentListActivity activity;
	
	public CommentListAdapter(final CommentListActivity _activity,final Context _context, final ArrayList _items) 
	{
		super(_context, R.layout.comment_row, _items);
		this.activity = _activity;
		this.items = _items;
	}
	
	@Override
	public final View getView(int _position, View _convertView, ViewGroup _parent) 
	{
        // True from the last known comment on, e.g. loadedCount 25 gives true for positions 24
        // and up.
        final boolean shouldRequestsMoreComments = _position >= activity.loadedCount - 1;
        final LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not reused, so nothing from an
        // earlier row carries over.
        final View v = vi.inflate(R.layout.comment_row, null, true);
        // With loading set, the row is returned blank and items is not read.
        if (activity.loading == false) 
        {
            final CommentItem commentItem = (CommentItem)items.get(_position);
    		if (commentItem != null) 
    		{
    			TextView author = (TextView) v.findViewById(R.id.author);
    			TextView content = (TextView) v.findViewById(R.id.content);
    			TextView date = (TextView) v.findViewById(R.id.date_added);
    
    			if (author != null) 
    			{
    				author.setText(commentItem.getAuthor());
    			}
    			if (content != null) 
    			{
    				content.setText(commentItem.getContent());
    			}
    			if (date != null) 
    			{
    				date.setText(commentItem.getDate());
    			}
    		}
        }
       
        // near the end of the list: load the next comments unless the feed has ended
        if(shouldRequestsMoreComments && !activity.noMoreResults)
        	activity.loadComments();
        return v;
	}
}
