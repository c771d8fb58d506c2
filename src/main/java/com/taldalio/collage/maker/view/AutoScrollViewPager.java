/*
 * Scrolls a ViewPager one page forward on a timer. A Runnable on the view's Handler scrolls once
 * and posts itself again, so one chain runs until stopAutoScroll removes it. startAutoScroll sets
 * the autoScroll flag that dispatchTouchEvent reads. With stopScrollWhenTouch on, a finger down
 * stops the chain and lifting that finger starts it again.
 */
package com.taldalio.collage.maker.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that moves to the next page every interval milliseconds once startAutoScroll has run.
 */
public class AutoScrollViewPager extends ViewPager {

    private long interval = 1500;
    private boolean cycle;
    private boolean stopScrollWhenTouch;
    private boolean autoScroll;
    private boolean stoppedByTouch;
    private final Handler handler = new Handler();

    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            // interval is read at each repost, so setInterval takes effect from the next step.
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing any pending run first keeps a second call from starting a second chain that
        // would scroll twice per interval.
        handler.removeCallbacks(scrollRunnable);
        handler.postDelayed(scrollRunnable, interval);
    }

    private void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollRunnable);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * With cycle set, the page after the last one is the first; otherwise scrolling stops there.
     */
    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        // Example with three pages: from page 2, next is 3, which is not below the count. With
        // cycle set the view goes to page 0; otherwise it stays while the runnable keeps being
        // posted.
        int next = getCurrentItem() + 1;
        if (next < adapter.getCount()) {
            setCurrentItem(next, true);
        } else if (cycle) {
            setCurrentItem(0, true);
        }
    }

    /**
     * A finger down holds the pages still; lifting it lets the scrolling go on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stopScrollWhenTouch) {
            int action = ev.getActionMasked();
            // stoppedByTouch marks only touches that halted running auto scroll, so lifting a
            // finger never starts scrolling that was not running.
            if (action == MotionEvent.ACTION_DOWN && autoScroll) {
                stoppedByTouch = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && stoppedByTouch) {
                stoppedByTouch = false;
                startAutoScroll();
            }
        }
        // The event still reaches the ViewPager, so paging by hand keeps working.
        return super.dispatchTouchEvent(ev);
    }
}
