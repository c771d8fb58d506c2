/*
 * Shows a full-screen native app-install ad taken from the static nativeAd field, which must be
 * set before this activity starts because onCreate reads it directly. The layout's views are
 * registered with the NativeAppInstallAdView and filled from the ad. A one-second timer then
 * counts down until the skip text becomes clickable. Back presses are ignored, so the skip text is
 * the way out.
 */
package com.taldalio.collage.maker.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.taldalio.collage.maker.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FullScreenNativeActivity extends AppCompatActivity {

    /**
     * Static handoff field: assigned by the code that launches this activity and read in onCreate.
     */
    public static NativeAppInstallAd nativeAd;

    int countdown = 3;

    TextView skipText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_screen_native_ad);

        NativeAppInstallAdView nativeAppInstallAdView = (NativeAppInstallAdView) findViewById(R.id.nativeAppInstallAdView);
        skipText = (TextView) findViewById(R.id.skipTextView);

        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ImageView bannerImageView = (ImageView) findViewById(R.id.bannerImageView);
        ImageView appIconImageView = (ImageView) findViewById(R.id.appIconImageView);
        TextView headerTextView = (TextView) findViewById(R.id.headerTextView);
        TextView bodyTextView = (TextView) findViewById(R.id.bodyTextView);
        Button installButton = (Button) findViewById(R.id.installBtn);

        nativeAppInstallAdView.setImageView(bannerImageView);
        nativeAppInstallAdView.setIconView(appIconImageView);
        nativeAppInstallAdView.setHeadlineView(headerTextView);
        nativeAppInstallAdView.setBodyView(bodyTextView);
        // The views are registered first so the getters below return them and setNativeAd can tie
        // them to the ad.
        nativeAppInstallAdView.setCallToActionView(installButton);

        ((TextView) nativeAppInstallAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) nativeAppInstallAdView.getBodyView()).setText(nativeAd.getBody());
        ((Button) nativeAppInstallAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        ((ImageView) nativeAppInstallAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());

        List<NativeAd.Image> images = nativeAd.getImages();
        // Only the first ad image is shown. With an empty list, the banner view keeps whatever the
        // layout gave it.
        if (images.size() > 0) {
            ((ImageView) nativeAppInstallAdView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        nativeAppInstallAdView.setNativeAd(nativeAd);

        startCountdown();
    }

    @Override
    public void onBackPressed() {

    }

    /**
     * The task runs at once and then every 1000 ms on the timer thread, with text changes posted
     * to the UI thread. Starting from 3, the first tick (at 0 ms) shows "Skip 2s" disabled and the
     * second shows "Skip 1s". The third tick, about 2 s in, reaches 0, enables the skip text and
     * cancels the timer.
     */
    private void startCountdown() {
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                countdown--;
                runOnUiThread(new Runnable() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void run() {
                        skipText.setText("Skip " + countdown + "s");
                        skipText.setEnabled(false);
                        if (countdown == 0) {
                            skipText.setText("Skip ads >>");
                            skipText.setEnabled(true);
                            timer.cancel();
                        }
                    }
                });
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }
}
