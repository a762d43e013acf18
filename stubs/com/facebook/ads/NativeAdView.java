// Stand-in for the ad network's NativeAdView: no ad ever loads, so there is nothing to render.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {
    public static View render(Context context, NativeAd nativeAd) {
        // An empty view here, where the SDK fills a template with the ad.
        return new View(context);
    }
}
