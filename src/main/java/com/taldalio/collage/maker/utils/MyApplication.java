/*
 * Starts app-wide services at process launch: crash reporting, the first interstitial ad request,
 * the photo-loading service when storage permission is already granted, and push notification
 * setup. It also exposes static fields for shared images, banner state and a splash bitmap.
 */
package com.taldalio.collage.maker.utils;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;

import com.crashlytics.android.Crashlytics;
import com.onesignal.OneSignal;
import com.taldalio.collage.maker.service.LoadDataService;

import java.util.ArrayList;

import io.fabric.sdk.android.Fabric;

public class MyApplication extends Application {

    public static ArrayList<Photo> images = new ArrayList<>();
    public static boolean bannerLoaded;
    public static Bitmap splashBitmap;

    public boolean serviceStarted = false;

    public boolean hasStoragePermission() {
        // Before Android M, permissions are granted at install, so the runtime check only runs on
        // M and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return android.support.v4.content.ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        // Requested here so that ExitDialog's later getAd call finds an ad object.
        InterstitialAdManager.getInstance().loadAd(this);

        // Any exception from starting the service is swallowed and launch continues.
        try {
            if (!serviceStarted) {
                // Without permission at launch, the service is not started here.
                if (hasStoragePermission()) {
                    startService(new Intent(this, LoadDataService.class));
                    serviceStarted = true;
                }
            }
        } catch (Exception e) {
        }

        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.None).init();
        // The second init chain registers NotificationHandler for opened notifications.
        OneSignal.startInit(this).setNotificationOpenedHandler(new NotificationHandler()).init();
    }
}
