// Stand-in for the Facebook Audience Network SDK, which no registry serves: loads no ad, reports
// none loaded, calls no listener.
package com.facebook.ads;

public class AdSize {
    /** The banner size the app asks for. */
    public static final AdSize a = new AdSize();

    private AdSize() {
    }
}
