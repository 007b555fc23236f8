/*
 * Robolectric tests that launch SplashScreen and check its animation, terms dialog, config fetch,
 * ad banner area, start button and exit prompt. JUnit makes a new instance for each test, so the
 * MockWebServer and the handle on the "sharedPreferences" file start fresh each time. tearDown
 * shuts the server down and clears the config.url property. A test that needs the fetch calls
 * serveConfig before it sets up the activity, because the request goes to the URL held in that
 * property; connect decides which networks look connected. Work that finishes off the main thread
 * is awaited with idleFor, which lets real time pass while it drains the main looper's queue.
 */
package com.ac.simple.control.back.buttons.soft.keys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    /**
     * These are the fields that serveConfig puts in the JSON and that the fetch test expects in
     * config. Each key is given the value "v-" plus the key, so "title" is served and checked as
     * "v-title".
     */
    static final String[] CONFIG_KEYS = {"package_id", "title", "show_ad", "admob_app_id", "banner_id",
            "interstitial_id", "native_id", "more_apps_link", "rate_us_link", "privacy_policy_link"};

    final Context app = RuntimeEnvironment.getApplication();
    /**
     * The activity stores fetched fields in this file and reads show_ad and privacy_policy_link
     * from it. Terms acceptance is kept in a separate "sp" file, checked in the terms test.
     */
    final SharedPreferences config = app.getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
    final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // Clearing the property keeps a later test that never calls serveConfig from using the URL
        // of a server that this method has just shut down.
        System.clearProperty("config.url");
        server.shutdown();
    }

    /**
     * Sleeping lets background threads such as the config request make progress, and idle then
     * runs whatever they and the ad stubs posted to the main thread. The deadline is checked
     * before each round, so idleFor(50) runs about three rounds of 20 ms sleep plus idle.
     */
    static void idleFor(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    void connect(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This replaces the shadow's info for this one network type. A connected type gets
        // CONNECTED for both the detailed and the plain state, and a disconnected type gets
        // DISCONNECTED for both; subtype 0 and available true are the same either way.
        shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /**
     * One response is enqueued, so only the first request gets it; the caller's MockResponse sets
     * the status, for example 404. The body's keys come in CONFIG_KEYS order.
     */
    void serveConfig(MockResponse response) throws Exception {
        StringBuilder json = new StringBuilder("{");
        for (String key : CONFIG_KEYS) {
            // A comma is added once the builder holds more than the opening "{", which gives
            // {"package_id":"v-package_id","title":"v-title",...} with no leading comma.
            json.append(json.length() > 1 ? "," : "").append('"').append(key).append("\":\"v-").append(key).append('"');
        }
        server.enqueue(response.setBody(json.append('}').toString()));
        server.start();
        System.setProperty("config.url", server.url("/").toString());
    }

    @Test
    public void launchShowsTheAnimationAndTheStartButton() throws Exception {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        ImageView ivAnim = splash.findViewById(R.id.ivAnim);
        // The drawable arrives after setup returns, so this polls for up to 100 rounds of
        // idleFor(50), about 5 s, before the assert.
        for (int i = 0; i < 100 && ivAnim.getDrawable() == null; i++) {
            idleFor(50);
        }
        assertNotNull(ivAnim.getDrawable());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ivStart).getVisibility());
    }

    @Test
    public void termsAreAskedUntilAcceptedAndLinkToThePrivacyPolicy() {
        // Before a fetch has stored a link, a tap on it opens nothing and the app goes on.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Robolectric.setupActivity(SplashScreen.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvLa).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        config.edit().putString("privacy_policy_link", "https://example.com/pp").apply();
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        Dialog terms = ShadowDialog.getLatestDialog();
        // This is android.app.AlertDialog, unlike the support-library dialog used for the exit
        // prompt.
        assertTrue(terms instanceof AlertDialog && terms.isShowing());

        terms.findViewById(R.id.tvPp).performClick();
        Intent link = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://example.com/pp"), link.getData());

        terms.findViewById(R.id.btnTC).performClick();
        assertFalse(terms.isShowing());
        // Acceptance is kept as the boolean "tc" in the "sp" file, not in config.
        assertTrue(app.getSharedPreferences("sp", Context.MODE_PRIVATE).getBoolean("tc", false));
        // The number of shown dialogs is the same after a relaunch, which shows that accepted
        // terms are not asked again.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.setupActivity(SplashScreen.class);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void configFetchPostsThePackageNameAndStoresEveryField() throws Exception {
        serveConfig(new MockResponse());
        // Mobile is down and Wi-Fi is up, so Wi-Fi alone is enough for the fetch; the test below
        // takes both down.
        connect(ConnectivityManager.TYPE_MOBILE, false);
        connect(ConnectivityManager.TYPE_WIFI, true);
        Robolectric.setupActivity(SplashScreen.class);
        // This waits up to 5 s on the server side. The request body must be exactly the form field
        // pid set to this app's package name.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("pid=" + app.getPackageName(), request.getBody().readUtf8());
        // privacy_policy_link is the last key in CONFIG_KEYS, so the loop waits up to about 5 s
        // for it and then checks every key.
        for (int i = 0; i < 100 && !config.contains("privacy_policy_link"); i++) {
            idleFor(50);
        }
        for (String key : CONFIG_KEYS) {
            assertEquals("v-" + key, config.getString(key, null));
        }
    }

    @Test
    public void aFailedFetchChangesNothing() throws Exception {
        // This entry is the only one in the file when the test starts. After the 404 the file must
        // still hold just this one entry, unchanged, so the fetch has neither added nor removed
        // anything.
        config.edit().putString("show_ad", "yes").apply();
        serveConfig(new MockResponse().setResponseCode(404));
        Robolectric.setupActivity(SplashScreen.class);
        // The test first waits for the request, to prove the fetch really ran, and then idles 500
        // ms so that any handling of the 404 has run before the checks.
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
        idleFor(500);
        assertEquals(1, config.getAll().size());
        assertEquals("yes", config.getString("show_ad", null));
    }

    @Test
    public void withoutMobileOrWifiNothingIsFetched() throws Exception {
        serveConfig(new MockResponse());
        connect(ConnectivityManager.TYPE_MOBILE, false);
        connect(ConnectivityManager.TYPE_WIFI, false);
        Robolectric.setupActivity(SplashScreen.class);
        // Both network types are down, so no request arrives within 500 ms and takeRequest returns
        // null.
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void theBannerAreaShowsOnlyWhenShowAdIsExactlyYes() throws Exception {
        config.edit().putString("show_ad", "yes").apply();
        // The controller is kept so that the test can pause and resume this same activity later.
        ActivityController<SplashScreen> launch = Robolectric.buildActivity(SplashScreen.class).setup();
        SplashScreen splash = launch.get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.rlAd).getVisibility());
        ViewGroup banners = splash.findViewById(R.id.bannerContainer);
        assertTrue(banners.getChildAt(0) instanceof AdView);
        // The Facebook banner gets no ad here, so a StartApp banner takes its place. Coming back
        // to the screen sets the pair up again instead of adding another.
        launch.pause().resume();
        // Idling runs the onError that the AdView stub posted; the second child appears only after
        // this.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, banners.getChildCount());
        assertTrue(banners.getChildAt(1) instanceof Banner);

        // The match is case-sensitive, so "Yes" hides the banner area.
        config.edit().putString("show_ad", "Yes").apply();
        splash = Robolectric.setupActivity(SplashScreen.class);
        assertEquals(View.GONE, splash.findViewById(R.id.rlAd).getVisibility());
    }

    @Test
    public void startOpensMainActivityWithTheOverlayPermission() {
        // The shadow decides what Settings.canDrawOverlays reports to the activity.
        ShadowSettings.setCanDrawOverlays(true);
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        splash.findViewById(R.id.ivStart).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The StartAppAd stub logs once per showAd under this tag, so exactly one entry means
        // start asked for one interstitial.
        assertEquals(1, ShadowLog.getLogsForTag("StartAppAd").size());
    }

    @Test
    public void startWithoutTheOverlayPermissionAsksForIt() {
        ShadowSettings.setCanDrawOverlays(false);
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        View rlPermission = splash.findViewById(R.id.rlPermission);
        splash.findViewById(R.id.ivStart).performClick();
        assertEquals(View.VISIBLE, rlPermission.getVisibility());
        // Without the permission, start shows the permission panel and does not open MainActivity.
        assertNull(shadowOf(splash).getNextStartedActivity());

        splash.findViewById(R.id.btnPermission).performClick();
        assertEquals(View.GONE, rlPermission.getVisibility());
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // The settings intent names this package as "package:" followed by the app's package name.
        assertEquals(Uri.parse("package:" + app.getPackageName()), settings.getData());
    }

    @Test
    public void backAsksBeforeExiting() {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        // Back does not finish the splash; it starts DialogActivity, which asks first.
        splash.onBackPressed();
        Intent exit = shadowOf(splash).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), exit.getComponent().getClassName());

        // The activity is built from the captured intent, so it receives whatever the splash put
        // in it.
        DialogActivity no = Robolectric.buildActivity(DialogActivity.class, exit).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) dialog).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        // Idling runs any work that the click posted before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(no.isFinishing());
        // "No" finishes only the dialog activity, and the splash stays open.
        assertFalse(splash.isFinishing());

        DialogActivity yes = Robolectric.buildActivity(DialogActivity.class, exit).setup().get();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(yes.isFinishing());
    }
}
