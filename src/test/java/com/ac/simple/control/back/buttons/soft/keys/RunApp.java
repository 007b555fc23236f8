/*
 * Runs the real start-up path against a local config server, not the unit tests. main starts the
 * server as a separate JVM, waits until its port accepts connections, then runs this class's
 * single test through JUnitCore. It always stops the server and exits with status 0 only on
 * success. Native graphics mode and the fixed 360x640dp xhdpi qualifiers make the screenshots real
 * rendered pixels at a set size.
 */
package com.ac.simple.control.back.buttons.soft.keys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Starts the app as a user would, outside the tests: the config server from stubs/, then the
 * manifest's launcher, SplashScreen, under Robolectric. It waits for the config fetch and the
 * animation, writes screenshots to target/ and stops the server.
 * Run with: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {
    /**
     * This matches the port in RetroClient.BASE_URL, and it is passed both to the server and to
     * "config.url".
     */
    static final int PORT = 8383;

    public static void main(String[] args) throws Exception {
        // The JDK's java launcher runs the server's single source file directly. inheritIO shows
        // the server's output in this console.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/ConfigServer.java", String.valueOf(PORT)).inheritIO().start();
        Result result;
        try {
            waitForPort();
            result = JUnitCore.runClasses(RunApp.class);
        } finally {
            // In finally, so the server process ends even when waiting or the tests throw.
            server.destroy();
        }
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // The exit status tells the calling build whether the test passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    static void waitForPort() throws InterruptedException {
        // 100 tries, each followed by a 100 ms sleep, give the server about 10 seconds. A
        // successful connect is closed at once by try-with-resources.
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("localhost", PORT)) {
                return;
            } catch (Exception notYet) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("the config server did not start");
    }

    @Test
    public void launch() throws Exception {
        // Set before SplashScreen starts, because RetroClient reads the property when it builds
        // its client.
        System.setProperty("config.url", "http://localhost:" + PORT + "/");
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        ImageView ivAnim = splash.findViewById(R.id.ivAnim);
        SharedPreferences config = splash.getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
        // Up to 200 rounds of 50 ms, about 10 seconds. Sleeping lets the network thread progress,
        // and idle runs the callbacks it posted to the main looper. The loop stops once the
        // animation has a drawable and "show_ad" is saved.
        for (int i = 0; i < 200 && (ivAnim.getDrawable() == null || !config.contains("show_ad")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("config fetched: show_ad=" + config.getString("show_ad", null)
                + ", animation loaded: " + (ivAnim.getDrawable() != null));
        screenshot(splash.getWindow().getDecorView(), "target/splash.png");
        Dialog terms = ShadowDialog.getLatestDialog();
        // The latest dialog gets a screenshot only if it is still showing.
        if (terms != null && terms.isShowing()) {
            screenshot(terms.getWindow().getDecorView(), "target/splash-terms.png");
        }
    }

    static void screenshot(View view, String path) throws Exception {
        // The bitmap takes the view's laid-out size; createBitmap throws when either side is 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(new File(path))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + path);
    }
}
