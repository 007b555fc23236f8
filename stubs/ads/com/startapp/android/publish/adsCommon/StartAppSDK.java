// Stand-in for the StartApp SDK (no ad network is reachable here): see the README.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    /**
     * This does nothing here, whereas the SDK sets itself up with the app id.
     */
    public static void init(Context context, String appId, boolean returnAds) {
    }

    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
    }
}
