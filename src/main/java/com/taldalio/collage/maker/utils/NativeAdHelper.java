/*
 * Requests a native app-install ad. When it arrives, this inflates the native_ad layout and binds
 * the ad's headline, body, call to action, icon and first image to its views. The result is placed
 * in the caller's container. Loading is asynchronous: loadNativeAd returns right after sending the
 * request, and the container changes only if an ad loads. The inflated views are kept in static
 * fields and replaced on each loaded ad.
 */
package com.taldalio.collage.maker.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.taldalio.collage.maker.R;

import java.util.List;

/**
 * The annotation suppresses the lint warning about static fields holding views.
 */
@SuppressLint("StaticFieldLeak")
public class NativeAdHelper {

    private static Button adCallToAction;
    private static TextView adBody;
    private static TextView adHeadline;
    private static ImageView adIcon;
    private static ImageView adImage;
    private static NativeAppInstallAdView nativeAdView;
    private static RelativeLayout adCardView;

    public static void loadNativeAd(final Activity context, final ViewGroup adLayout) {

        try {

            // The ad unit id comes from a string resource.
            AdLoader.Builder builder = new AdLoader.Builder(context, context.getResources().getString(R.string.advanced_nativead));

            // Only the app-install format is requested, so other native formats are not delivered
            // to this builder.
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {

                    LayoutInflater inflater = LayoutInflater.from(context);

                    // Inflated with no parent, so nothing appears on screen until it is added to
                    // adLayout below.
                    View view = inflater.inflate(R.layout.native_ad, null);


                    adCardView = (RelativeLayout) view.findViewById(R.id.adCardView);

                    // Bind the ad's asset views.
                    nativeAdView = (NativeAppInstallAdView) view.findViewById(R.id.nativeAppInstallAdView);
                    adImage = (ImageView) view.findViewById(R.id.appinstall_image);
                    adIcon = (ImageView) view.findViewById(R.id.appinstall_app_icon);
                    adHeadline = (TextView) view.findViewById(R.id.appinstall_headline);
                    adBody = (TextView) view.findViewById(R.id.appinstall_body);
                    adCallToAction = (Button) view.findViewById(R.id.appinstall_call_to_action);
                    // Registering each asset view tells the ad view which child plays which role.
                    nativeAdView.setImageView(adImage);
                    nativeAdView.setIconView(adIcon);
                    nativeAdView.setHeadlineView(adHeadline);
                    nativeAdView.setBodyView(adBody);
                    nativeAdView.setCallToActionView(adCallToAction);


                    // Add the ad headline, body, and app icon.
                    ((TextView) nativeAdView.getHeadlineView()).setText(appInstallAd.getHeadline());
                    ((TextView) nativeAdView.getBodyView()).setText(appInstallAd.getBody());
                    ((Button) nativeAdView.getCallToActionView()).setText(appInstallAd.getCallToAction());
                    ((ImageView) nativeAdView.getIconView()).setImageDrawable(appInstallAd.getIcon().getDrawable());

                    List<NativeAd.Image> images = appInstallAd.getImages();
                    // Only the first image is shown; with none, the image view keeps whatever the
                    // layout gives it.
                    if (images.size() > 0) {
                        ((ImageView) nativeAdView.getImageView()).setImageDrawable(images.get(0).getDrawable());
                    }

                    // Assign native ad object to the native view.
                    nativeAdView.setNativeAd(appInstallAd);
                    // Both containers are emptied first, so a later load replaces the ad instead
                    // of stacking another one.
                    adCardView.removeAllViews();
                    adCardView.addView(nativeAdView);
                    adLayout.removeAllViews();
                    adLayout.addView(adCardView);
                }
            });

            // Both callbacks are empty, so a failed load leaves adLayout unchanged.
            AdListener adLoadListener = new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdLoaded() {
                }
            };


            // The try covers only building and sending the request; the loaded callback runs
            // later, outside it.
            builder.withAdListener(adLoadListener).build().loadAd(new AdRequest.Builder().build());

        } catch (Exception ex) {
        }
    }
}
