package com.lanbetec.photovideohide.NDActivity;

/**
 * Ad switches and placement ids; the ad SDKs are stand-ins that load nothing (see README).
 */
public class AdConfig {
    /**
     * None of these is final, so other code can reassign them while the app runs.
     */
    public static boolean live_ads = true;
    public static String ADS_FB_INTER_ID = "YOUR_INTERSTITIAL_PLACEMENT_ID";
    public static String ADS_FB_NATIVE_ID = "YOUR_NATIVE_PLACEMENT_ID";
    public static String ADS_FB_BANNER_ID = "YOUR_BANNER_PLACEMENT_ID";
}
