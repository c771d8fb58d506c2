/*
 * Tests the save screen, which saves, shares and discards the finished picture. Each test seeds
 * static state in MyApplication and ImageSelectionActivity, then builds the activity and clicks
 * its buttons through a helper that drains the main looper. It then inspects the PNG files under
 * the app-name folder of external storage, along with toasts, broadcasts and started intents. Save
 * writes splashBitmap once, and the share, WhatsApp and Facebook buttons build ACTION_SEND intents
 * for that file. Home and delete both return to MainActivity. The static fields are process-wide,
 * so setUp reassigns every one of them before building the activity to keep values from leaking
 * between tests.
 */
package com.taldalio.collage.maker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;

import com.taldalio.collage.maker.R;
import com.taldalio.collage.maker.utils.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaveAcitivityTest {

    private SaveAcitivity activity;

    /**
     * These fields are set before the activity is built because it reads them during setup; the
     * preview assertion expects this exact splashBitmap instance. The 30x20 size is what the later
     * PNG checks compare against.
     */
    @Before
    public void setUp() {
        MyApplication.splashBitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        MyApplication.bannerLoaded = false;
        MyApplication.images = new ArrayList<>();
        ImageSelectionActivity.selectedImages = new ArrayList<>(Arrays.asList("/a.jpg"));
        activity = Robolectric.buildActivity(SaveAcitivity.class).setup().get();
    }

    /**
     * Returns an empty array instead of null when the folder doesn't exist yet, so tests can
     * assert a count of 0 before any save.
     */
    private File[] saved() {
        File[] files = new File(Environment.getExternalStorageDirectory(),
                activity.getString(R.string.app_name)).listFiles();
        return files == null ? new File[0] : files;
    }

    /**
     * Idling the main looper after the click runs any posted work, such as toasts or started
     * activities, before the assertions look for it.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call takes the next started intent from the shadow application's queue and returns null
     * when none remain. The failed-save test relies on that null.
     */
    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void previewsSavesSharesAndGoesHome() {
        ImageView preview = activity.findViewById(R.id.img_saved);
        assertEquals(MyApplication.splashBitmap, ((BitmapDrawable) preview.getDrawable()).getBitmap());

        click(R.id.img_save_to);
        assertEquals("Save Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, saved().length);
        File file = saved()[0];
        assertTrue(file.getName().endsWith(".png"));
        // Decoding fills outMimeType, outWidth and outHeight, which proves the file is a real
        // 30x20 PNG and not just a file with a .png name.
        BitmapFactory.Options png = new BitmapFactory.Options();
        BitmapFactory.decodeFile(file.getPath(), png);
        assertEquals("image/png", png.outMimeType);
        assertEquals(30, png.outWidth);
        assertEquals(20, png.outHeight);
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The most recent broadcast must be a media-scanner request carrying the file URI of the
        // saved picture.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(file), scan.getData());

        // Sharing goes through a chooser that wraps an ACTION_SEND intent. Its stream is a
        // FileProvider content URI under the authority packageName + ".provider", with read
        // permission granted. The file count staying at 1 shows that sharing reuses the saved file
        // instead of saving again.
        click(R.id.img_share_to);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(1, saved().length);

        // Going home starts MainActivity, sets bannerLoaded to true and empties both the
        // selected-image list and the image list.
        click(R.id.img_home);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(MyApplication.bannerLoaded);
        assertTrue(ImageSelectionActivity.selectedImages.isEmpty());
        assertTrue(MyApplication.images.isEmpty());
    }

    @Test
    public void savesOnceAndDeleteRemovesTheFileAndGoesHome() {
        // A second save click shows "Already saved" and writes no second file.
        click(R.id.img_save_to);
        click(R.id.img_save_to);
        assertEquals("Already saved", ShadowToast.getTextOfLatestToast());
        assertEquals(1, saved().length);

        // Delete removes the saved file and returns to MainActivity with CLEAR_TOP. Unlike the
        // home button, it leaves bannerLoaded at the false value set in setUp.
        click(R.id.img_delete);
        assertEquals(0, saved().length);
        Intent home = nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertFalse(MyApplication.bannerLoaded);
    }

    @Test
    public void failedSaveKeepsNoFileSharesNothingAndCanBeRetried() {
        // With no bitmap the save writes nothing and share starts nothing. After a bitmap is
        // restored, the next save succeeds, so the failed attempt did not mark the picture as
        // saved.
        MyApplication.splashBitmap = null;
        click(R.id.img_save_to);
        assertEquals(0, saved().length);
        click(R.id.img_share_to);
        assertNull(nextStarted());

        MyApplication.splashBitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        click(R.id.img_save_to);
        assertEquals("Save Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, saved().length);
    }

    @Test
    public void missingAppsGiveToasts() {
        // With activity checking on, starting an intent that no installed activity handles fails,
        // so both buttons fall back to their install toasts. The picture is still saved, but only
        // once across both clicks.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(R.id.img_whatsapp);
        assertEquals("Install WhatsApp first", ShadowToast.getTextOfLatestToast());
        click(R.id.img_facebook);
        assertEquals("Install Facebook First", ShadowToast.getTextOfLatestToast());
        assertEquals(1, saved().length);
    }

    private void installShareActivity(String pkg, String name) throws Exception {
        ComponentName component = new ComponentName(pkg, name);
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        pm.addIntentFilterForActivity(component, filter);
    }

    @Test
    public void installedAppsReceiveThePicture() throws Exception {
        installShareActivity("com.whatsapp", "com.whatsapp.Share");
        // Two Facebook components are registered so that the Facebook path has more than one
        // target to offer.
        installShareActivity("com.facebook.katana", "Composer");
        installShareActivity("com.facebook.katana", "Story");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(R.id.img_whatsapp);
        Intent whatsapp = nextStarted();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        Uri uri = whatsapp.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(uri);

        // Checking is turned off before the Facebook click so the chooser intent can be started
        // without any activity resolving it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        click(R.id.img_facebook);
        // Exactly one intent is started, a chooser. Its main target is com.facebook.katana with
        // the same stream URI the WhatsApp share got, so both shares use one saved file. The
        // chooser lists the other Facebook component as its single extra initial intent.
        Intent chooser = nextStarted();
        assertNull(nextStarted());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.facebook.katana", target.getPackage());
        assertEquals(uri, target.getParcelableExtra(Intent.EXTRA_STREAM));
        Parcelable[] more = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, more.length);
        assertNotEquals(target.getComponent(), ((Intent) more[0]).getComponent());
    }

    @Test
    public void bannerShowsOnceLoadedAndBackIsIgnored() {
        // Only create() is called here. The banner starts out GONE and becomes VISIBLE once the
        // looper runs the posted load work.
        SaveAcitivity fresh = Robolectric.buildActivity(SaveAcitivity.class).create().get();
        View banner = fresh.findViewById(R.id.adView);
        assertEquals(View.GONE, banner.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());

        // Back presses are swallowed: the activity does not start finishing.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }
}
