/*
 * Shows a rate-the-app dialog unless the user already chose to rate. Later just closes it. Rate
 * stores a flag, opens the app's store page and closes the dialog. Back also closes it. A new
 * dialog is built on every call to show.
 */
package com.taldalio.collage.maker.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.taldalio.collage.maker.R;

public class RateDialog {
    Activity activity;

    Dialog dialog;

    public RateDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {

        // Once the rated flag is set, show returns before building anything.
        if (Preferences.getFlag(activity, PrefKeys.rateGivenKey)) {
            return;
        }

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ratemedialogue_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);

        Button btn_later = (Button) dialog.findViewById(R.id.btn_later);
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismiss is skipped while the activity is finishing.
                if (!activity.isFinishing()) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        });

        Button rateBtn = (Button) dialog.findViewById(R.id.btn_rate);
        rateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored before the store page opens, so the dialog stays suppressed
                // even if opening the page fails.
                Preferences.setFlag(activity, PrefKeys.rateGivenKey, true);
                // The store page address is built from this app's package name.
                String address = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK opens the store page in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(address));
                activity.startActivity(intent);

                if (!activity.isFinishing()) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        });

        dialog.show();

        // The listener returns true for every key, so the dialog consumes all key presses; only
        // back closes it.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                                         KeyEvent event) {
                                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                                            dialog.dismiss();
                                        }
                                        return true;
                                    }
                                }
        );
        dialog.show();
    }
}
