/*
 * Adapter that draws VideoItem rows and drives paging. Each call reuses or inflates the test
 * layout. Unless the activity is searching, it fills in the text, the rating and a thumbnail that
 * loads through the activity's helper with a ThumbnailSetter. Showing a row near the end of the
 * loaded items starts another background search, unless the activity has reached the end.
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

import java.util.ArrayList;

final class VideoListAdapter extends ArrayAdapter {
private ArrayList items;
private test_main_view activity;

public VideoListAdapter(test_main_view activity, Context context, ArrayList items) {
	super(context, R.layout.test, items);
	this.activity = activity;
	this.items = items;
}

@Override
public final View getView(int position, View convertView, ViewGroup parent) {
	// This is the paging trigger. For example, with nPassWholeItemsNumber at 20, positions 19 and
	// above set loadMore.
	boolean loadMore = position >= this.activity.nPassWholeItemsNumber - 1;
	View v = convertView;
	if (v == null) {
		LayoutInflater vi = ((LayoutInflater)this.activity.getSystemService(
			Context.LAYOUT_INFLATER_SERVICE));
		// Because the root is null, the attach flag has no effect and the view comes back
		// unattached.
		v = vi.inflate(R.layout.test, null, true);
	}
	// While a search is running, the row is returned without being bound, so a reused view keeps
	// its old contents.
	if (!this.activity.onSearching) {
		VideoItem o = null;
		if (this.items.size() < position)
			o = null;
		else
			o = (VideoItem) this.items.get(position);
		String thumbnail = o.getThumbnailUrl();
		TextView toptext = (TextView) v.findViewById(R.id.toptext);
		TextView bottomtext = (TextView) v.findViewById(R.id.bottomtext);
		TextView time = (TextView) v.findViewById(R.id.time);
		RatingBar ratingbar = (RatingBar) v
		.findViewById(R.id.ratingbar);
		ImageView imageview = (ImageView) v.findViewById(R.id.icon);
		TextView dateadded = (TextView)v.findViewById(R.id.date_added);
		TextView description = (TextView)v.findViewById(R.id.description);
		if (description != null) description.setText(o.getDescription());
		if (toptext != null) toptext.setText(o.getTitle());
		if (bottomtext != null) bottomtext.setText(o.getViewCount() + " View" );
		if (ratingbar != null) ratingbar.setRating(o.getRating());
		if (time != null) time.setText(o.getTime());
		if (dateadded != null) dateadded.setText(o.getDateAdded());
		if (imageview != null) {
			// The placeholder goes in first, so a reused row does not keep showing the previous
			// video's image.
			imageview.setImageResource(R.drawable.icon);
			// The row's current thumbnail URL, so a late result for a recycled row is dropped.
			imageview.setTag(thumbnail);
			// Whatever loadDrawable returns is set now. A result delivered later goes through
			// ThumbnailSetter, which checks the tag set above.
			imageview.setImageDrawable(this.activity.helper.loadDrawable(thumbnail, new ThumbnailSetter(this, imageview)));
		}
	}
	// Paging is checked even while searching, so each qualifying row that gets drawn calls
	// startBackgroundSearch again.
	if (loadMore && !this.activity.reachedEnd)
		this.activity.startBackgroundSearch();
	return v;
}
}
