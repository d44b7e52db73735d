package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the ad service's banner size. */
public class AdSize {

    /** An adaptive banner size for the given width in dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
