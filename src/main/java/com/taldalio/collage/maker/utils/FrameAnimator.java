/*
 * Plays the drawables in the static frames array on an ImageView, one frame per delay
 * milliseconds, by reposting a Runnable on a Handler. start begins a self-rescheduling chain. stop
 * clears running, so the chain ends on its next tick and notifies the listener. The running and
 * scheduled flags together keep at most one chain alive per animator. frames must be filled before
 * start is called.
 */
package com.taldalio.collage.maker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

public class FrameAnimator {

    private int frameIndex, delay;
    private boolean running, scheduled;
    private Handler handler;
    /**
     * Static, so every animator shares one frame array.
     */
    public static Drawable[] frames;
    private BitmapFactory.Options decodeOptions;
    private Bitmap bitmap;
    private SoftReference<ImageView> imageView;
    private Context context;
    private boolean loop = false;
    private FrameListener listener;

    private String format = "gif";

    public FrameAnimator(Context context, ImageView imageView, int frameDelayMillis) {
        this.context = context;
        bitmap = null;
        this.frameIndex = 0;
        this.running = false;
        this.scheduled = false;
        this.delay = frameDelayMillis;
        // The soft reference lets the view be reclaimed; once it is, the next tick ends the chain.
        this.imageView = new SoftReference<>(imageView);
        // The Handler binds to the constructing thread's Looper, so the animator must be built on
        // a thread that has one. That is normally the main thread, because the ticks touch the
        // view.
        handler = new Handler();
        decodeOptions = createDecodeOptions();
        decodeOptions.inBitmap = bitmap;
    }

    private BitmapFactory.Options createDecodeOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inMutable = true;
        // With inJustDecodeBounds set, a decode using these options returns only the image size,
        // not pixels.
        options.inJustDecodeBounds = true;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return options;
    }


    // When loop is set, playback stops on the last frame instead of wrapping to the first.
    private Drawable nextFrame() {
        frameIndex++;
        // Example with 5 frames: from index 4 the index becomes 5 and wraps to 0. With loop set it
        // stays at 4 and running becomes false, so the following tick ends the chain.
        if (frameIndex >= frames.length) {
            if (loop) {
                running = false;
                frameIndex = frames.length - 1;
            } else {
                frameIndex = 0;
            }
        }
        return frames[frameIndex];
    }

    public synchronized void start() {
        running = true;
        // If a chain is already posted, start only sets running, so stop followed by start before
        // the next tick keeps the same chain going.
        if (scheduled) return;
        scheduled = true;
        Runnable frameRunnable = new Runnable() {
            @Override
            public void run() {
                ImageView iv = imageView.get();
                // Ending the chain clears scheduled, so a later start posts a new one.
                if (!running || iv == null) {
                    scheduled = false;
                    if (listener != null) {
                        listener.onFrameCycleEnd();
                    }
                    return;
                }
                scheduled = true;
                // The next tick is posted before the visibility check, so the chain keeps running
                // while the view is hidden, but the frame index does not advance.
                handler.postDelayed(this, delay);
                if (!iv.isShown()) {
                    return;
                }
                Drawable frame = nextFrame();
                // A non-null bitmap takes precedence over the current frame drawable.
                if (bitmap != null) {
                    iv.setImageBitmap(bitmap);
                } else {
                    iv.setImageDrawable(frame);
                }
            }
        };
        handler.post(frameRunnable);
    }

    /**
     * Ends the frame chain on its next tick.
     */
    public synchronized void stop() {
        running = false;
    }

    public interface FrameListener {
        public void onFrameCycleEnd();
    }
}
