/*
 * Boots MainActivity under Robolectric with native graphics on a 360x640dp xhdpi screen and drives
 * it to a filled home screen. start() first points the app at a local API server through the
 * flickr.api.origin system property. It then copies sample photos into external storage and
 * registers a content provider under the "media" authority. Next it builds the activity, answers
 * its permission request, starts the service the activity queued and polls until the scan and the
 * slider are ready. Finally it prints the screen's state and visible text and writes a PNG of the
 * decor view to target/home-screen.png.
 */
package com.taldalio.collage.maker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldalio.collage.maker.activity.MainActivity;
import com.taldalio.collage.maker.service.LoadDataService;
import com.taldalio.collage.maker.utils.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import flickr.FlickrServer;
import media.MediaStoreProvider;

/**
 * Starts the app in its host, Robolectric, as a person first sees it: plays the device (photo
 * store, storage permission, service start) and the Flickr API, then prints the home screen and
 * writes a picture of it. Run by the README's start command; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Starts the Flickr stand-in and points the app at it.
     */
    public static FlickrServer startFlickr() throws IOException {
        FlickrServer server = FlickrServer.start(new File("stubs/flickr"));
        // start() calls this before building MainActivity, so the property is already set when the
        // activity's first step runs.
        System.setProperty("flickr.api.origin", server.getOrigin());
        return server;
    }

    /**
     * Copies the sample photos into external storage and registers the photo-store stand-in.
     */
    public static void installPhotos() throws IOException {
        // Every entry of stubs/photos must be a folder, since listFiles returns null for a missing
        // directory or a plain file; each folder's files go into a folder of the same name under
        // external storage.
        for (File folder : new File("stubs/photos").listFiles()) {
            File target = new File(Environment.getExternalStorageDirectory(), folder.getName());
            target.mkdirs();
            for (File photo : folder.listFiles()) {
                // REPLACE_EXISTING lets a repeated run overwrite the copies from an earlier run
                // instead of failing with FileAlreadyExistsException.
                Files.copy(photo.toPath(), new File(target, photo.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // The provider is registered after the copying, so the files already exist by the time any
        // query reaches the "media" authority.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * Runs the main looper until the condition holds or the time is up.
     */
    public static void idleUntil(java.util.concurrent.Callable<Boolean> condition, long millis) throws Exception {
        // The deadline is wall-clock time; each round takes at least 20 ms of real time, so 20000
        // ms allows at most about 1000 rounds.
        long end = System.currentTimeMillis() + millis;
        // The condition is checked before every round, and on timeout the method simply returns,
        // so the caller's next steps run whatever the state is.
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    @Test
    public void start() throws Exception {
        FlickrServer server = startFlickr();
        installPhotos();
        Application app = RuntimeEnvironment.getApplication();

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        // Advances the paused main looper by 600 ms so that work posted at start-up, such as the
        // permission request, has run before it is read below.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));

        // The storage prompt, answered as a person's Allow would.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Grants are recorded on the shadow application before the callback runs, so any
        // permission check made inside onRequestPermissionsResult sees them as granted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});

        // The scan service that the screen asked for, started as the system would.
        Intent service = shadowOf(app).getNextStartedService();
        // startCommand(0, 1) passes no flags and start id 1, as for a first start of the service.
        Robolectric.buildService(LoadDataService.class, service).create().startCommand(0, 1);

        final ViewPager slider = (ViewPager) activity.findViewById(R.id.viewpager);
        // Waits up to 20 s for three things: the service's static flag, an adapter attached to the
        // slider, and more than one item in activity.photos.
        idleUntil(() -> LoadDataService.dataLoaded && slider.getAdapter() != null && activity.photos.size() > 1, 20000);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));

        System.out.println("Home screen of " + activity.getString(R.string.app_name));
        System.out.println("Slider: " + slider.getAdapter().getCount() + " pages");
        for (ImageItem item : activity.photos) {
            // Items with id -1 are printed with their tag, path and extra; every other id is
            // listed as a bundled background.
            System.out.println("  " + (item.getId() == -1 ? item.getTag() + " -> " + item.getPath() + " (" + item.getExtra() + ")" : "bundled background"));
        }
        System.out.println("Albums found by the photo scan: " + LoadDataService.albumNames);
        StringBuilder words = new StringBuilder();
        collectWords(activity.getWindow().getDecorView(), words);
        System.out.println("Tiles:" + words);

        View root = activity.getWindow().getDecorView();
        // The decor view must be laid out at this point, because a zero width or height makes
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File png = new File("target/home-screen.png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Picture of the screen: " + png);
        server.stop();
    }

    /**
     * A depth-first walk that appends the text of each shown TextView in child order; isShown also
     * skips views that sit inside hidden parents.
     */
    private static void collectWords(View view, StringBuilder words) {
        if (view instanceof TextView && view.isShown()) {
            words.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectWords(((ViewGroup) view).getChildAt(i), words);
            }
        }
    }
}
