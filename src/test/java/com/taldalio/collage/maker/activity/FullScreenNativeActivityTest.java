/*
 * Checks the full-screen native ad screen, which shows an ad held in a static field, counts down
 * on its skip label and only then lets the user leave. start builds the activity and attaches a
 * watcher to the skip label before the activity starts, so every countdown text lands in texts.
 * When the label reads "Skip 1s", the watcher also runs atOneSecond. waitForSkipAds then polls
 * until the label reaches its final text. The last test covers NativeAdHelper, which fills a given
 * layout with an ad card.
 */
package com.taldalio.collage.maker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.taldalio.collage.maker.R;
import com.taldalio.collage.maker.utils.NativeAdHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FullScreenNativeActivityTest {

    @Before
    public void setUp() {
        // The ad is handed over through a static field, so it is cleared before each test to keep
        // an earlier ad from being shown.
        FullScreenNativeActivity.nativeAd = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every text the skip label takes, in order, as recorded by the watcher.
     */
    private final List<String> texts = new ArrayList<>();
    /**
     * Hook run once the label reads "Skip 1s"; it does nothing unless a test replaces it.
     */
    private Consumer<View> atOneSecond = v -> { };

    private FullScreenNativeActivity start() {
        ActivityController<FullScreenNativeActivity> controller =
                Robolectric.buildActivity(FullScreenNativeActivity.class).create();
        // The watcher is attached after create but before start and resume, so the first countdown
        // text is not missed.
        TextView skip = controller.get().findViewById(R.id.skipTextView);
        skip.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) { }

            public void onTextChanged(CharSequence s, int a, int b, int c) { }

            public void afterTextChanged(Editable s) {
                texts.add(s.toString());
                if (s.toString().equals("Skip 1s")) {
                    atOneSecond.accept(skip);
                }
            }
        });
        return controller.start().resume().visible().get();
    }

    private static void waitForSkipAds(TextView view) throws InterruptedException {
        // Sleeps in real time between looper idles, up to 80 rounds of 50 ms (about four seconds),
        // so time-based countdown work can progress; on timeout the assertion below reports the
        // last text.
        for (int i = 0; i < 80 && !"Skip ads >>".contentEquals(view.getText()); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals("Skip ads >>", view.getText().toString());
        // The label is expected to be enabled once the countdown is over.
        assertTrue(view.isEnabled());
    }

    private static void tap(View view) {
        // Sends a down and an up at (1, 1) with the same timestamp through dispatchTouchEvent, so
        // the tap passes through the view's own touch handling, enabled state included.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void showsLoadedAdAndSkipsAfterCountdown() throws Exception {
        // Loads an ad through AdLoader with an app-install callback that stores it in the static
        // field; idle delivers the callback before the activity is built.
        new AdLoader.Builder(RuntimeEnvironment.getApplication(), "unit")
                .forAppInstallAd(ad -> FullScreenNativeActivity.nativeAd = ad).build()
                .loadAd(new AdRequest.Builder().build());
        idle();
        NativeAppInstallAd ad = FullScreenNativeActivity.nativeAd;

        FullScreenNativeActivity activity = start();
        assertEquals(ad.getHeadline(), ((TextView) activity.findViewById(R.id.headerTextView)).getText().toString());
        assertEquals(ad.getBody(), ((TextView) activity.findViewById(R.id.bodyTextView)).getText().toString());
        assertEquals(ad.getCallToAction(), ((TextView) activity.findViewById(R.id.installBtn)).getText().toString());
        assertSame(ad.getIcon().getDrawable(), ((ImageView) activity.findViewById(R.id.appIconImageView)).getDrawable());
        // The banner shows the drawable of the first image in the ad's image list.
        assertSame(ad.getImages().get(0).getDrawable(), ((ImageView) activity.findViewById(R.id.bannerImageView)).getDrawable());

        TextView skip = activity.findViewById(R.id.skipTextView);
        waitForSkipAds(skip);
        // Only the first two texts are checked: the countdown starts at two seconds and steps down
        // by one.
        assertEquals(Arrays.asList("Skip 2s", "Skip 1s"), texts.subList(0, 2));
        // Once "Skip ads >>" shows, a tap finishes the activity.
        tap(skip);
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void countingSkipAndBackDoNothingAndNoImageLeavesBannerBlank() throws Exception {
        // An ad with an icon but an empty image list; the banner is expected to stay without a
        // drawable.
        FullScreenNativeActivity.nativeAd = new NativeAppInstallAd("H", "B", "Go",
                new NativeAd.Image(new ColorDrawable(0xff0000ff)), Collections.<NativeAd.Image>emptyList());
        // Taps the label while it still reads "Skip 1s"; isFinishing staying false at the end
        // covers both this tap and the later back press.
        atOneSecond = FullScreenNativeActivityTest::tap;
        FullScreenNativeActivity activity = start();
        assertNull(((ImageView) activity.findViewById(R.id.bannerImageView)).getDrawable());

        waitForSkipAds(activity.findViewById(R.id.skipTextView));
        // Back is ignored even after the countdown has ended.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void nativeAdHelperPutsTheAdCardIntoTheLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout layout = new FrameLayout(activity);
        // A placeholder child that the helper is expected to replace.
        layout.addView(new View(activity));

        NativeAdHelper.loadNativeAd(activity, layout);
        // Called twice on the same layout; the single child counted below shows the second call
        // adds no second card.
        NativeAdHelper.loadNativeAd(activity, layout);
        idle();

        assertEquals(1, layout.getChildCount());
        View card = layout.getChildAt(0);
        assertEquals(R.id.adCardView, card.getId());
        NativeAppInstallAdView adView = card.findViewById(R.id.nativeAppInstallAdView);
        TextView headline = card.findViewById(R.id.appinstall_headline);
        // The card's headline view shows the headline of the ad bound to its ad view.
        assertEquals(adView.getNativeAd().getHeadline(), headline.getText().toString());
    }
}
