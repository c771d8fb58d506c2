package com.taldalio.collage.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.onesignal.aj;
import com.taldalio.collage.maker.service.LoadDataService;
import com.taldalio.collage.maker.utils.InterstitialAdManager;
import com.taldalio.collage.maker.utils.MyApplication;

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
        Field handler = aj.class.getDeclaredField("openedHandler");
        handler.setAccessible(true);
        handler.set(null, null);
    }

    @Test
    public void startWithPermissionScansLoadsAdAndHandlesPush() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int kits = b.a.a.a.c.kits().size();
        app.onCreate();
        assertEquals(LoadDataService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(kits + 1, b.a.a.a.c.kits().size());
        assertTrue(b.a.a.a.c.kits().get(kits) instanceof com.crashlytics.android.a_2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(InterstitialAdManager.getInstance().getAd().isLoaded());
        final String[] read = new String[1];
        assertTrue(aj.notificationOpened(new JSONObject() {
            @Override
            public String optString(String key, String fallback) {
                read[0] = key;
                return fallback;
            }
        }));
        assertEquals("customkey", read[0]);
        assertTrue(aj.notificationOpened(null));
    }

    @Test
    public void startWithoutPermissionSkipsOnlyTheScan() {
        app.onCreate();
        assertNull(shadowOf(app).getNextStartedService());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(InterstitialAdManager.getInstance().getAd().isLoaded());
        assertTrue(aj.notificationOpened(null));
    }
}
