/*
 * Tests the store screen against a local Flickr stub server that is started before each test and
 * stopped after it. The screen fetches photo sets and shows one row per set, each holding a nested
 * photo list. Tapping a photo opens OpenStoreViewActivity, and the download button saves the photo
 * as app-name/<position>/<tag>.png in external storage. The tests cover a full load of nine sets,
 * checked against stub files on disk, and the offline state. They also cover a download whose body
 * is cut short, and a proxy gate that fails chosen sets. The gate shows that an error reply stops
 * loading of later sets, while a refused-set reply only leaves that row empty.
 */
package com.taldalio.collage.maker.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taldalio.collage.maker.R;
import com.taldalio.collage.maker.StartApp;
import com.taldalio.collage.maker.adapter.StoreImageAdapter;
import com.taldalio.collage.maker.utils.ImageItem;

import com.sun.net.httpserver.HttpServer;

import flickr.FlickrServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {

    /**
     * The stub photoset ids, in the order the store is expected to list them. Each id also names a
     * stub directory under stubs/flickr, which supplies the expected tags.
     */
    private static final String[] SETS = {"72157690801984073", "72157704470049612", "72157707792138355",
            "72157706443166351", "72157679790052678", "72157708084461634", "72157706460329801",
            "72157677648827617", "72157704501958072"};

    private FlickrServer server;

    @Before
    public void setUp() throws Exception {
        server = StartApp.startFlickr();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.store_recyclerview);
    }

    /**
     * Creates and binds a holder straight through the adapter with view type 0, with no layout
     * pass, so any position can be inspected even when it is not on screen. This only works while
     * every row uses view type 0.
     */
    private static View bind(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Returns -1 when no adapter is attached, so "no list yet" stays distinct from an empty list.
     */
    private static int rows(Activity activity) {
        RecyclerView.Adapter adapter = list(activity).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    @Test
    public void storeLoadsNineSetsOfBgPhotosAndDownloadsOne() throws Exception {
        final StoreActivity activity = Robolectric.buildActivity(StoreActivity.class).setup().get();
        // Rows arrive asynchronously, so the test idles for up to 20000 ms until all nine are
        // present.
        StartApp.idleUntil(() -> rows(activity) == 9, 20000);
        assertEquals(9, rows(activity));
        for (int i = 0; i < 9; i++) {
            View row = bind(list(activity), i);
            // The theme label shows the row position plus one, for example "1 images" for row 0,
            // rather than the number of photos in the row.
            assertEquals((i + 1) + " images", ((TextView) row.findViewById(R.id.txt_theme)).getText().toString());
            RecyclerView photos = (RecyclerView) row.findViewById(R.id.store_cat_recyclerview);
            List<String> tags = new ArrayList<>();
            for (int j = 0; j < photos.getAdapter().getItemCount(); j++) {
                // Each photo click must start OpenStoreViewActivity with position i + 1 and the
                // serialized ImageItem. The tags are collected in adapter order.
                bind(photos, j).findViewById(R.id.img_photo).performClick();
                Intent intent = shadowOf(activity).getNextStartedActivity();
                assertEquals(OpenStoreViewActivity.class.getName(), intent.getComponent().getClassName());
                assertEquals(i + 1, intent.getIntExtra("position", 0));
                tags.add(((ImageItem) intent.getSerializableExtra("object")).getTag());
            }
            List<String> expected = new ArrayList<>();
            // The expected tags are the stub file names starting with "bg_", sorted, with their
            // last four characters cut off; for example, "bg_1.png" becomes "bg_1". The adapter
            // order must therefore match the sorted file-name order.
            String[] files = new File("stubs/flickr/" + SETS[i]).list();
            Arrays.sort(files);
            for (String name : files) {
                if (name.startsWith("bg_")) {
                    expected.add(name.substring(0, name.length() - 4));
                }
            }
            assertEquals(expected, tags);
        }

        // The download check needs holders that were really laid out, not ones made by bind(), so
        // the test waits until the first row has one.
        StartApp.idleUntil(() -> list(activity).findViewHolderForAdapterPosition(0) != null, 5000);
        final RecyclerView firstRow = (RecyclerView) list(activity).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.store_cat_recyclerview);
        View download = firstRow.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_download);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        // The "1" in the path is the row's position value, matching the position extra seen on the
        // row 0 photos.
        File saved = new File(Environment.getExternalStorageDirectory(),
                activity.getString(R.string.app_name) + "/1/bg_1.png");
        // The wait ends only once the file exists and the rebound holder hides the button. Until
        // both hold, the download is still in progress.
        StartApp.idleUntil(() -> saved.exists() && firstRow.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.img_download).getVisibility() == View.GONE, 10000);
        // The downloaded bytes must be identical to the stub file that the server served.
        assertArrayEquals(Files.readAllBytes(new File("stubs/flickr/" + SETS[0] + "/bg_1.png").toPath()),
                Files.readAllBytes(saved.toPath()));
        assertEquals(View.GONE, firstRow.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.img_download).getVisibility());

        // Back finishes the screen with RESULT_OK.
        activity.findViewById(R.id.img_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void offlineShowsNoInternetAndNoList() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        StoreActivity activity = Robolectric.buildActivity(StoreActivity.class).setup().get();
        // After posted work runs, the no-internet text shows, the progress bar hides and no
        // adapter is ever attached.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_no_internet).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertNull(list(activity).getAdapter());
    }

    @Test
    public void brokenDownloadKeepsNoFileAndTheButtonStays() throws Exception {
        ServerSocket broken = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
        // For each connection, the thread reads the request and sends a chunked reply announcing
        // one chunk of 0x64 = 100 bytes. It writes those 100 NUL characters but never sends the
        // zero-length terminating chunk before the socket closes, so the body is cut short. The
        // loop ends when accept throws after the socket is closed.
        new Thread(() -> {
            while (true) {
                try (Socket socket = broken.accept()) {
                    socket.getInputStream().read(new byte[4096]);
                    socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
                            + "64\r\n" + new String(new char[100]) + "\r\n").getBytes("UTF-8"));
                } catch (Exception e) {
                    return;
                }
            }
        }).start();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The test forces the offline state so the screen loads no sets and the test can drive its
        // own single-item list.
        shadowOf(cm).setActiveNetworkInfo(null);
        StoreActivity activity = Robolectric.buildActivity(StoreActivity.class).setup().get();
        ImageItem item = new ImageItem();
        item.setTag("bg_1");
        item.setPath("127.0.0.1:" + broken.getLocalPort() + "/bg_1.png");
        item.setDescription("http://127.0.0.1:" + broken.getLocalPort() + "/bg_1.png");
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Position 1 given to the adapter is what places the expected file under "/1/".
        list.setAdapter(new StoreImageAdapter(activity, new ArrayList<>(Arrays.asList(item)), 1));
        // Counts whole-data change notifications. Waiting for two of them marks the download
        // attempt as over before the file is checked.
        final int[] finished = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                finished[0]++;
            }
        });
        bind(list, 0).findViewById(R.id.img_download).performClick();
        StartApp.idleUntil(() -> finished[0] == 2, 10000);
        // Closing the server socket makes accept throw, which stops the server thread.
        broken.close();
        assertEquals(2, finished[0]);
        assertFalse(new File(Environment.getExternalStorageDirectory(),
                activity.getString(R.string.app_name) + "/1/bg_1.png").exists());
        // After the failed download no file remains, and a fresh bind still shows the download
        // button.
        assertEquals(View.VISIBLE, bind(list, 0).findViewById(R.id.img_download).getVisibility());
    }

    /**
     * failSet is a substring matched against request URIs that the gate refuses. When failBody is
     * null the gate answers 500 with no body; otherwise it answers 200 with failBody.
     */
    private String failSet;
    private String failBody;

    /**
     * Waits for up to 10000 ms until the expected row count appears. A second wait on a condition
     * that never holds then lets further work run, so rows added late would still break the exact
     * count.
     */
    private StoreActivity openThroughGate(int expected) throws Exception {
        final StoreActivity activity = Robolectric.buildActivity(StoreActivity.class).setup().get();
        StartApp.idleUntil(() -> rows(activity) == expected, 10000);
        StartApp.idleUntil(() -> false, 300);
        assertEquals(expected, rows(activity));
        return activity;
    }

    @Test
    public void failingSetEndsTheChainAndRefusedSetLeavesAnEmptyRow() throws Exception {
        final String origin = server.getOrigin();
        // A local HTTP gate in front of the stub server. Matching requests get the chosen failure,
        // and all others are fetched from the stub origin and streamed back. A response length of
        // 0 means a chunked body of unknown length, and -1 means no body.
        HttpServer gate = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gate.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            OutputStream out = exchange.getResponseBody();
            if (uri.contains(failSet)) {
                exchange.sendResponseHeaders(failBody == null ? 500 : 200, failBody == null ? -1 : 0);
                out.write(failBody == null ? new byte[0] : failBody.getBytes("UTF-8"));
            } else {
                exchange.sendResponseHeaders(200, 0);
                try (InputStream in = new URL(origin + uri).openStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            exchange.close();
        });
        gate.start();
        // Points the app's API origin at the gate, so every set request passes through it.
        System.setProperty("flickr.api.origin", "http://127.0.0.1:" + gate.getAddress().getPort());
        try {
            // When set 0 answers 500, no rows appear, and both the progress bar and the
            // no-internet text are hidden.
            failSet = SETS[0];
            StoreActivity activity = openThroughGate(0);
            assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.txt_no_internet).getVisibility());

            // When set 2 fails, only sets 0 and 1 become rows, so the chain stops at the first
            // failure. The last row reads "2 images" and holds two photos.
            failSet = SETS[2];
            activity = openThroughGate(2);
            View last = bind(list(activity), 1);
            assertEquals("2 images", ((TextView) last.findViewById(R.id.txt_theme)).getText().toString());
            assertEquals(2, ((RecyclerView) last.findViewById(R.id.store_cat_recyclerview)).getAdapter().getItemCount());

            // A 200 reply with a fail status does not stop the chain. All nine rows load, row 2's
            // photo list is empty and row 8 still gets its single photo.
            failBody = "{\"stat\":\"fail\",\"code\":1}";
            activity = openThroughGate(9);
            assertEquals(0, ((RecyclerView) bind(list(activity), 2).findViewById(R.id.store_cat_recyclerview))
                    .getAdapter().getItemCount());
            assertEquals(1, ((RecyclerView) bind(list(activity), 8).findViewById(R.id.store_cat_recyclerview))
                    .getAdapter().getItemCount());
        } finally {
            gate.stop(0);
        }
    }
}
