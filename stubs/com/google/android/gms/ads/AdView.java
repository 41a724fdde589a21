// Stand-in for Google's AdMob SDK: the banner view that the layouts hold; it stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads nothing, unlike the SDK, which requests a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
