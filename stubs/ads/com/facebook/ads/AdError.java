// Stand-in for the Facebook Audience Network SDK (no ad network is reachable here): see the README.
package com.facebook.ads;

/** The one error this stand-in reports: no ad was delivered. */
public class AdError {
    /**
     * Unlike the SDK's AdError, this one has no error code or message.
     */
    public static final AdError NO_FILL = new AdError();
}
