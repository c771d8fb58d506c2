/*
 * Scans the device's external image store on a background thread and publishes the result in
 * static fields that other classes read. Each start command launches a LoadDataTask. Its
 * doInBackground runs loadData, and its onPostExecute sets dataLoaded and sends a broadcast.
 * loadData replaces photos, albums, photosByBucket and albumNames with new collections. It fills
 * the photo list and the per-bucket lists from a cursor, then builds one Album per bucket. Readers
 * should wait for dataLoaded or the broadcast before using the lists.
 */
package com.taldalio.collage.maker.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;

import com.taldalio.collage.maker.utils.Album;
import com.taldalio.collage.maker.utils.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class LoadDataService extends Service {
    /**
     * The static collections are swapped for new instances on every load, so code holding an older
     * reference keeps the older data.
     */
    public static ArrayList<Album> albums = new ArrayList<>();
    public static ArrayList<Photo> photos = new ArrayList<>();
    public static ArrayList<String> albumNames = new ArrayList<>();
    public static boolean dataLoaded;
    public static Map<String, ArrayList<Photo>> albumsByName = new TreeMap<>();
    public static LinkedHashMap<String, ArrayList<Photo>> photosByBucket = new LinkedHashMap<>();

    public LoadDataService() {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        albums = new ArrayList<>();
        dataLoaded = false;
        // The AsyncTask runs loadData off the main thread; onPostExecute then runs on the main
        // thread.
        new LoadDataTask().execute();
        return super.onStartCommand(intent, flags, startId);
    }

    private class LoadDataTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPostExecute(String s) {
            dataLoaded = true;
            // Receivers must register for this exact action string; the extra is always true.
            Intent intent = new Intent("LoardDataComplete");
            intent.putExtra("completed", true);
            sendBroadcast(intent);
        }

        @Override
        protected String doInBackground(String... params) {
            loadData();
            return "";
        }

    }

    // Queries the external image store and groups the found photos into albums by bucket name.
    public void loadData() {
        photos = new ArrayList<>();
        albums = new ArrayList<>();
        photosByBucket = new LinkedHashMap<>();
        albumNames = new ArrayList<>();

        final Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final String[] projection = {
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.TITLE,
                MediaStore.Images.ImageColumns.DATE_MODIFIED,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.ORIENTATION
        };
        // Rows arrive newest first by date taken, so photos and every bucket list keep that order.
        final String sortOrder = MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC";
        Cursor cursor = getContentResolver().query(uri, projection, null, null, sortOrder);

        // A null cursor leaves all lists empty, and dataLoaded is still set afterwards by
        // onPostExecute.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(projection[0]));

                String title = cursor.getString(cursor.getColumnIndex(projection[1]));
                String dateModified = cursor.getString(cursor.getColumnIndex(projection[2]));
                String bucket = cursor.getString(cursor.getColumnIndex(projection[3]));

                int orientation = cursor.getInt(cursor.getColumnIndex(projection[4]));

                File file = new File(path);

                // This path-only photo exists only for the contains check, since Photo.equals
                // compares paths; a full photo is built for storage.
                Photo photo = new Photo();
                photo.setPath(path);
                // Skips rows whose file is gone from disk, paths already added, and paths ending
                // in ".gif"; the suffix check is case-sensitive, so ".GIF" passes.
                if (file.exists() && !photos.contains(photo) && !path.endsWith(".gif")) {
                    photo = new Photo();
                    photo.setPath(path);
                    photo.setTitle(title);
                    photo.setMode(1);
                    photo.setOrientation(orientation);
                    photo.setDateModified(dateModified);
                    Log.d("TAG", "init: "+orientation+"   "+title);
                    photos.add(photo);
                    // photo arranged by bucket name
                    ArrayList<Photo> photoInBuckets = (photosByBucket.containsKey(bucket)) ? photosByBucket.get(bucket) : new ArrayList<Photo>();
                    photoInBuckets.add(photo);
                    // Re-putting an existing key keeps its LinkedHashMap position, so buckets stay
                    // ordered by their newest photo.
                    photosByBucket.put(bucket, photoInBuckets);
                }
            }
            cursor.close();
        }
        Set<String> bucketList = photosByBucket.keySet();
        ArrayList<String> buckets = new ArrayList<>();
        buckets.addAll(bucketList);

        // albums and albumNames stay parallel, so index i in both is the same bucket. Each Album
        // holds the same list object found in photosByBucket.
        for (int i = 0; i < buckets.size(); i++) {
            ArrayList<Photo> photosArray = photosByBucket.get(buckets.get(i));
            Album album = new Album();
            album.setName(buckets.get(i));
            album.setPhotos(photosArray);
            albums.add(album);
            albumNames.add(buckets.get(i));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only works when started.
        return null;
    }
}
