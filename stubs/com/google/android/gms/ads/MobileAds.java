// Stand-in for Google Mobile Ads, which no registry serves: loads no ad, reports none loaded,
// calls no listener.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    /** Does nothing. */
    public static void initialize(Context context, String applicationId) {
    }
}
