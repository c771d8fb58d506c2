/*
 * Fetches up to nine Flickr photosets one after another and shows their background images in a
 * vertical RecyclerView through a ThemeAdapter. onCreate inflates the layout, and initViews either
 * shows the no-internet text or starts the chain with loadPhotosetOne. Each load method points the
 * shared backgroundItems field at a fresh list and sends a GET. Its callback fills that list from
 * the JSON reply, stores it in categories under that step's key and, on success, calls the next
 * load. Because the shown code starts each load only from the previous step's onSuccess, one
 * request at a time is in flight and backgroundItems always belongs to the current step; back, by
 * key or by the back image, finishes with RESULT_OK.
 */
package com.taldalio.collage.maker.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.taldalio.collage.maker.R;
import com.taldalio.collage.maker.adapter.ThemeAdapter;
import com.taldalio.collage.maker.utils.FlickrApi;
import com.taldalio.collage.maker.utils.ImageItem;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreActivity extends AppCompatActivity {
    /**
     * Null until PhotosetOneCallback runs. Steps two to nine call adapter.setThemes on it, so they
     * rely on the first step having built it. Every onFailure replaces it with a new instance and
     * sets that on the RecyclerView.
     */
    private ThemeAdapter adapter;
    /**
     * Reassigned to a new list at the start of every load and never cleared. The list already
     * stored under an earlier key in categories is therefore left untouched while the next step
     * fills its own. Callbacks append to whatever list this field points at when they run.
     */
    public ArrayList<ImageItem> backgroundItems;
    /**
     * LinkedHashMap iterates in insertion order, which follows the chain from key 1 to 9. When a
     * step ends in onFailure, its key and all later keys stay absent. A step
     * whose stat is not ok stores its key with an empty list.
     */
    private HashMap<Integer, ArrayList<ImageItem>> categories = new LinkedHashMap();
    private ImageView imgBack;
    private RecyclerView recycleView;
    /**
     * Made visible only when initViews finds no active network; otherwise it is hidden before the
     * first load.
     */
    private TextView txtNoInternet;
    /**
     * Shown by loadPhotosetOne and hidden by the first callback on either success or failure.
     * Steps two to nine load with no progress shown.
     */
    private ProgressBar progressBar;


    /**
     * Last step of the chain: it stores key 9, and on success it starts no further load, so the
     * chain ends here either way.
     */
    class PhotosetNineCallback extends AsyncHttpResponseHandler {
        PhotosetNineCallback() {
        }

        /**
         * A failure replaces the adapter with one over keys 1 to 8 as stored, and key 9 stays
         * absent.
         */
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            StoreActivity.this.adapter = new ThemeAdapter(StoreActivity.this, categories);
            // The RecyclerView must be pointed at the new instance, since the old adapter it was
            // showing is no longer the one held in the field.
            StoreActivity.this.recycleView.setAdapter(adapter);
        }

        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Decodes the body with the platform default charset, which on Android is UTF-8.
            String response = new String(responseBody);


            try {
                JSONObject items = new JSONObject(response);
                // equalsIgnoreCase also accepts "OK". A reply with no stat field makes getString
                // throw JSONException, which is caught below, so that case also ends with an empty
                // list stored under key 9.
                if (items.getString("stat").equalsIgnoreCase("ok")) {
                    JSONArray itemsarray = items.getJSONObject("photoset").getJSONArray("photo");
                    // Worked example: photos titled bg_sky, cat, bg_sea in that order yield two
                    // items, bg_sky then bg_sea, and cat is skipped by the prefix test.
                    for (int i = 0; i < itemsarray.length(); i++) {
                        JSONObject imagearray = itemsarray.getJSONObject(i);
                        ImageItem imaged = new ImageItem();
                        String title = imagearray.getString("title");
                        if (title.startsWith("bg_")) {
                            String id = imagearray.getString("id");
                            // Html.fromHtml turns the HTML description into plain text, so "a
                            // &amp; b" becomes "a & b". getJSONObject throws if the "description"
                            // extra was not returned.
                            String description = Html.fromHtml(imagearray.getJSONObject("description").getString("_content")).toString();
                            // The fields are filled as follows: title gets the photo id, tag the
                            // full title with its bg_ prefix, description the url_o link, extra
                            // the url_m link and path the plain-text description.
                            imaged.setTitle(id);
                            imaged.setTag(title);
                            imaged.setDescription(imagearray.getString("url_o"));
                            imaged.setExtra(imagearray.getString("url_m"));
                            imaged.setPath(description);
                            backgroundItems.add(imaged);

                        }
                    }
                }
            } catch (JSONException e) {
                // A JSONException partway through the loop stops it. Items already added stay in
                // the list and are still stored below, and the later photos are dropped. For
                // example, bg_a then bg_b, with bg_b lacking url_m, leaves only bg_a, because bg_b
                // throws before it is added.
                e.printStackTrace();
            }


            // Reached even when parsing threw JSONException, so a reply that arrives always adds
            // key 9, possibly with an empty or partial list.
            categories.put(9, backgroundItems);
            // When all nine steps have succeeded, this logs 9, one entry per key.
            Log.d("TAG", "onSuccess: " + categories.size());

            // Hands the same map, now including key 9, to the adapter built by an earlier step. No
            // further load follows.
            adapter.setThemes(categories);
        }

        /**
         * Called by the handler after onSuccess or onFailure. This override adds nothing to the
         * base behavior.
         */
        public void onFinish() {
            super.onFinish();
        }
    }


    // First photoset: creates the adapter; each later callback adds its photoset and starts the next one.
    class PhotosetOneCallback extends AsyncHttpResponseHandler {
        PhotosetOneCallback() {
        }


        /**
         * A failure rebuilds the adapter from whatever categories holds and starts no further
         * load, so keys 1 to 9 all stay absent.
         */
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            adapter = new ThemeAdapter(StoreActivity.this, categories);
            StoreActivity.this.recycleView.setAdapter(adapter);
            // Hidden here as well as in onSuccess, because no later step touches the progress bar
            // and it would otherwise stay visible.
            progressBar.setVisibility(View.GONE);
        }

        /**
         * The handler was created on the main thread, so loopj delivers this callback there. That
         * is why views and the shared fields are touched directly, with no locking.
         */
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String response = new String(responseBody);


            try {
                JSONObject items = new JSONObject(response);
                if (items.getString("stat").equalsIgnoreCase("ok")) {
                    JSONArray itemsarray = items.getJSONObject("photoset").getJSONArray("photo");
                    for (int i = 0; i < itemsarray.length(); i++) {
                        JSONObject imagearray = itemsarray.getJSONObject(i);
                        ImageItem imaged = new ImageItem();
                        String title = imagearray.getString("title");
                        if (title.startsWith("bg_")) {
                            String id = imagearray.getString("id");
                            String description = Html.fromHtml(imagearray.getJSONObject("description").getString("_content")).toString();
                            imaged.setTitle(id);
                            imaged.setTag(title);
                            imaged.setDescription(imagearray.getString("url_o"));
                            imaged.setExtra(imagearray.getString("url_m"));
                            imaged.setPath(description);
                            // The parsing and field mapping match the other callbacks; only the
                            // key stored and the follow-up call differ.
                            backgroundItems.add(imaged);


                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Hidden after the first reply whatever it contained, before any later step starts.
            progressBar.setVisibility(View.GONE);
            categories.put(1, backgroundItems);
            // A new adapter is built here rather than calling setThemes, because adapter is still
            // null on this first step. The later steps call setThemes on this instance.
            adapter = new ThemeAdapter(StoreActivity.this, categories);
            StoreActivity.this.recycleView.setAdapter(adapter);
            // Called only after key 1 is stored. loadPhotosetTwo then swaps backgroundItems for a
            // new list, so the list just stored stays with key 1.
            loadPhotosetTwo();


        }

        public void onFinish() {
            super.onFinish();
        }
    }

    class PhotosetTwoCallback extends AsyncHttpResponseHandler {
        PhotosetTwoCallback() {
        }


        /**
         * From this step on, a failure replaces the adapter with a new one over the keys
         * stored so far. It starts no next load, so this key and every later key stay absent.
         */
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            adapter = new ThemeAdapter(StoreActivity.this, categories);
            StoreActivity.this.recycleView.setAdapter(adapter);
        }

        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String response = new String(responseBody);
            // Logs the whole raw reply, which can be long when a set returns many photos.
            Log.d("TAG", "onSuccess: " + response);

            try {
                JSONObject items = new JSONObject(response);
                if (items.getString("stat").equalsIgnoreCase("ok")) {
                    JSONArray itemsarray = items.getJSONObject("photoset").getJSONArray("photo");
                    for (int i = 0; i < itemsarray.length(); i++) {
                        JSONObject imagearray = itemsarray.getJSONObject(i);
                        ImageItem imaged = new ImageItem();
                        String title = imagearray.getString("title");
                        if (title.startsWith("bg_")) {
                            String id = imagearray.getString("id");
                            String description = Html.fromHtml(imagearray.getJSONObject("description").getString("_content")).toString();
                            imaged.setTitle(id);
                            imaged.setTag(title);
                            imaged.setDescription(imagearray.getString("url_o"));
                            imaged.setExtra(imagearray.getString("url_m"));
                            imaged.setPath(description);
                            // Logs the plain-text description that was placed in path.
                            Log.d("TAG", "onSuccess: " + imaged.getPath());
                            backgroundItems.add(imaged);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // Key 2 follows key 1 in the map's iteration order, as long as step one succeeded.
            categories.put(2, backgroundItems);

            adapter.setThemes(categories);
            // The chain continues only from here; onFailure above ends it at this step.
            loadPhotosetThree();

        }

        public void onFinish() {
            super.onFinish();
        }
    }

    class PhotosetThreeCallback extends AsyncHttpResponseHandler {
        PhotosetThreeCallback() {
        }


        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // The progress bar is left as it is, since the first callback already hid it.
            adapter = new ThemeAdapter(StoreActivity.this, categories);
            StoreActivity.this.recycleView.setAdapter(adapter);
        }

        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String response = new String(responseBody);


            try {
                JSONObject items = new JSONObject(response);
                if (items.getString("stat").equalsIgnoreCase("ok")) {
                    JSONArray itemsarray = items.getJSONObject("photoset").getJSONArray("photo");
                    for (int i = 0; i < itemsarray.length(); i++) {
                        JSONObject imagearray = itemsarray.getJSONObject(i);
                        ImageItem imaged = new ImageItem();
                        String title = imagearray.getString("title");
                        if (title.startsWith("bg_")) {
                            String id = imagearray.getString("id");
                            String description = Html.fromHtml(imagearray.getJSONObject("description").getString("_content")).toString();
                            imaged.setTitle(id);
                            imaged.setTag(title);
                            imaged.setDescription(imagearray.getString("url_o"));
                            imaged.setExtra(imagearray.getString("url_m"));
                            imaged.setPath(description);
                            backgroundItems.add(imaged);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Keys 1 and 2 are already present at this point, so the log below prints 3.
            categories.put(3, backgroundItems);
            Log.d("TAG", "onSuccess: " + categories.size());
            adapter.setThemes(categories);
            // Starts step four only after key 3 is in the map and the adapter has been given it.
            loadPhotosetFour();
        }

        public void onFinish() {
            super.onFinish();
        }
    }

    class PhotosetFourCallback extends AsyncHttpResponseHandler {
        PhotosetFourCallback() {
        }


        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            adapter = new ThemeAdapter(StoreActivity.this, categories);
            StoreActivity.this.recycleView.setAdapter(adapter);
        }

        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String response = new String(responseBody);


            try {
                JSONObject items = new JSONObject(response);
                if (items.getString("stat").equalsIgnoreCase("ok")) {
                    JSONArray itemsarray = items.getJSONObject("photoset").getJSONArray("photo");
                    for (int i = 0; i < itemsarray.length(); i++) {
                        JSONObject imagearray = itemsarray.getJSONObject(i);
                        ImageItem imaged = new ImageItem();
                        String title = imagearray.getString("title");
                        if (title.startsWith("bg_")) {
                            String id = imagearray.getString("id");
                            String description = Html.fromHtml(imagearray.getJSONObject("description").getString("_content")).toString();
                            imaged.setTitle(id);
                            imaged.setTag(title);
                            imaged.setDescription(imagearray.getString("url_o"));
                            imaged.setExtra(imagearray.getString("url_m"));
                            imaged.setPath(description);
                            backgroundItems.add(imaged);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // Stored even if the reply held no bg_ photos, so key 4 can map to an empty list.
            categories.put(4, backgroundItems);
            Log.d("TAG", "onSuccess: " + categories.size());
            adapter.setThemes(categories);
            // The next load replaces backgroundItems, so the list just stored under key 4 is not
            // touched again.
            loadPhotosetFive();
        }

        public void onFinish() {
            super.onFinish();
        }
    }

    class PhotosetFiveCallback extends AsyncHttpResponseHandler {
        PhotosetFiveCallback() {
        }


        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            adapter = new ThemeAdapter(StoreActivity.this, categories);
            StoreActivity.this.recycleView.setAdapter(adapter);
        }

        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String response = new String(responseBody);


            try {
                JSONObject items = new JSONObject(response);
                if (items.getString("stat").equalsIgnoreCase("ok")) {
                    JSONArray itemsarray = items.getJSONObject("photoset").getJSONArray("photo");
                    for (int i = 0; i < itemsarray.length(); i++) {
                        JSONObject imagearray = itemsarray.getJSONObject(i);
                        ImageItem imaged = new ImageItem();
                        String title = imagearray.getString("title");
                        if (title.startsWith("bg_")) {
                            String id = imagearray.getString("id");
                            String description = Html.fromHtml(imagearray.getJSONObject("description").getString("_content")).toString();
                            imaged.setTitle(id);
                            imaged.setTag(title);
                            imaged.setDescription(imagearray.getString("url_o"));
                            imaged.setExtra(imagearray.getString("url_m"));
                            imaged.setPath(description);
                            backgroundItems.add(imaged);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Key 5; after this the log prints 5 when all earlier steps succeeded.
            categories.put(5, backgroundItems);
            Log.d("TAG", "onSuccess: " + categories.size());
            adapter.setThemes(categories);
            // Step six starts from inside this callback, which keeps the requests strictly one
            // after another.
            loadPhotosetSix();
        }

        public void onFinish() {
            super.onFinish();
        }
    }

    class PhotosetSixCallback extends AsyncHttpResponseHandler {
        PhotosetSixCallback() {
        }


        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            adapter = new ThemeAdapter(StoreActivity.this, categories);
            StoreActivity.this.recycleView.setAdapter(adapter);
        }

        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String response = new String(responseBody);


            try {
                JSONObject items = new JSONObject(response);
                if (items.getString("stat").equalsIgnoreCase("ok")) {
                    JSONArray itemsarray = items.getJSONObject("photoset").getJSONArray("photo");
                    for (int i = 0; i < itemsarray.length(); i++) {
                        JSONObject imagearray = itemsarray.getJSONObject(i);
                        ImageItem imaged = new ImageItem();
                        String title = imagearray.getString("title");
                        if (title.startsWith("bg_")) {
                            String id = imagearray.getString("id");
                            String description = Html.fromHtml(imagearray.getJSONObject("description").getString("_content")).toString();
                            imaged.setTitle(id);
                            imaged.setTag(title);
                            imaged.setDescription(imagearray.getString("url_o"));
                            imaged.setExtra(imagearray.getString("url_m"));
                            imaged.setPath(description);
                            backgroundItems.add(imaged);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Key 6 keeps its own list, separate from the lists stored under earlier keys.
            categories.put(6, backgroundItems);
            Log.d("TAG", "onSuccess: " + categories.size());
            adapter.setThemes(categories);
            // A failure in step seven would leave keys 7 to 9 absent, with keys 1 to 6 still
            // shown.
            loadPhotosetSeven();
        }

        public void onFinish() {
            super.onFinish();
        }
    }

    class PhotosetSevenCallback extends AsyncHttpResponseHandler {
        PhotosetSevenCallback() {
        }


        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            adapter = new ThemeAdapter(StoreActivity.this, categories);
            StoreActivity.this.recycleView.setAdapter(adapter);
        }

        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String response = new String(responseBody);


            try {
                JSONObject items = new JSONObject(response);
                if (items.getString("stat").equalsIgnoreCase("ok")) {
                    JSONArray itemsarray = items.getJSONObject("photoset").getJSONArray("photo");
                    for (int i = 0; i < itemsarray.length(); i++) {
                        JSONObject imagearray = itemsarray.getJSONObject(i);
                        ImageItem imaged = new ImageItem();
                        String title = imagearray.getString("title");
                        if (title.startsWith("bg_")) {
                            String id = imagearray.getString("id");
                            String description = Html.fromHtml(imagearray.getJSONObject("description").getString("_content")).toString();
                            imaged.setTitle(id);
                            imaged.setTag(title);
                            imaged.setDescription(imagearray.getString("url_o"));
                            imaged.setExtra(imagearray.getString("url_m"));
                            imaged.setPath(description);
                            backgroundItems.add(imaged);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Key 7; the log below then prints 7.
            categories.put(7, backgroundItems);
            Log.d("TAG", "onSuccess: " + categories.size());
            adapter.setThemes(categories);
            // The adapter has already been given key 7 before step eight is requested.
            loadPhotosetEight();

        }

        public void onFinish() {
            super.onFinish();
        }
    }

    class PhotosetEightCallback extends AsyncHttpResponseHandler {
        PhotosetEightCallback() {
        }


        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            adapter = new ThemeAdapter(StoreActivity.this, categories);
            StoreActivity.this.recycleView.setAdapter(adapter);
        }

        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String response = new String(responseBody);


            try {
                JSONObject items = new JSONObject(response);
                if (items.getString("stat").equalsIgnoreCase("ok")) {
                    JSONArray itemsarray = items.getJSONObject("photoset").getJSONArray("photo");
                    for (int i = 0; i < itemsarray.length(); i++) {
                        JSONObject imagearray = itemsarray.getJSONObject(i);
                        ImageItem imaged = new ImageItem();
                        String title = imagearray.getString("title");
                        if (title.startsWith("bg_")) {
                            String id = imagearray.getString("id");
                            String description = Html.fromHtml(imagearray.getJSONObject("description").getString("_content")).toString();
                            imaged.setTitle(id);
                            imaged.setTag(title);
                            imaged.setDescription(imagearray.getString("url_o"));
                            imaged.setExtra(imagearray.getString("url_m"));
                            imaged.setPath(description);
                            backgroundItems.add(imaged);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Key 8, the last key stored before the final step.
            categories.put(8, backgroundItems);
            Log.d("TAG", "onSuccess: " + categories.size());
            adapter.setThemes(categories);
            // Starts the last step; PhotosetNineCallback stores key 9 and starts nothing further.
            loadPhotosetNine();

        }

        public void onFinish() {
            super.onFinish();
        }
    }

    private boolean isNetworkAvailable() {
        // This returns true whenever any active network is reported, without checking that the
        // host can be reached. A request that then fails goes to onFailure.
        return ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null;
    }

    private void initViews() {
        // The views are looked up here, so onCreate must have called setContentView first.
        this.recycleView = (RecyclerView) findViewById(R.id.store_recyclerview);
        // false keeps items in normal, not reversed, order.
        this.recycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        txtNoInternet = findViewById(R.id.txt_no_internet);
        progressBar = findViewById(R.id.progressBar);
        imgBack = findViewById(R.id.img_back);
        // Without a network no load starts, so adapter stays null and the list shows no rows.
        if (isNetworkAvailable()) {

            txtNoInternet.setVisibility(View.GONE);
            // Called once per activity instance; every later load is started from a callback.
            loadPhotosetOne();
        } else {
            progressBar.setVisibility(View.GONE);
            txtNoInternet.setVisibility(View.VISIBLE);

        }
    }

    private void setupBackButton() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the back image through onBackPressed, so both ways out return RESULT_OK.
                onBackPressed();
            }
        });
    }

    /**
     * The first load of the chain, and initViews starts it only when a network is active. Its
     * callback stores key 1, and each successful step starts the next: loadPhotosetN feeds key N,
     * e.g. loadPhotosetFive → PhotosetFiveCallback → key 5, until loadPhotosetNine fills key 9.
     */
    public void loadPhotosetOne() {
        progressBar.setVisibility(View.VISIBLE);
        // A fresh list for key 1, filled by PhotosetOneCallback.
        this.backgroundItems = new ArrayList<>();
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        // The timeout is in milliseconds, so 60000 allows 60 seconds per request.
        asyncHttpClient.setTimeout(60000);
        // The query asks for the description, url_o and url_m extras that the callbacks read; %2C+
        // is an encoded comma and space. It also asks for page 1 only at 500 per page, so at most
        // the first 500 photos of a set reach the callback.
        asyncHttpClient.get(FlickrApi.url("https://api.flickr.com/services/rest/?method=flickr.photosets.getPhotos&api_key=YOUR_FLICKR_API_KEY&nojsoncallback=1&extras=description%2C+url_o%2C+url_m&per_page=500&page=1&format=json&photoset_id=72157690801984073"), new PhotosetOneCallback());
    }

    public void loadPhotosetTwo() {
        // Each load pairs one query with one callback class, and the photoset id in the query
        // decides which set feeds which key.
        this.backgroundItems = new ArrayList<>();
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(60000);
        // The reply goes to PhotosetTwoCallback, which stores key 2 and starts step three.
        asyncHttpClient.get(FlickrApi.url("https://api.flickr.com/services/rest/?method=flickr.photosets.getPhotos&api_key=YOUR_FLICKR_API_KEY&nojsoncallback=1&extras=description%2C+url_o%2C+url_m&per_page=500&page=1&format=json&photoset_id=72157704470049612"), new PhotosetTwoCallback());
    }

    public void loadPhotosetThree() {
        this.backgroundItems = new ArrayList<>();
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(60000);
        // The reply goes to PhotosetThreeCallback, which stores key 3.
        asyncHttpClient.get(FlickrApi.url("https://api.flickr.com/services/rest/?method=flickr.photosets.getPhotos&api_key=YOUR_FLICKR_API_KEY&nojsoncallback=1&extras=description%2C+url_o%2C+url_m&per_page=500&page=1&format=json&photoset_id=72157707792138355"), new PhotosetThreeCallback());
    }

    public void loadPhotosetFour() {
        this.backgroundItems = new ArrayList<>();
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(60000);
        // The reply goes to PhotosetFourCallback, which stores key 4.
        asyncHttpClient.get(FlickrApi.url("https://api.flickr.com/services/rest/?method=flickr.photosets.getPhotos&api_key=YOUR_FLICKR_API_KEY&nojsoncallback=1&extras=description%2C+url_o%2C+url_m&per_page=500&page=1&format=json&photoset_id=72157706443166351"), new PhotosetFourCallback());
    }

    public void loadPhotosetFive() {
        this.backgroundItems = new ArrayList<>();
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(60000);
        // The reply goes to PhotosetFiveCallback, which stores key 5.
        asyncHttpClient.get(FlickrApi.url("https://api.flickr.com/services/rest/?method=flickr.photosets.getPhotos&api_key=YOUR_FLICKR_API_KEY&nojsoncallback=1&extras=description%2C+url_o%2C+url_m&per_page=500&page=1&format=json&photoset_id=72157679790052678"), new PhotosetFiveCallback());
    }

    public void loadPhotosetSix() {
        this.backgroundItems = new ArrayList<>();
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(60000);
        // The reply goes to PhotosetSixCallback, which stores key 6.
        asyncHttpClient.get(FlickrApi.url("https://api.flickr.com/services/rest/?method=flickr.photosets.getPhotos&api_key=YOUR_FLICKR_API_KEY&nojsoncallback=1&extras=description%2C+url_o%2C+url_m&per_page=500&page=1&format=json&photoset_id=72157708084461634"), new PhotosetSixCallback());
    }

    public void loadPhotosetSeven() {
        this.backgroundItems = new ArrayList<>();
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(60000);
        // The reply goes to PhotosetSevenCallback, which stores key 7.
        asyncHttpClient.get(FlickrApi.url("https://api.flickr.com/services/rest/?method=flickr.photosets.getPhotos&api_key=YOUR_FLICKR_API_KEY&nojsoncallback=1&extras=description%2C+url_o%2C+url_m&per_page=500&page=1&format=json&photoset_id=72157706460329801"), new PhotosetSevenCallback());
    }

    public void loadPhotosetEight() {
        this.backgroundItems = new ArrayList<>();
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(60000);
        // The reply goes to PhotosetEightCallback, which stores key 8.
        asyncHttpClient.get(FlickrApi.url("https://api.flickr.com/services/rest/?method=flickr.photosets.getPhotos&api_key=YOUR_FLICKR_API_KEY&nojsoncallback=1&extras=description%2C+url_o%2C+url_m&per_page=500&page=1&format=json&photoset_id=72157677648827617"), new PhotosetEightCallback());
    }

    public void loadPhotosetNine() {
        // A fresh list for key 9, so the list already stored under key 8 stays unchanged.
        this.backgroundItems = new ArrayList<>();
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(60000);
        // The reply goes to PhotosetNineCallback, the only callback that does not start another
        // load.
        asyncHttpClient.get(FlickrApi.url("https://api.flickr.com/services/rest/?method=flickr.photosets.getPhotos&api_key=YOUR_FLICKR_API_KEY&nojsoncallback=1&extras=description%2C+url_o%2C+url_m&per_page=500&page=1&format=json&photoset_id=72157704501958072"), new PhotosetNineCallback());
    }


    @Override
    public void onBackPressed() {
        // setResult comes before finish, so RESULT_OK is the result delivered when the activity
        // closes.
        setResult(RESULT_OK);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViews, whose findViewById calls need the inflated layout.
        setContentView(R.layout.activity_store);
        initViews();
        // Runs after initViews, which assigns imgBack; in the reverse order, setOnClickListener
        // would be called on null and throw NullPointerException.
        setupBackButton();
    }
}
