/*
 * Runs the app's home screen: half a second after creation it checks that storage write access is
 * granted, then binds the menu views, starts the ad icon animation, decodes asset images into
 * shared static arrays and wires the buttons. The top slider reads the shared photos list, which
 * is filled from a Flickr photoset when a network is active. A successful parse puts a bundled
 * background first; offline or after a failed request that background is the only slide. The three
 * editor buttons reset the shared selection list and limit before opening the image picker, going
 * through a native ad load when online. initViews must run before setClickListeners, because the
 * listeners attach to fields that initViews assigns.
 */
package com.taldalio.collage.maker.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.taldalio.collage.maker.R;
import com.taldalio.collage.maker.photocollage.BackgroundCache;
import com.taldalio.collage.maker.service.LoadDataService;
import com.taldalio.collage.maker.utils.FlickrApi;
import com.taldalio.collage.maker.utils.FrameAnimator;
import com.taldalio.collage.maker.utils.ImageItem;
import com.taldalio.collage.maker.utils.InterstitialAdManager;
import com.taldalio.collage.maker.utils.MyApplication;
import com.taldalio.collage.maker.utils.RateDialog;
import com.taldalio.collage.maker.view.AutoScrollViewPager;
import com.taldalio.collage.maker.view.PageIndicator;

import cz.msebera.android.httpclient.Header;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    private LinearLayout storeLayout, collageLayout, freestyleLayout, magazineLayout, ad1Layout, ad2Layout, ad3Layout;
    private ImageView menuImage, adsImage;

    /**
     * Stays null on API 19 and until initViews runs, which is why onDestroy checks it before
     * stopping.
     */
    private FrameAnimator gifAnimator;
    /**
     * Backing list for the slider; the adapter reads this field on every call, so it sees the list
     * that loadPhotosFromFlickr swaps in.
     */
    public ArrayList<ImageItem> photos = new ArrayList<ImageItem>();
    private AutoScrollViewPager viewPager;
    private PageIndicator pageIndicator;

    /**
     * Returns false only when the permission is missing and the system says no rationale should be
     * shown. A granted permission returns true without touching the list, and a missing one is
     * always added to permissionList whatever the result.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermissionIfMissing(List<String> permissionList, String permission) {
        if (getApplicationContext().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(permission);

            if (!shouldShowRequestPermissionRationale(permission)) return false;
        }
        return true;
    }

    private void initViews() {
        ad1Layout = (LinearLayout) findViewById(R.id.layout_ad1);
        ad2Layout = (LinearLayout) findViewById(R.id.layout_ad2);
        ad3Layout = (LinearLayout) findViewById(R.id.layout_ad3);
        menuImage = (ImageView) findViewById(R.id.img_menu);
        adsImage = (ImageView) findViewById(R.id.img_ads);
        storeLayout = (LinearLayout) findViewById(R.id.layout_store);
        collageLayout = (LinearLayout) findViewById(R.id.layout_collage);
        freestyleLayout = (LinearLayout) findViewById(R.id.layout_freestyle);
        magazineLayout = (LinearLayout) findViewById(R.id.layout_magzine);

        // Only API 19 exactly gets the static icon; every other level decodes the gif frames and
        // animates them.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT) {
            adsImage.setImageResource(R.drawable.ads_icon);
        } else {
            loadGifFrames();
            gifAnimator = new FrameAnimator(MainActivity.this, adsImage, 100);
            gifAnimator.start();
        }

        // The flag is cleared before the dialog is shown, so one set of the flag shows the rate
        // dialog once.
        if (MyApplication.bannerLoaded) {
            MyApplication.bannerLoaded = false;
            new RateDialog(MainActivity.this).show();
        }

        // Only an active network entry is checked here, so the Flickr request can still fail and
        // fall through to onFailure.
        if (isNetworkAvailable()) {
            loadPhotosFromFlickr();
        } else {
            // Offline: show only the bundled background image
            ImageItem checkItem = new ImageItem();
            checkItem.setId(R.drawable.background);
            photos.add(checkItem);
            setupViewPager();
        }

        // Runs whether or not a network is present, filling BackgroundCache for the editor
        // screens.
        loadBackgrounds();
    }

    private void setClickListeners() {


        storeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, StoreActivity.class);
                startActivity(intent);
            }
        });

        adsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before the interstitial has loaded does nothing; no load is started
                // here.
                InterstitialAd interstitialAd = InterstitialAdManager.getInstance().getAd();
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });

        // Each promo tile tries the market: scheme first and falls back to the Play Store web page
        // when no app handles it.
        ad1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.katte.mindi.trump.card")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.katte.mindi.trump.card")));
                }
            }
        });

        ad2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=photography.blackgallery.android")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=photography.blackgallery.android")));
                }
            }
        });

        ad3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.smart.glass.draw.line")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.smart.glass.draw.line")));
                }
            }
        });

        collageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The offline branch sets the same limit and type as openImageSelection(1) but
                // without the reorder flag, and shows no ad.
                if (isNetworkAvailable()) {
                    showAdThenOpen(1);
                } else {
                    MyApplication.images = new ArrayList<>();
                    ImageSelectionActivity.maxSelection = 6;
                    Intent intent = new Intent(MainActivity.this, ImageSelectionActivity.class);
                    intent.putExtra("type", "collage");
                    startActivity(intent);
                }
            }
        });

        freestyleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    showAdThenOpen(2);
                } else {
                    ImageSelectionActivity.maxSelection = 10;
                    MyApplication.images = new ArrayList<>();
                    Intent intent = new Intent(MainActivity.this, ImageSelectionActivity.class);
                    intent.putExtra("type", "freestyle");
                    startActivity(intent);
                }
            }
        });

        magazineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    showAdThenOpen(3);
                } else {
                    ImageSelectionActivity.maxSelection = 9;
                    MyApplication.images = new ArrayList<>();
                    Intent intent = new Intent(MainActivity.this, ImageSelectionActivity.class);
                    intent.putExtra("type", "magazine");
                    startActivity(intent);
                }
            }
        });

    }

    private boolean isNetworkAvailable() {
        // Counts as online whenever an active network entry exists; its connected state is not
        // checked.
        ConnectivityManager connectivityManager = (ConnectivityManager) MainActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestStoragePermission() {
        List<String> permissionsNeeded = new ArrayList<String>();
        final List<String> permissionsList = new ArrayList<String>();
        // A missing permission that needs no rationale adds a name to permissionsNeeded. Both
        // branches below then request permissionsList with request code 1.
        if (!addPermissionIfMissing(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("Write Storage");

        // An empty list means the permission is already granted, so nothing is requested.
        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                for (int i = 0; i < permissionsNeeded.size(); i++)
                    requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 1);
                return;
            }

            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 1);
            return;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // Only the first result is read, since a single permission is ever requested. An empty
            // array throws and is swallowed here, so the screen is not set up.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startService(new Intent(MainActivity.this, LoadDataService.class));
                initViews();
                setClickListeners();
            }
        } catch (Exception e) {

        }
    }

    private void loadGifFrames() {
        try {
            // Frames are decoded in the order the asset list returns them, and that order becomes
            // the animation order.
            String[] assets = getAssets().list("gif");
            // The array is sized before decoding, so a failure part way leaves the later slots
            // null. Running out of memory is caught as well.
            FrameAnimator.frames = new Drawable[assets.length];
            for (int i = 0; i < assets.length; i++) {
                Log.d("TAG", "getFramesResource: " + assets[i]);
                InputStream stream = getAssets().open("gif/" + assets[i]);
                Drawable frame = Drawable.createFromStream(stream, null);
                stream.close();
                FrameAnimator.frames[i] = frame;
            }
        } catch (Exception | OutOfMemoryError e) {

        }
    }


    // Loads a native ad; the image selection opens whether or not the ad succeeds
    public void showAdThenOpen(final int index) {
        // The loaded ad is handed over through a static field on FullScreenNativeActivity rather
        // than through the intent.
        AdLoader.Builder builder = new AdLoader.Builder(MainActivity.this, getString(R.string.advanced_nativead));
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                FullScreenNativeActivity.nativeAd = appInstallAd;
            }
        });

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The picker is started first and the ad activity second, so the ad sits on top
                // and the picker shows once it is closed.
                if (FullScreenNativeActivity.nativeAd != null) {
                    openImageSelection(index);
                    startActivity(new Intent(MainActivity.this, FullScreenNativeActivity.class));
                } else {
                    openImageSelection(index);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("======", "onAdFailedToLoad: " + errorCode);
                // A failed ad load still opens the picker, so the editor button always leads
                // somewhere once a callback arrives.
                openImageSelection(index);
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public boolean hasStoragePermission() {
        // Below API 23 permissions are granted at install time, so true is returned without a
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int readPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (readPermission == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // A denial here starts the request, and setup then continues in
                // onRequestPermissionsResult.
                requestStoragePermission();
                return false;
            }
        } else {
            return true;
        }
    }

    public void loadPhotosFromFlickr() {
        // A fresh list discards any items from an earlier call before the request goes out.
        photos = new ArrayList<ImageItem>();
        AsyncHttpClient client = new AsyncHttpClient();
        // The loopj client's timeout is in milliseconds, giving the request 60 seconds.
        client.setTimeout(60000);
        // A failed request leaves the slider with the bundled background alone, as offline.
        client.get(FlickrApi.url("https://api.flickr.com/services/rest/?method=flickr.photosets.getPhotos&api_key=YOUR_FLICKR_API_KEY&nojsoncallback=1&extras=description%2C+url_o%2C+url_m&per_page=500&page=1&format=json&photoset_id=72157704503669012"), new FlickrResponseHandler());
    }

    public void openImageSelection(int index) {
        Intent intent;
        // Index 1 is collage with up to 6 images, 2 is freestyle with up to 10, and any other
        // value is magazine with up to 9.
        if (index == 1) {
            MyApplication.images = new ArrayList<>();
            ImageSelectionActivity.maxSelection = 6;
            intent = new Intent(MainActivity.this, ImageSelectionActivity.class);
            // REORDER_TO_FRONT brings a picker already in the task forward instead of stacking a
            // new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("type", "collage");
        } else if (index == 2) {
            MyApplication.images = new ArrayList<>();
            ImageSelectionActivity.maxSelection = 10;
            intent = new Intent(MainActivity.this, ImageSelectionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("type", "freestyle");
        } else {
            ImageSelectionActivity.maxSelection = 9;
            MyApplication.images = new ArrayList<>();
            intent = new Intent(MainActivity.this, ImageSelectionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("type", "magazine");
        }

        startActivity(intent);
    }

    public void setupViewPager() {
        // setupViewPager can run with the background slide alone or with the full Flickr list,
        // depending on the path that called it.
        viewPager = (AutoScrollViewPager) findViewById(R.id.viewpager);
        viewPager.startAutoScroll();
        viewPager.setInterval(3000);
        viewPager.setCycle(true);
        viewPager.setStopScrollWhenTouch(true);
        PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter(MainActivity.this);
        viewPager.setAdapter(pagerAdapter);

        // The indicator object is created once and reused, but each call adds a new indicator view
        // to the container.
        if (pageIndicator == null)
            pageIndicator = new PageIndicator();

        FrameLayout pageIndicatorContainer = (FrameLayout) findViewById(R.id.indicator_container);
        if (pageIndicatorContainer != null)
            pageIndicatorContainer.addView(pageIndicator.createView(getApplicationContext()));

        // The page count is taken from photos at this moment. A response with stat "ok" and three
        // photos gives 4: the background plus three.
        pageIndicator.setPageCount(photos.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Negative positions are ignored so the indicator never gets an out-of-range page.
                if (position >= 0)
                    pageIndicator.setCurrentPage(position);
            }
        });
    }

    class FlickrResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The body is decoded with the platform default charset before JSON parsing.
            String response = new String(responseBody);
            try {
                JSONObject root = new JSONObject(response);
                // A missing "stat" throws before anything is added, so the slider stays empty.
                String status = root.getString("stat");
                // The bundled background always comes first in the slider
                ImageItem checkItem = new ImageItem();
                checkItem.setId(R.drawable.background);
                photos.add(checkItem);
                // Any status other than "ok" (case-insensitive) leaves the background as the only
                // slide.
                if (status.equalsIgnoreCase("ok")) {
                    JSONObject photoSet = root.getJSONObject("photoset");
                    JSONArray photosArray = photoSet.getJSONArray("photo");

                    for (int i = 0; i < photosArray.length(); i++) {
                        JSONObject currentPhoto = photosArray.getJSONObject(i);
                        ImageItem imageItem = new ImageItem();
                        // Fields are remapped: the photo id goes to title, its title to tag, url_o
                        // to description and url_m to extra. No id is set, unlike the background
                        // item, and the adapter tells the two apart by id.
                        String packageName = currentPhoto.getString("title");
                        imageItem.setTitle(currentPhoto.getString("id"));
                        imageItem.setTag(packageName);
                        imageItem.setDescription(currentPhoto.getString("url_o"));
                        imageItem.setExtra(currentPhoto.getString("url_m"));
                        // Markup is stripped from the description. The resulting text is later
                        // used as the store package id on click. A missing key throws, leaving
                        // the slider with the earlier items alone.
                        imageItem.setPath(Html.fromHtml(currentPhoto.getJSONObject("description").getString("_content")).toString());
                        photos.add(imageItem);
                    }
                }

                // Runs once per response, after every parsed photo has been appended.
                setupViewPager();
            } catch (JSONException e) {
                e.printStackTrace();
                // The photos read before the bad entry still fill the slider.
                setupViewPager();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Same result as the offline branch in initViews: a single background slide.
            ImageItem checkItem = new ImageItem();
            checkItem.setId(R.drawable.background);
            photos.add(checkItem);
            setupViewPager();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }
    }

    /**
     * Pages are stretched full-size images. The background slide shows a drawable resource and is
     * not clickable. Remote slides load their url_m image and open a store page for the package id
     * held in their path.
     */
    class PhotoPagerAdapter extends PagerAdapter {

        Context context;
        LayoutInflater inflater;

        public PhotoPagerAdapter(Context context) {
            this.context = context;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Reads the outer photos field live, so the count follows whatever list the activity
            // holds now.
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated view itself as the page key, so identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = inflater.inflate(R.layout.pager_item, container, false);

            ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
            // FIT_XY stretches each image to the page bounds without keeping its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            // Items without a drawable resource (-1) are loaded from their URL
            if (photos.get(position).getId() == -1)
                Glide.with(MainActivity.this).load(photos.get(position).getExtra()).into(imageView);
            else
                imageView.setImageResource(photos.get(position).getId());

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is captured when the page is built, so the click reads whatever
                    // item sits at that index in the current list.
                    if (photos.get(position).getId() == -1) {
                        String packageName = photos.get(position).getPath();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                        }
                    }
                }
            });
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast assumes the root of pager_item is a LinearLayout; another root type would
            // throw a ClassCastException here.
            container.removeView((LinearLayout) object);
        }
    }

    public void loadBackgrounds() {
        try {
            // Same decode pattern as loadGifFrames: the array is sized from the asset listing and
            // any failure leaves the remaining slots null.
            String[] assets = getAssets().list("background");
            BackgroundCache.backgrounds = new Drawable[assets.length];
            for (int i = 0; i < assets.length; i++) {
                InputStream stream = getAssets().open("background/" + assets[i]);
                Drawable background = Drawable.createFromStream(stream, null);
                stream.close();
                BackgroundCache.backgrounds[i] = background;
            }
        } catch (Exception | OutOfMemoryError e) {
        }
    }

    @Override
    protected void onDestroy() {
        // The gif chain reposts itself until it is stopped.
        if (gifAnimator != null)
            gifAnimator.stop();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The handler is created on the main thread, so the delayed setup runs there too.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When permission is missing, hasStoragePermission starts the request, and
                // initViews and setClickListeners run later from onRequestPermissionsResult.
                if (hasStoragePermission()) {
                    initViews();
                    setClickListeners();
                }
            }
        }, 500);
    }

}
