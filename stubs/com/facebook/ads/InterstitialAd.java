// Stand-in for the Facebook Audience Network SDK, which no registry serves: loads no ad, reports
// none loaded, calls no listener.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    /** Ignored: no ad ever loads, so no listener is ever called. */
    public void setAdListener(InterstitialAdListener listener) {
    }

    /** Requests nothing. */
    public void loadAd() {
    }

    /**
     * This is always false, unlike the SDK, which reports true once an ad has loaded.
     */
    public boolean isAdLoaded() {
        return false;
    }

    /** Shows nothing. */
    public void show() {
    }
}
