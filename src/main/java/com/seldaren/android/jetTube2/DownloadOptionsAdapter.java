/*
 * Supplies the rows of the download-format list. Position 0 inflates a header with a fixed label.
 * Every other position inflates the row layout and shows the format name and icon of the
 * DownloadOption at that index.
 */
package com.seldaren.android.jetTube2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.seldaren.Utils.RemoteImageView;

import java.util.ArrayList;

/**
 * Row 0 is always a header. Entries from position 1 on are DownloadOption, so items.get(0) is never
 * displayed.
 */
final class DownloadOptionsAdapter extends ArrayAdapter
{
    private ArrayList items;
    private jetToyDownloadList list;

    public DownloadOptionsAdapter(jetToyDownloadList list, Context context, ArrayList items)
    {
        super(context, R.layout.row, items);
        this.list = list;
        this.items = items;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        // convertView is ignored, so every call inflates a fresh view.
        View v = null;
        LayoutInflater vi = (LayoutInflater) this.list.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (position == 0)
        {
            v = vi.inflate(R.layout.downloadoption_list_header, null, true);
            ((TextView) v.findViewById(R.id.label)).setText(R.string.downloadoptions_list_header_text);
        }
        else
        {
            v = vi.inflate(R.layout.row, null, true);
            DownloadOption i = (DownloadOption) this.items.get(position);
            // A null entry leaves the inflated row with its layout defaults.
            if (i != null)
            {
                TextView tt = (TextView) v.findViewById(R.id.toptext);
                TextView bt = (TextView) v.findViewById(R.id.bottomtext);
                RemoteImageView iv = (RemoteImageView) v.findViewById(R.id.icon);

                RatingBar ratingBar = (RatingBar) v.findViewById(R.id.ratingbar);
                // Both views are used without null checks, so the row layout must contain the
                // ratingbar and bottomtext ids.
                ratingBar.setVisibility(View.GONE);
                bt.setVisibility(View.GONE);

                if (tt != null)
                {
                    tt.setText(i.getFormatName());
                }
                if (iv != null)
                {
                    // The local icon resource is set before load() is called on the
                    // RemoteImageView.
                    iv.setImageResource(i.getIconResource());
                    iv.load();
                }
            }
        }
        return v;
    }
}
