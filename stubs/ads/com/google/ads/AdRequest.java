// Stand-in for the ad SDK's ad request (the SDK is not served by any registry); it carries nothing.
package com.google.ads;

/**
 * Holds no settings, unlike the SDK's request, which carries targeting options.
 */
public class AdRequest {
}
