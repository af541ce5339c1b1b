// Stand-in for Google Mobile Ads, which no registry serves: loads no ad, reports none loaded,
// calls no listener.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
