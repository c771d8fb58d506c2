// Stand-in for the ad SDK's banner view: shows a plain "Ad" placeholder, no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Banner view showing a placeholder text. A load posts to the main thread and then calls the
 * listener's onAdLoaded(); the listener is read when that task runs, so it may be set after
 * loadAd.
 */
public class AdView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;

    public AdView(Context context) {
        super(context);
        addPlaceholder(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addPlaceholder(context);
    }

    private void addPlaceholder(Context context) {
        TextView text = new TextView(context);
        text.setText("Ad");
        text.setGravity(Gravity.CENTER);
        // About the height of a standard 50dp banner.
        text.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        text.setTextColor(Color.DKGRAY);
        text.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Starts loading: a posted task calls the current listener's onAdLoaded().
     */
    public void loadAd(AdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdListener current = listener;
                if (current != null) {
                    current.onAdLoaded();
                }
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }
}
