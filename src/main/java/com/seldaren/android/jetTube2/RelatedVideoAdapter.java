/*
 * Builds each row of the related or uploader video list and drives paging. Every call inflates a
 * new view and fills it from the VideoItem at that position, unless the list is still loading. Row
 * 0 gets one of two header layouts, chosen by whether the list's search word contains
 * "RelatedVideo". Drawing the last loaded row asks the list to load more. Thumbnails come from the
 * list's image loader, which is handed a callback holding the row's ImageView.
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

/**
 * generate data set for related Videos show on detail page.
 *
 */
final class RelatedVideoAdapter extends ArrayAdapter
{
    private ArrayList videos;
    private jetToyRelatedVideoList list;

    /**
     * Constructor of <code>RelatedVideoAdapter</code>
     */
    public RelatedVideoAdapter(jetToyRelatedVideoList list, Context context, ArrayList videos)
    {
        super(context, R.layout.test, videos);
        this.list = list;
        this.videos = videos;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent)
    {
        boolean setLoadMore = false;
        // itemCount - 1 is the last loaded index. For example, with itemCount 20, positions 19 and
        // above set the flag, so drawing the last row requests the next batch.
        if (position >= this.list.itemCount - 1)
        {
            setLoadMore = true;
        }
        View v = null;
        LayoutInflater vi = (LayoutInflater) this.list.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (position == 0)
        {
            // indivual uploader 's video
            if (!this.list.searchWord.contains("RelatedVideo"))
            {
                v = vi.inflate(R.layout.more_videos_from_this_user_title, null, true);
            }
            else
            { // related video 's other video
                v = vi.inflate(R.layout.detailpageheader2, null, true);
            }
        }
        else
        {
            v = vi.inflate(R.layout.test, null, true);
        }

        // While the list is loading, rows come back unfilled, but the load-more check below still
        // runs.
        if (!this.list.isLoading)
        {
            // Row 0 is filled from videos.get(0) as well, so the header layouts show the first
            // item's data wherever they have matching view ids.
            VideoItem item = (VideoItem) this.videos.get(position);
            String thumbnailUrl = item.getThumbnailUrl();
            TextView titleTv = (TextView) v.findViewById(R.id.toptext);
            TextView viewCountTv = (TextView) v.findViewById(R.id.bottomtext);
            TextView timeTV = (TextView) v.findViewById(R.id.time);
            RatingBar ratingBar = (RatingBar) v.findViewById(R.id.ratingbar);
            ImageView thumb = (ImageView) v.findViewById(R.id.icon);
            ImageView info_button = (ImageView) v.findViewById(R.id.info_button);
            if (info_button != null)
            {
                info_button.setImageResource(R.drawable.info_drawable);

                info_button.setOnClickListener(new NoOpClickListener (this));
            }

            TextView tv = (TextView) v.findViewById(R.id.description);
            if (tv != null)
            {
                tv.setText(item.getDescription());
            }

            tv = (TextView) v.findViewById(R.id.date_added);
            if (tv != null)
            {
                tv.setText(item.getDateAdded());
            }

            if (titleTv != null)
            {
                titleTv.setText(item.getTitle());
            }
            if (viewCountTv != null)
            {
                viewCountTv.setText(item.getViewCount() + " View");
            }
            if (ratingBar != null)
            {
                ratingBar.setRating(item.getRating());
            }
            if (timeTV != null)
            {
                timeTV.setText(item.getTime());
            }
            if (thumb != null)
            {
                // The placeholder icon is set first, then replaced by whatever loadDrawable
                // returns.
                thumb.setImageResource(R.drawable.icon);
                thumb.setImageDrawable(this.list.imageLoader.loadDrawable(thumbnailUrl, new ImageViewCallback (this, thumb)));
            }
        }
        if (setLoadMore)
        {
            // When reachedEnd is true, no further load request is made from this row.
            if (!this.list.reachedEnd)
            {
                this.list.loadRelatedVideos();
            }
        }
        return v;
    }
}
