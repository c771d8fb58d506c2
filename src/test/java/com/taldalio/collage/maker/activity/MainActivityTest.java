/*
 * Covers the home screen: its photo slider online and offline, the animated ad icon and store
 * tiles, the rate dialog, the storage permission request, and the three entries that open the
 * photo picker. setUp starts a local FlickrServer through StartApp and resets the static fields
 * the home screen reads and writes; tearDown stops the server. home builds the activity after
 * choosing network and permission state. The tests then inspect views and the queue of started
 * activities through Robolectric shadows. checkEntries shows that online each entry starts the
 * native ad screen before the picker, while offline it opens the picker at once.
 */
package com.taldalio.collage.maker.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.InterstitialAd;
import com.taldalio.collage.maker.R;
import com.taldalio.collage.maker.StartApp;
import com.taldalio.collage.maker.photocollage.BackgroundCache;
import com.taldalio.collage.maker.service.LoadDataService;
import com.taldalio.collage.maker.utils.FrameAnimator;
import com.taldalio.collage.maker.utils.InterstitialAdManager;
import com.taldalio.collage.maker.utils.MyApplication;
import com.taldalio.collage.maker.utils.RateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import flickr.FlickrServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String MARKET = "market://details?id=";
    /**
     * The test application, used to set network and permission state and to read started services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private FlickrServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = StartApp.startFlickr();
        // False keeps the rate dialog away unless a test sets it.
        MyApplication.bannerLoaded = false;
        // Zero, so checkEntries can see each entry set its own limit.
        ImageSelectionActivity.maxSelection = 0;
        FullScreenNativeActivity.nativeAd = null;
        // Both cleared so a test can see the home screen load fresh frames and backgrounds.
        FrameAnimator.frames = null;
        BackgroundCache.backgrounds = new Drawable[0];
        // Flushes work posted while the server started and the statics were reset.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void onlineSliderShowsFlickrSetAndTappedPhotoOpensItsApp() throws Exception {
        MainActivity home = home(true, true);
        final ViewPager slider = (ViewPager) home.findViewById(R.id.viewpager);
        // The slider adapter arrives asynchronously, after the photo set loads; this waits within
        // a bound of 10000 for it.
        StartApp.idleUntil(() -> slider.getAdapter() != null, 10000);
        // Four pages, the built-in background image first, and one indicator dot per page.
        assertEquals(4, slider.getAdapter().getCount());
        assertEquals(R.drawable.background, home.photos.get(0).getId());
        assertEquals(4, dots(home));
        slider.getChildAt(0).findViewById(R.id.imageView).performClick();
        // The first page, the built-in background, opens nothing when tapped.
        assertNull(shadowOf(home).getNextStartedActivity());
        slider.getChildAt(1).findViewById(R.id.imageView).performClick();
        // Other pages carry a package name as their path, and tapping one opens that package's
        // store page.
        assertEquals(MARKET + "com.taldalio.collage.maker", shadowOf(home).getNextStartedActivity().getDataString());
        assertEquals("com.example.photo.frames", home.photos.get(3).getPath());
        checkEntries(home, true);
    }

    @Test
    public void offlineSliderHoldsBackgroundAndEntriesOpenSelectionAtOnce() {
        MainActivity home = home(false, true);
        // The permission was granted beforehand, so no request is made.
        assertNull(shadowOf(home).getLastRequestedPermission());
        // Without a network the slider holds only the built-in background page.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(R.drawable.background, home.photos.get(0).getId());
        assertEquals(1, dots(home));
        checkEntries(home, false);
    }

    @Test
    public void adsIconPlaysGifFramesAndShowsInterstitialAndTilesOpenStores() throws Exception {
        MainActivity home = home(false, true);
        // setUp emptied both statics; the home screen refills them with one frame per gif asset
        // and one background per background asset.
        assertEquals(home.getAssets().list("gif").length, FrameAnimator.frames.length);
        assertEquals(home.getAssets().list("background").length, BackgroundCache.backgrounds.length);
        ImageView icon = (ImageView) home.findViewById(R.id.img_ads);
        assertNotNull(icon.getDrawable());
        // The icon shows one of the loaded frames.
        assertTrue(Arrays.asList(FrameAnimator.frames).contains(icon.getDrawable()));
        // The interstitial is expected to be loaded by the time the screen is ready; tapping the
        // icon shows it, after which it no longer reports loaded.
        InterstitialAd ad = InterstitialAdManager.getInstance().getAd();
        assertTrue(ad.isLoaded());
        icon.performClick();
        assertFalse(ad.isLoaded());
        int[] tiles = {R.id.layout_ad1, R.id.layout_ad2, R.id.layout_ad3};
        String[] apps = {"com.katte.mindi.trump.card", "photography.blackgallery.android", "com.smart.glass.draw.line"};
        for (int i = 0; i < 3; i++) {
            // Each tile opens the store page of its package.
            assertEquals(MARKET + apps[i], click(home, tiles[i]).getDataString());
        }
        assertEquals(StoreActivity.class.getName(), click(home, R.id.layout_store).getComponent().getClassName());

        // After destroy the frame animation must stop; the looper is advanced 500 ms, so a chain
        // still running would have scheduled further ticks.
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A running frame chain always has its next tick at most 100 ms ahead.
        long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
        assertTrue(next - SystemClock.uptimeMillis() > 100);
    }

    @Test
    public void rateDialogShowsOnceAfterBannerAndRateStopsIt() {
        // A loaded banner makes the home screen show the rate dialog and clear the flag.
        MyApplication.bannerLoaded = true;
        MainActivity home = home(false, true);
        assertFalse(MyApplication.bannerLoaded);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Later only closes the dialog; a new RateDialog can still show afterwards.
        dialog.findViewById(R.id.btn_later).performClick();
        assertFalse(dialog.isShowing());
        new RateDialog(home).show();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, again);
        // Rate closes the dialog and opens the app's store page by its web address.
        again.findViewById(R.id.btn_rate).performClick();
        assertFalse(again.isShowing());
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.taldalio.collage.maker", store.getDataString());
        new RateDialog(home).show();
        // After rating, show builds no new dialog, so the latest one is still the rated one.
        assertSame(again, ShadowDialog.getLatestDialog());
    }

    @Test
    public void permissionIsRequestedAndOnlyAGrantSetsUpTheScreen() {
        // Without the permission, the screen asks for it with request code 1.
        MainActivity home = home(false, false);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        ViewPager slider = (ViewPager) home.findViewById(R.id.viewpager);
        // A denial and an empty result, which Android delivers for a cancelled request, both leave
        // the screen unset: no service started and no slider adapter.
        home.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        home.onRequestPermissionsResult(1, request.requestedPermissions, new int[0]);
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(slider.getAdapter());
        // Only a grant starts LoadDataService and fills the slider with its single offline page.
        home.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(LoadDataService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(1, slider.getAdapter().getCount());
        // The store tile works after the grant, so the entries are set up as well.
        assertNotNull(click(home, R.id.layout_store));
    }

    private MainActivity home(boolean online, boolean permitted) {
        // Clearing the active network info makes the home screen see no connection.
        if (!online) {
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        // Granted before the activity is built, so its startup already sees the permission.
        if (permitted) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // setup runs create, start, resume and visible; the main looper is then advanced 500 ms so
        // delayed startup work runs.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return controller.get();
    }

    private static int dots(MainActivity home) {
        ViewGroup container = (ViewGroup) home.findViewById(R.id.indicator_container);
        // The dots are the children of the last child of indicator_container.
        return ((ViewGroup) container.getChildAt(container.getChildCount() - 1)).getChildCount();
    }

    /**
     * Clicks the view and returns the next started activity intent, or null if none was started.
     */
    private static Intent click(MainActivity home, int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * For each entry, checks that the picker is started with that entry's type, that the static
     * limit is set, and that MyApplication.images is replaced by an empty list.
     */
    private static void checkEntries(MainActivity home, boolean online) {
        int[] entries = {R.id.layout_collage, R.id.layout_freestyle, R.id.layout_magzine};
        String[] types = {"collage", "freestyle", "magazine"};
        // Expected limits per entry: collage 6, freestyle 10, magazine 9.
        int[] limits = {6, 10, 9};
        for (int i = 0; i < 3; i++) {
            // Reset before each click so each entry's own effect is seen.
            MyApplication.images = null;
            FullScreenNativeActivity.nativeAd = null;
            Intent intent = click(home, entries[i]);
            if (online) {
                // Online the click starts nothing directly; after idle a native ad has loaded and
                // the ad screen is started, and the picker intent comes next in the queue of
                // started activities.
                assertNull(intent);
                shadowOf(Looper.getMainLooper()).idle();
                assertNotNull(FullScreenNativeActivity.nativeAd);
                assertEquals(FullScreenNativeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
                intent = shadowOf(home).getNextStartedActivity();
            }
            assertEquals(ImageSelectionActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(types[i], intent.getStringExtra("type"));
            assertEquals(limits[i], ImageSelectionActivity.maxSelection);
            assertEquals(new ArrayList<>(), MyApplication.images);
        }
    }
}
