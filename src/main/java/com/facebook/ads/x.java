/*
 * Converts the value of h().w() into the matching y.a constant, and returns null when that value
 * is null.
 */
package com.facebook.ads;

import unnamed.AdRequest;

public class x extends NativeAdBase {

    y.a a() {
        if (h().w() == null) {
            return null;
        }
        return y.a.a(h().w());
    }

    protected x() {
        super((AdRequest) null);
    }
}
