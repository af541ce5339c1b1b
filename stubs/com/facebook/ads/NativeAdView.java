// Stand-in for the Facebook Audience Network SDK, which no registry serves: loads no ad, reports
// none loaded, calls no listener.
package com.facebook.ads;

public class NativeAdView {
    public enum Type {
        HEIGHT_300
    }
}
