// Stand-in for the ad SDK's banner view (the SDK is not served by any registry): an empty View that
// layouts can hold; it shows and fetches no ads.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
