/*
 * Enum a pairs each of its two constants with the AdHeight value of the same name: the static
 * a(AdHeight) maps a height to its constant, and a() returns the stored height.
 */
package com.facebook.ads;

import unnamed.AdHeight;

public class y {
    public enum a {
        HEIGHT_100(AdHeight.HEIGHT_100),
        HEIGHT_120(AdHeight.HEIGHT_120);
        private final AdHeight c;

        a(AdHeight height) {
            this.c = height;
        }

        /**
         * Values are compared by identity, so null or any AdHeight other than these two returns
         * null.
         */
        static a a(AdHeight height) {
            if (height == AdHeight.HEIGHT_100) {
                return HEIGHT_100;
            } else if (height == AdHeight.HEIGHT_120) {
                return HEIGHT_120;
            }

            return null;
        }

        AdHeight a() {
            return c;
        }

    }

}
