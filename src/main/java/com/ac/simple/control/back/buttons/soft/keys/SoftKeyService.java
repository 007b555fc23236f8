/*
 * The service is driven from three sides. onServiceConnected gets the WindowManager, registers the
 * theme listener and builds the first bar. A change to "sk" in "spSK" or an "update" start command
 * rebuilds the bar. unbind and destroy remove it. showBar always replaces the whole window;
 * collapse then adjusts the window showBar made. They share llSoftKey, params and size, so
 * collapse is only valid after showBar.
 */
package com.ac.simple.control.back.buttons.soft.keys;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * Draws the soft-key bar (recents, home, back) over other apps and performs the keys as global
 * actions. The bar is built from the settings that SettingsFragment saves in "sp" and the theme
 * that ThemesFragment saves in "spSK".
 */
public class SoftKeyService extends AccessibilityService {
    /**
     * Height in pixels of the collapsed strip. With the default size of 10, collapsing hides the
     * keys but leaves the height unchanged.
     */
    static final int STRIP_HEIGHT = 10;
    /**
     * One row per theme: row sk - 1 holds the recents, home and back icons, in the same order as
     * the keys array. For example, sk 6 reads ICONS[5], which gives n6, h6 and b6.
     */
    static final int[][] ICONS = {
            {R.mipmap.n1, R.mipmap.h1, R.mipmap.b1}, {R.mipmap.n2, R.mipmap.h2, R.mipmap.b2},
            {R.mipmap.n3, R.mipmap.h3, R.mipmap.b3}, {R.mipmap.n4, R.mipmap.h4, R.mipmap.b4},
            {R.mipmap.n5, R.mipmap.h5, R.mipmap.b5}, {R.mipmap.n6, R.mipmap.h6, R.mipmap.b6},
            {R.mipmap.n7, R.mipmap.h7, R.mipmap.b7}};
    /**
     * Matched to the keys array by index: ibNav performs recents, ibHome home, and ibBack back.
     */
    static final int[] ACTIONS = {GLOBAL_ACTION_RECENTS, GLOBAL_ACTION_HOME, GLOBAL_ACTION_BACK};

    WindowManager windowManager;
    LinearLayout llSoftKey;
    WindowManager.LayoutParams params;
    /**
     * The expanded height last read from the settings. collapse uses it to restore the bar.
     */
    int size;

    // Held in a field: SharedPreferences keeps its listeners only weakly.
    final SharedPreferences.OnSharedPreferenceChangeListener themeListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    // The listener hears every key written to "spSK", but only a theme change
                    // rebuilds the bar.
                    if ("sk".equals(key)) {
                        showBar();
                    }
                }
            };

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        getSharedPreferences("spSK", MODE_PRIVATE).registerOnSharedPreferenceChangeListener(themeListener);
        showBar();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // windowManager is null until onServiceConnected, so an "update" that arrives earlier is
        // ignored. The bar is built on connect in any case.
        if (intent != null && "update".equals(intent.getAction()) && windowManager != null) {
            showBar();
        }
        return START_NOT_STICKY;
    }

    /** Removes the bar, if any, and adds it again as the saved settings say. */
    void showBar() {
        // Removing first keeps a single bar window. Without it, each rebuild would add one more
        // overlay.
        removeBar();
        SharedPreferences sp = getSharedPreferences("sp", MODE_PRIVATE);
        // The saved size is used directly as the window height in pixels; the default is 10.
        size = sp.getInt("size", 10);
        final boolean isLongPress = sp.getBoolean("isLongPress", false);
        final boolean isHide = sp.getBoolean("isHide", false);
        int sk = getSharedPreferences("spSK", MODE_PRIVATE).getInt("sk", 1);

        llSoftKey = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.soft_key, null);
        // mutate gives this view its own copy of the background state, so the alpha change does
        // not reach other users of the drawable. Alpha is 255 minus transparency: 0 gives 255,
        // fully opaque, 55 gives 200, and 255 gives 0.
        llSoftKey.getBackground().mutate().setAlpha(255 - sp.getInt("transparency", 0));
        ImageButton[] keys = {llSoftKey.findViewById(R.id.ibNav), llSoftKey.findViewById(R.id.ibHome),
                llSoftKey.findViewById(R.id.ibBack)};
        for (int i = 0; i < keys.length; i++) {
            // The action is copied into a final local so each click listener keeps its own action.
            final int action = ACTIONS[i];
            // A theme outside 1..7 keeps the layout's icons, as the Settings preview does.
            if (sk >= 1 && sk <= ICONS.length) {
                keys[i].setImageResource(ICONS[sk - 1][i]);
            }
            keys[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performGlobalAction(action);
                    // With hide on, a key first performs its action and then shrinks the bar to
                    // the strip.
                    if (isHide) {
                        collapse(true);
                    }
                }
            });
            // Long press collapses the bar without performing the action. Returning true consumes
            // the press, so no click follows. Without this setting there is no long-click
            // listener, and performLongClick reports false.
            if (isLongPress) {
                keys[i].setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        collapse(true);
                        return true;
                    }
                });
            }
        }
        // The buttons are added back in reverse: back, home, recents. Each listener is attached to
        // its button object, so every key keeps its action after the reorder.
        if (sp.getBoolean("isBackButtonLeft", false)) {
            llSoftKey.removeAllViews();
            for (int i = keys.length - 1; i >= 0; i--) {
                llSoftKey.addView(keys[i]);
            }
        }
        // Only the collapsed strip is tapped on the bar itself; the keys cover it otherwise.
        llSoftKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapse(false);
            }
        });

        // The window spans the full width and is size pixels tall. It uses the overlay window type
        // for the running SDK. FLAG_NOT_FOCUSABLE leaves key input with the app underneath.
        // TRANSLUCENT lets the background alpha show through.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, size,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Only 1 places the bar at the top; every other saved value places it at the bottom.
        params.gravity = sp.getInt("gravity", 0) == 1 ? Gravity.TOP : Gravity.BOTTOM;
        // This needs windowManager, which is set only in onServiceConnected, so showBar must not
        // run before connect.
        windowManager.addView(llSoftKey, params);
    }

    /** Shrinks the bar to a strip without keys, or brings it back to its size. */
    void collapse(boolean collapsed) {
        // Hiding every child leaves only the bar itself to receive taps, and its click listener
        // expands it again.
        for (int i = 0; i < llSoftKey.getChildCount(); i++) {
            llSoftKey.getChildAt(i).setVisibility(collapsed ? View.GONE : View.VISIBLE);
        }
        params.height = collapsed ? STRIP_HEIGHT : size;
        windowManager.updateViewLayout(llSoftKey, params);
    }

    void removeBar() {
        // Clearing the field makes a second call, such as onUnbind followed by onDestroy, do
        // nothing instead of removing the view twice.
        if (llSoftKey != null) {
            windowManager.removeView(llSoftKey);
            llSoftKey = null;
        }
    }

    /**
     * The service uses accessibility only for performGlobalAction, so events are ignored.
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public boolean onUnbind(Intent intent) {
        removeBar();
        // Unregistering stops a later theme change from adding a bar again after the service is
        // unbound.
        getSharedPreferences("spSK", MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(themeListener);
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        removeBar();
        super.onDestroy();
    }
}
