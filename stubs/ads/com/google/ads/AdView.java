// Stand-in for the ad SDK's banner view (the SDK is not served by any registry): an empty layout, as
// the SDK's view is, that takes no room while it holds no ad; it shows and fetches no ads.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Only the layout-inflation constructor exists and loadAd has an empty body, whereas the SDK's
 * banner requests and displays an ad.
 */
public class AdView extends RelativeLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
