// Stand-in for the ad network's NativeAd: no ad network, so loadAd loads nothing.
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {
    public NativeAd(Context context, String placementId) {
    }

    /**
     * Does nothing here, so no listener is ever called; the SDK fetches an ad and reports
     * onAdLoaded or onError.
     */
    public void loadAd() {
    }

    public void setAdListener(NativeAdListener listener) {
    }
}
