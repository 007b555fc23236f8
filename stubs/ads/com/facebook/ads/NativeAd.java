// Stand-in for the Facebook Audience Network SDK (no ad network is reachable here): see the README.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

/**
 * A load reports its failure on the main thread, unless a test has called {@link #fillNextLoad}:
 * then the next load delivers an ad with the values that the test gave.
 */
public class NativeAd implements Ad {
    private static String[] nextAd;
    private NativeAdListener listener;
    private String[] values = new String[5];

    /**
     * The context and placement id are ignored here, whereas the SDK uses them to request the ad.
     */
    public NativeAd(Context context, String placementId) {
    }

    public static void fillNextLoad(String advertiserName, String bodyText, String socialContext,
                                    String callToAction, String sponsoredTranslation) {
        nextAd = new String[]{advertiserName, bodyText, socialContext, callToAction, sponsoredTranslation};
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /** After this the listener hears nothing more. */
    public void destroy() {
        listener = null;
    }

    public void loadAd() {
        final String[] ad = nextAd;
        nextAd = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (ad == null) {
                    listener.onError(NativeAd.this, AdError.NO_FILL);
                } else {
                    values = ad;
                    listener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public String getAdvertiserName() {
        return values[0];
    }

    public String getAdBodyText() {
        return values[1];
    }

    public String getAdSocialContext() {
        return values[2];
    }

    public boolean hasCallToAction() {
        return values[3] != null && !values[3].isEmpty();
    }

    public String getAdCallToAction() {
        return values[3];
    }

    public String getSponsoredTranslation() {
        return values[4];
    }

    /**
     * This does nothing here, whereas the SDK attaches click and impression tracking to the given
     * views.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView, List<View> clickableViews) {
    }

    /**
     * This is empty here, whereas the SDK detaches the tracking that registerViewForInteraction
     * set up.
     */
    public void unregisterView() {
    }
}
