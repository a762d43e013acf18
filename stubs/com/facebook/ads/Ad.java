// Stand-in for the ad network's Ad (its SDK can't run here): no ad network, nothing loads.
package com.facebook.ads;

/**
 * Declares no methods here, where the SDK's Ad has loadAd, destroy and getPlacementId.
 */
public interface Ad {
}
