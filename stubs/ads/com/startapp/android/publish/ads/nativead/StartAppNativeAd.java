// Stand-in for the StartApp SDK (no ad network is reachable here): see the README.
package com.startapp.android.publish.ads.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;

/** Each load reports its failure on the main thread, so the list of loaded ads stays empty. */
public class StartAppNativeAd extends Ad {
    private final ArrayList<NativeAdDetails> nativeAds = new ArrayList<>();

    public StartAppNativeAd(Context context) {
    }

    /**
     * The preferences are ignored here, whereas the SDK uses them to decide how many ads and
     * images to fetch.
     */
    public void loadAd(NativeAdPreferences preferences, final AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailedToReceiveAd(StartAppNativeAd.this);
            }
        });
    }

    public ArrayList<NativeAdDetails> getNativeAds() {
        return nativeAds;
    }
}
