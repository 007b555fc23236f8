/*
 * Robolectric tests for MainActivity's two pages, driven through their real views. Preferences are
 * written before launch or read back after a change. Each test checks what the settings controls
 * save to "sp", how the preview follows, when the "update" command or a permission screen is sent,
 * and how choosing a theme and the native ads depend on "show_ad" in the config file. page, iconOf
 * and fallbackOf are reused by SoftKeyServiceTest.
 */
package com.ac.simple.control.back.buttons.soft.keys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The settings file that SoftKeyService reads.
     */
    final SharedPreferences sp = app.getSharedPreferences("sp", Context.MODE_PRIVATE);
    /**
     * The file that holds the fetched config, including "show_ad".
     */
    final SharedPreferences config = app.getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);

    MainActivity launch() {
        // Overlays are allowed before the pages are built, so the overlay-permission path runs
        // only where a test turns it off.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Runs work the pages posted while starting, such as fragment commits and ad callbacks.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static View page(MainActivity main, int position) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Pages are found by class, not by pager position. This throws if the fragment is not
            // attached.
            if (fragment.getClass() == (position == 0 ? SettingsFragment.class : ThemesFragment.class)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("page " + position + " is not there");
    }

    static int iconOf(View key) {
        // Returns the resource id the drawable was created from, so the test can compare it with
        // R.mipmap ids.
        return shadowOf(((ImageButton) key).getDrawable()).getCreatedFromResId();
    }

    /** A tap on the seek bar at the given fraction of its width, as a finger makes it. */
    static void tap(SeekBar seekBar, float fraction) {
        // For example, on a bar 200 px wide, fraction 1 puts both events at x 200, the right end,
        // and fraction 0 puts them at the left end.
        float x = fraction * seekBar.getWidth();
        long now = SystemClock.uptimeMillis();
        seekBar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
        seekBar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1, 0));
    }

    @Test
    public void startLeadsToTheTwoPagesAndTheChosenThemeReachesTheSettingsPreview() {
        ShadowSettings.setCanDrawOverlays(true);
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        // The intent SplashScreen started is passed on, so MainActivity is opened as the start
        // button would open it.
        splash.findViewById(R.id.ivStart).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Settings", pager.getAdapter().getPageTitle(0));
        assertEquals("Themes", pager.getAdapter().getPageTitle(1));
        // With no theme saved, the preview shows theme 1's icons, the same default SoftKeyService
        // reads.
        assertEquals(R.mipmap.b1, iconOf(page(main, 0).findViewById(R.id.ibBack)));

        pager.setCurrentItem(1);
        // Choosing theme 5 on the Themes page must show up in the Settings preview after going
        // back to page 0.
        page(main, 1).findViewById(R.id.sc5).performClick();
        pager.setCurrentItem(0);
        View settings = page(main, 0);
        assertEquals(R.mipmap.b5, iconOf(settings.findViewById(R.id.ibBack)));
        assertEquals(R.mipmap.h5, iconOf(settings.findViewById(R.id.ibHome)));
        assertEquals(R.mipmap.n5, iconOf(settings.findViewById(R.id.ibNav)));
    }

    @Test
    public void settingsLoadTheSavedValuesIntoTheControlsAndThePreview() {
        sp.edit().putBoolean("isLongPress", true).putBoolean("isBackButtonLeft", true)
                .putInt("gravity", 1).putInt("size", 50).putInt("transparency", 100).apply();
        View settings = page(launch(), 0);
        assertTrue(((SwitchCompat) settings.findViewById(R.id.scLongPress)).isChecked());
        assertFalse(((SwitchCompat) settings.findViewById(R.id.scHide)).isChecked());
        assertTrue(((SwitchCompat) settings.findViewById(R.id.scBbLeft)).isChecked());
        assertEquals(1, ((Spinner) settings.findViewById(R.id.spGravity)).getSelectedItemPosition());
        assertEquals(50, ((SeekBar) settings.findViewById(R.id.sbSize)).getProgress());
        LinearLayout preview = settings.findViewById(R.id.llSoftKey);
        assertEquals(50, preview.getLayoutParams().height);
        // 255 minus the saved transparency of 100 gives 155.
        assertEquals(155, preview.getBackground().getAlpha());
        // With back on the left, the order is reversed: ibBack first and ibNav last.
        assertEquals(R.id.ibBack, preview.getChildAt(0).getId());
        assertEquals(R.id.ibNav, preview.getChildAt(2).getId());
    }

    @Test
    public void settingsSaveEachChangeAndKeepLongPressAndHideApart() {
        View settings = page(launch(), 0);
        SwitchCompat scLongPress = settings.findViewById(R.id.scLongPress);
        SwitchCompat scHide = settings.findViewById(R.id.scHide);
        scLongPress.setChecked(true);
        scHide.setChecked(true);
        // Turning hide on turns long press off, and only isHide is saved as true.
        assertFalse(scLongPress.isChecked());
        assertTrue(sp.getBoolean("isHide", false));
        assertFalse(sp.getBoolean("isLongPress", true));

        ((Spinner) settings.findViewById(R.id.spGravity)).setSelection(1);
        // The spinner reports its selection through a posted callback, so the looper is idled
        // before the saved value is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sp.getInt("gravity", 0));

        LinearLayout preview = settings.findViewById(R.id.llSoftKey);
        tap((SeekBar) settings.findViewById(R.id.sbSize), 0);
        // A tap at the far left gives the lowest setting, which saves 10 px and sets the preview
        // to 10 px tall.
        assertEquals(10, sp.getInt("size", 0));
        assertEquals(10, preview.getLayoutParams().height);
        tap((SeekBar) settings.findViewById(R.id.sbTransparency), 1);
        assertEquals(255, sp.getInt("transparency", 0));
        // A tap at the far right saves 255, which leaves the preview background at alpha 0.
        assertEquals(0, preview.getBackground().getAlpha());

        ((SwitchCompat) settings.findViewById(R.id.scBbLeft)).setChecked(true);
        assertTrue(sp.getBoolean("isBackButtonLeft", false));
        assertEquals(R.id.ibBack, preview.getChildAt(0).getId());
    }

    @Test
    public void changesUpdateTheServiceOnlyWhenItIsEnabledAndOverlaysAreAllowed() {
        View settings = page(launch(), 0);
        SwitchCompat scBbLeft = settings.findViewById(R.id.scBbLeft);
        scBbLeft.setChecked(true);
        // While the accessibility service is not enabled, a change starts nothing.
        assertNull(shadowOf(app).getNextStartedService());

        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // Another service comes first in the colon-separated list, so the check has to find this
        // app's entry inside the list.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "other/other.Service:" + app.getPackageName() + "/" + SoftKeyService.class.getName());
        scBbLeft.setChecked(false);
        // Once the service is enabled, every change sends the "update" command to SoftKeyService.
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals("update", update.getAction());
        assertEquals(SoftKeyService.class.getName(), update.getComponent().getClassName());

        ShadowSettings.setCanDrawOverlays(false);
        // With overlays denied, the change sends no update and opens the overlay-permission screen
        // instead.
        scBbLeft.setChecked(true);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());

        ((SwitchCompat) settings.findViewById(R.id.scPermission)).setChecked(true);
        // The permission switch opens the accessibility settings screen.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void choosingAThemeSavesItShowsTheStartAppAdOnlyWhenAdsAreOnAndOpensTheInterstitial() {
        // Each round launches a fresh activity, with logs cleared and activities started during
        // launch dropped, so only this round's tap is counted.
        for (String showAd : new String[]{"yes", "no"}) {
            config.edit().putString("show_ad", showAd).apply();
            ShadowLog.clear();
            View themes = page(launch(), 1);
            shadowOf(app).clearNextStartedActivities();
            themes.findViewById(R.id.sc3).performClick();
            assertEquals(3, app.getSharedPreferences("spSK", Context.MODE_PRIVATE).getInt("sk", 0));
            for (int n = 1; n <= 7; n++) {
                // Resolves sc1 to sc7 by name, so only the chosen switch should be on.
                int id = app.getResources().getIdentifier("sc" + n, "id", app.getPackageName());
                assertEquals(n == 3, ((SwitchCompat) themes.findViewById(id)).isChecked());
            }
            assertEquals(showAd.equals("yes") ? 1 : 0, ShadowLog.getLogsForTag("StartAppAd").size());
            // The interstitial activity is opened in both rounds; without ads it closes itself.
            assertEquals(InterstitialAdActivity.class.getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void pagesShowANativeAdOnlyWhenAdsAreOn() {
        config.edit().putString("show_ad", "yes").apply();
        // Only one load is filled. The assertions below show that the Settings page got it and the
        // Themes page did not.
        NativeAd.fillNextLoad("Advertiser", "Body", "Social", "Install", "Sponsored");
        MainActivity main = launch();
        View settings = page(main, 0);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.llAd).getVisibility());
        assertEquals("Advertiser", ((TextView) settings.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("Install", ((TextView) settings.findViewById(R.id.native_ad_call_to_action)).getText().toString());
        // The filled ad put one view into the ad-choices container.
        assertEquals(1, ((ViewGroup) settings.findViewById(R.id.ad_choices_container)).getChildCount());
        // The Themes page got no Facebook ad, so it asked StartApp, which had none either.
        View themes = page(main, 1);
        assertEquals(View.VISIBLE, themes.findViewById(R.id.llAd).getVisibility());
        assertEquals(0, ((ViewGroup) themes.findViewById(R.id.native_ad_container)).getChildCount());
        assertEquals(1, ((ViewGroup) themes.findViewById(R.id.nativeAdLayout)).getChildCount());

        config.edit().putString("show_ad", "no").apply();
        main = launch();
        // With "show_ad" set to "no", both pages hide their ad area.
        assertEquals(View.GONE, page(main, 0).findViewById(R.id.llAd).getVisibility());
        assertEquals(View.GONE, page(main, 1).findViewById(R.id.llAd).getVisibility());
    }

    @Test
    public void leavingAPageBeforeItsFallbackAdArrivesIsSafe() {
        config.edit().putString("show_ad", "yes").apply();
        FragmentManager pages = launch().getSupportFragmentManager();
        for (Fragment page : pages.getFragments()) {
            // The page is built again and asks for an ad; Facebook has none, so it asks StartApp,
            // and the page is left before StartApp answers.
            pages.beginTransaction().detach(page).commitNow();
            pages.beginTransaction().attach(page).commitNow();
            StartAppNativeAd asked = fallbackOf(page);
            // Runs one main-looper task at a time until the field no longer holds the object read
            // right after attaching. The cap of 100 keeps the loop finite, and assertNotSame fails
            // if no change came.
            for (int i = 0; i < 100 && fallbackOf(page) == asked; i++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            assertNotSame(asked, fallbackOf(page));
            // The page is removed while its request may still be pending.
            pages.beginTransaction().remove(page).commitNow();
        }
        // Callbacks still queued run after the pages are gone; the test fails if any of them
        // throws.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static StartAppNativeAd fallbackOf(Fragment page) {
        // Any page that is not a SettingsFragment is cast to ThemesFragment.
        return page instanceof SettingsFragment ? ((SettingsFragment) page).startAppNativeAd
                : ((ThemesFragment) page).startAppNativeAd;
    }
}
