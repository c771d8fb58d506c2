/*
 * Builds a confirm-exit dialog with a native ad slot, unless the user opted out earlier. The
 * constructor builds the dialog once, and showDialog displays it. Both check the same stored flag,
 * so when the flag is set no dialog is built and none is shown. Choosing yes finishes the
 * activity, then shows the shared interstitial ad if one is loaded.
 */
package com.taldalio.collage.maker.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.taldalio.collage.maker.R;

public class ExitDialog {

    Activity activity;
    Dialog dialog;

    public ExitDialog(Activity activity) {
        this.activity = activity;
        createDialog();
    }

    public void createDialog() {

        // When the opt-out flag is set, dialog stays null; showDialog relies on the same flag
        // check to avoid using it.
        if (Preferences.getFlag(activity, PrefKeys.backKey)) {
            return;
        }

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_return);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        // Clears the blur flag so the screen behind the dialog stays sharp.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;

        window.setAttributes(wlp);

        CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.checkBox);
        TextView txt_yes = (TextView) dialog.findViewById(R.id.txt_yes);
        TextView txt_no = (TextView) dialog.findViewById(R.id.txt_no);

        RelativeLayout ads_layout = (RelativeLayout) dialog.findViewById(R.id.ads_layout);

        // The ad loads asynchronously and fills ads_layout only when it arrives, possibly after
        // the dialog is already showing.
        NativeAdHelper.loadNativeAd(activity, ads_layout);

        txt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A ticked box stores the opt-out, so later exit dialogs are neither built nor
                // shown.
                if (checkBox.isChecked()) {
                    Preferences.setFlag(activity, PrefKeys.backKey, true);
                }

                // The dialog is closed and the activity finished first. getAd returns null unless
                // loadAd ran earlier in this process.
                dialog.dismiss();
                activity.finish();
                InterstitialAd interstitialAd = InterstitialAdManager.getInstance().getAd();
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });
        txt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No only closes the dialog; the activity keeps running.
                dialog.dismiss();
            }
        });
    }

    public void showDialog() {

        // If the flag was set after this dialog was built, showing is skipped anyway.
        if (Preferences.getFlag(activity, PrefKeys.backKey)) {
            return;
        }
        dialog.show();
    }
}
