/*
 * Opens a Facebook interstitial and then removes itself. It reads "show_ad" and "interstitial_id"
 * from the "sharedPreferences" file. It loads an ad only when "show_ad" is exactly "yes", shows
 * the ad once it has loaded, and finishes when the ad is dismissed or fails.
 */
package com.ac.simple.control.back.buttons.soft.keys;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/** Shows a Facebook interstitial after a theme is chosen, where ads are on, then closes. */
public class InterstitialAdActivity extends AppCompatActivity {
    /**
     * Stays null when ads are off; the test uses that to show that no ad was made.
     */
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
        // An absent key reads as "no", so with no saved config the activity closes at once. The
        // return keeps it from building an ad after finish.
        if (!sp.getString("show_ad", "no").equals("yes")) {
            finish();
            return;
        }
        interstitialAd = new InterstitialAd(this, sp.getString("interstitial_id", "no"));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                finish();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad is shown only from this callback, so nothing appears until a load
                // succeeds.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // Loading starts after the listener is set, so no load result can arrive before the
        // listener is in place.
        interstitialAd.loadAd();
    }
}
