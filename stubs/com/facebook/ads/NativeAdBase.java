// Stand-in for the Facebook Audience Network SDK, which no registry serves: loads no ad, reports
// none loaded, calls no listener.
package com.facebook.ads;

import unnamed.AdRequest;

public class NativeAdBase implements Ad {
    public enum MediaCacheFlag {
        ALL
    }

    private final AdRequest request;

    protected NativeAdBase(AdRequest request) {
        this.request = request;
    }

    /** The request given to the constructor. */
    AdRequest h() {
        return request;
    }
}
