// Stand-in for the ad network's AdError: no ad network, nothing loads.
package com.facebook.ads;

/**
 * Carries no error code or message here, unlike the SDK's AdError.
 */
public class AdError {
}
