/*
 * Robolectric tests that call the application's onCreate directly and check what start-up does.
 * The data scan service should start only with storage write permission. A Crashlytics kit should
 * be added to Fabric, an interstitial ad should be loaded once the main looper runs, and a
 * notification-opened handler should answer true.
 */
package com.taldalio.collage.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.crashlytics.android.Crashlytics;
import com.onesignal.OneSignal;
import com.taldalio.collage.maker.service.LoadDataService;
import com.taldalio.collage.maker.utils.InterstitialAdManager;
import com.taldalio.collage.maker.utils.MyApplication;

import io.fabric.sdk.android.Fabric;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // The opened handler is a static field, so it is cleared before each test; a handler left
        // by an earlier test's onCreate could otherwise satisfy the push checks.
        Field handler = OneSignal.class.getDeclaredField("openedHandler");
        handler.setAccessible(true);
        handler.set(null, null);
    }

    @Test
    public void startWithPermissionScansLoadsAdAndHandlesPush() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Counting kits before onCreate lets the test find the newly added kit at that index even
        // when kits are already registered.
        int kits = Fabric.kits().size();
        app.onCreate();
        assertEquals(LoadDataService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(kits + 1, Fabric.kits().size());
        assertTrue(Fabric.kits().get(kits) instanceof Crashlytics);
        // Runs the work queued on the main looper, which the ad check below depends on.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(InterstitialAdManager.getInstance().getAd().isLoaded());
        final String[] read = new String[1];
        // The payload overrides optString to record the key asked for and return the fallback, so
        // the test sees the handler read "customkey" without a real notification.
        assertTrue(OneSignal.notificationOpened(new JSONObject() {
            @Override
            public String optString(String key, String fallback) {
                read[0] = key;
                return fallback;
            }
        }));
        assertEquals("customkey", read[0]);
        // A null payload must be answered with true as well.
        assertTrue(OneSignal.notificationOpened(null));
    }

    @Test
    public void startWithoutPermissionSkipsOnlyTheScan() {
        app.onCreate();
        assertNull(shadowOf(app).getNextStartedService());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(InterstitialAdManager.getInstance().getAd().isLoaded());
        assertTrue(OneSignal.notificationOpened(null));
    }
}
