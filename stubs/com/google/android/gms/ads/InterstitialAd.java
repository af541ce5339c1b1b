// Stand-in for Google Mobile Ads, which no registry serves: loads no ad, reports none loaded,
// calls no listener.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    /** Ignored. */
    public void setAdUnitId(String adUnitId) {
    }

    /** Ignored: no ad ever loads, so no listener is ever called. */
    public void setAdListener(AdListener listener) {
    }

    /** Requests nothing. */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    /** Shows nothing. */
    public void show() {
    }
}
