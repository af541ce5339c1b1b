// Stand-in for the Facebook Audience Network SDK, which no registry serves: loads no ad, reports
// none loaded, calls no listener.
package com.facebook.ads;

import android.content.Context;

public class NativeAdsManager {
    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    public NativeAdsManager(Context context, String placementId, int count) {
    }

    /** Ignored: no ad ever loads, so no listener is ever called. */
    public void setListener(Listener listener) {
    }

    /** Requests nothing. */
    public void loadAds(NativeAdBase.MediaCacheFlag flag) {
    }
}
