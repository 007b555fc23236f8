// Stand-in for the StartApp SDK (no ad network is reachable here): see the README.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

/** Interstitials show nothing: showAd only logs that there was no ad to show. */
public class StartAppAd {
    /**
     * Both disable calls are empty here, whereas the SDK turns off its splash ad and its automatic
     * interstitials.
     */
    public static void disableSplash() {
    }

    public static void disableAutoInterstitial() {
    }

    public static void showAd(Context context) {
        Log.i("StartAppAd", "no interstitial to show");
    }
}
