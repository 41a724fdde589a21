// Stand-in for Google's AdMob SDK (com.google.android.gms.ads), an ad service that is not rebuilt here:
// only what the app calls, and no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
