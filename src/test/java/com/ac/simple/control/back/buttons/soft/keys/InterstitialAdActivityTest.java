/*
 * Robolectric tests for InterstitialAdActivity's two exits: the activity finishes at once without
 * ads, and finishes after loading when ads are on.
 */
package com.ac.simple.control.back.buttons.soft.keys;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.facebook.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdActivityTest {

    /**
     * onCreate reads "show_ad" at once, so the value is written before setupActivity. apply
     * updates the in-memory preferences immediately.
     */
    static InterstitialAdActivity launch(String showAd) {
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE)
                .edit().putString("show_ad", showAd).apply();
        return Robolectric.setupActivity(InterstitialAdActivity.class);
    }

    @Test
    public void withoutAdsItFinishesAtOnce() {
        InterstitialAdActivity activity = launch("no");
        assertTrue(activity.isFinishing());
        assertNull(activity.interstitialAd);
    }

    @Test
    public void withAdsItFinishesWhenTheAdFailsOrWhenTheLoadedAdIsDismissed() {
        InterstitialAdActivity failed = launch("yes");
        assertNotNull(failed.interstitialAd);
        assertTrue(failed.isFinishing());

        // fillNextLoad is called before the second launch so that its load takes a different path
        // than the first one did. The listener finishes only on error or dismissal, so finishing
        // there covers the other exit.
        InterstitialAd.fillNextLoad();
        assertTrue(launch("yes").isFinishing());
    }
}
