/*
 * Tests the service that scans media into the static albums, photos and albumNames lists and then
 * broadcasts "LoardDataComplete". setUp resets those statics because they persist between tests.
 * scan() registers a receiver, starts the service and waits for the broadcast. albums() renders
 * the result as one string, so a single assertion checks both album order and photo order. Rows is
 * a stub content provider that feeds fixed rows, so the tests can check how the scan filters them.
 */
package com.taldalio.collage.maker.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import com.taldalio.collage.maker.StartApp;
import com.taldalio.collage.maker.utils.Album;
import com.taldalio.collage.maker.utils.Photo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadDataServiceTest {
    private final File root = Environment.getExternalStorageDirectory();

    @Before
    public void setUp() {
        LoadDataService.albums = new ArrayList<>();
        LoadDataService.photos = new ArrayList<>();
        LoadDataService.albumNames = new ArrayList<>();
        LoadDataService.dataLoaded = false;
    }

    @Test
    public void scanGroupsPhotosByFolderNewestFirstAndAnnouncesIt() throws Exception {
        StartApp.installPhotos();
        // Modification times step back one minute per entry from 1500000000000, so index 0 is the
        // newest. Screenshots is listed first because it holds the newest file, and photos inside
        // each album run newest first.
        String[] newestFirst = {"Screenshots/Screenshot_0002.png", "Camera/IMG_0001.jpg",
                "Camera/IMG_0003.jpg", "Camera/IMG_0002.jpg", "Screenshots/Screenshot_0001.png"};
        for (int i = 0; i < newestFirst.length; i++) {
            assertTrue(new File(root, newestFirst[i]).setLastModified(1500000000000L - i * 60000L));
        }
        // "[true]" means exactly one broadcast arrived, with completed set to true and dataLoaded
        // already true at that moment.
        assertEquals("[true]", scan().toString());
        assertEquals(" Screenshots: Screenshot_0002.png Screenshot_0001.png"
                + " Camera: IMG_0001.jpg IMG_0003.jpg IMG_0002.jpg", albums());
    }

    @Test
    public void scanSkipsMissingDuplicateAndGifRowsAndRepeatsCleanly() throws Exception {
        File photo = new File(root, "a/p.jpg");
        File gif = new File(root, "g/p.gif");
        photo.getParentFile().mkdirs();
        gif.getParentFile().mkdirs();
        assertTrue(photo.createNewFile() && gif.createNewFile());
        // Rows holds the real jpg, the gif, a path that doesn't exist and the jpg again. Only one
        // a: p.jpg survives the scan, which excludes the gif, missing and duplicate rows. Each row
        // needs five values because MatrixCursor rejects rows whose length differs from the
        // queried column count.
        Rows.rows = new Object[][]{{photo.getPath(), "p", "1", "a", 0}, {gif.getPath(), "p", "1", "g", 0},
                {root + "/m/gone.jpg", "gone", "1", "m", 0}, {photo.getPath(), "p", "1", "a", 0}};
        // Registers Rows under the authority "media", so the service's queries to that authority
        // are answered from the static rows.
        Robolectric.setupContentProvider(Rows.class, "media");
        scan();
        assertEquals(" a: p.jpg", albums());
        // A second scan over the same rows gives the same albums and a single "a" in albumNames,
        // so results do not pile up across runs.
        scan();
        assertEquals(" a: p.jpg", albums());
        assertEquals(Arrays.asList("a"), LoadDataService.albumNames);
    }

    private List<Boolean> scan() throws Exception {
        final List<Boolean> seen = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Records whether dataLoaded was already set when the broadcast arrived, combined
                // with its completed extra.
                seen.add(LoadDataService.dataLoaded && intent.getBooleanExtra("completed", false));
            }
        }, new IntentFilter("LoardDataComplete"), Context.RECEIVER_EXPORTED);
        Robolectric.buildService(LoadDataService.class).create().startCommand(0, 1);
        StartApp.idleUntil(() -> !seen.isEmpty(), 10000);
        return seen;
    }

    /**
     * Produces text such as " a: p.jpg", a space-led name and colon per album followed by the file
     * names of its photos.
     */
    private static String albums() {
        StringBuilder text = new StringBuilder();
        for (Album album : LoadDataService.albums) {
            text.append(' ').append(album.getName()).append(':');
            for (Photo photo : album.getPhotos()) {
                text.append(' ').append(new File(photo.getPath()).getName());
            }
        }
        return text.toString();
    }

    /**
     * query ignores the URI, selection and order and returns every static row under the caller's
     * projection. The other operations do nothing.
     */
    public static class Rows extends ContentProvider {
        static Object[][] rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
