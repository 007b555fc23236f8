/*
 * Robolectric tests for SoftKeyService's overlay bar. connect creates the service and calls
 * onServiceConnected, which adds the bar. The tests then read the bar window from the shadow
 * WindowManager and check its layout, icons and actions against saved preferences. The last test
 * drives changes through MainActivity's pages to check the rebuild paths and their end on unbind
 * and destroy.
 */
package com.ac.simple.control.back.buttons.soft.keys;

import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_BACK;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_HOME;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_RECENTS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoftKeyServiceTest {
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences sp = app.getSharedPreferences("sp", Context.MODE_PRIVATE);
    /**
     * A new controller is built for each test, since JUnit makes a new instance per test method.
     */
    final ServiceController<SoftKeyService> controller = Robolectric.buildService(SoftKeyService.class);

    SoftKeyService connect() {
        // create alone does not call onServiceConnected, so connect calls it and the bar is added.
        SoftKeyService service = controller.create().get();
        service.onServiceConnected();
        return service;
    }

    /** The soft-key bars among the windows that are shown (an activity's window is one too). */
    List<View> windows() {
        List<View> bars = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            // Only windows whose root has the llSoftKey id count as bars.
            if (view.getId() == R.id.llSoftKey) {
                bars.add(view);
            }
        }
        return bars;
    }

    ViewGroup bar() {
        // Exactly one bar must exist, so a rebuild that left its old window behind fails here.
        // Callers fetch the bar again after each step because showBar replaces the view.
        assertEquals(1, windows().size());
        return (ViewGroup) windows().get(0);
    }

    @Test
    public void theBarShowsAsSavedAndEachKeyPerformsItsAction() {
        SoftKeyService service = connect();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) bar().getLayoutParams();
        // Defaults: the SDK in use gives the overlay type, size 10, gravity 0 gives bottom, and
        // transparency 0 gives alpha 255.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(10, params.height);
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals(255, bar().getBackground().getAlpha());
        for (int i = 0; i < 3; i++) {
            // Children 0 to 2 are recents, home and back, and each click performs its own action.
            bar().getChildAt(i).performClick();
        }
        assertEquals(Arrays.asList(GLOBAL_ACTION_RECENTS, GLOBAL_ACTION_HOME, GLOBAL_ACTION_BACK),
                shadowOf(service).getGlobalActionsPerformed());
        assertEquals(R.mipmap.b1, MainActivityTest.iconOf(bar().getChildAt(2)));
    }

    @Test
    public void savedSizePositionTransparencyOrderAndThemeShape() {
        sp.edit().putInt("size", 80).putInt("gravity", 1).putInt("transparency", 55)
                .putBoolean("isBackButtonLeft", true).apply();
        app.getSharedPreferences("spSK", Context.MODE_PRIVATE).edit().putInt("sk", 6).apply();
        connect();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) bar().getLayoutParams();
        assertEquals(80, params.height);
        assertEquals(Gravity.TOP, params.gravity);
        // 255 minus 55 gives 200. Back on the left reverses the children, so child 0 shows b6 and
        // child 2 shows n6.
        assertEquals(200, bar().getBackground().getAlpha());
        assertEquals(R.mipmap.b6, MainActivityTest.iconOf(bar().getChildAt(0)));
        assertEquals(R.mipmap.h6, MainActivityTest.iconOf(bar().getChildAt(1)));
        assertEquals(R.mipmap.n6, MainActivityTest.iconOf(bar().getChildAt(2)));
    }

    @Test
    public void longPressOrHideCollapseTheBarToAStripThatATapRestores() {
        sp.edit().putInt("size", 80).putBoolean("isLongPress", true).apply();
        SoftKeyService service = connect();
        // A long press on home collapses the bar to the 10 px strip and hides the keys, without
        // performing an action.
        assertTrue(bar().getChildAt(1).performLongClick());
        assertEquals(10, bar().getLayoutParams().height);
        assertEquals(View.GONE, bar().getChildAt(1).getVisibility());
        bar().performClick();
        assertEquals(80, bar().getLayoutParams().height);
        assertEquals(View.VISIBLE, bar().getChildAt(1).getVisibility());
        bar().getChildAt(2).performClick();
        // With hide off, a key click performs back and the bar keeps its full 80 px.
        assertEquals(80, bar().getLayoutParams().height);

        sp.edit().putBoolean("isLongPress", false).putBoolean("isHide", true).apply();
        // "sp" has no listener in the service, so the bar is rebuilt by hand after the settings
        // change.
        service.showBar();
        assertFalse(bar().getChildAt(1).performLongClick());
        bar().getChildAt(2).performClick();
        assertEquals(10, bar().getLayoutParams().height);
        // Index 1 is the second back action; the first came from the click with hide off.
        assertEquals(GLOBAL_ACTION_BACK, (int) shadowOf(service).getGlobalActionsPerformed().get(1));
    }

    @Test
    public void settingsAndThemeChangesRebuildTheBarUntilTheServiceIsUnbound() {
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + SoftKeyService.class.getName());
        ShadowSettings.setCanDrawOverlays(true);
        SoftKeyService service = connect();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);

        ((SwitchCompat) MainActivityTest.page(main, 0).findViewById(R.id.scBbLeft)).setChecked(true);
        // The shadow only records the started intent, so it is handed to onStartCommand by hand.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        assertEquals(R.id.ibBack, bar().getChildAt(0).getId());

        // Choosing a theme writes "sk" to "spSK", and the service's listener rebuilds the bar with
        // no intent involved.
        MainActivityTest.page(main, 1).findViewById(R.id.sc2).performClick();
        assertEquals(R.mipmap.b2, MainActivityTest.iconOf(bar().getChildAt(0)));

        service.onUnbind(null);
        assertTrue(windows().isEmpty());
        // After unbind, a theme change finds no registered listener and adds no bar.
        MainActivityTest.page(main, 1).findViewById(R.id.sc3).performClick();
        assertTrue(windows().isEmpty());

        service.onServiceConnected();
        // Reconnecting adds a bar again, and destroy then removes it.
        controller.destroy();
        assertTrue(windows().isEmpty());
    }
}
