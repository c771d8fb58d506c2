/*
 * Builds a horizontal LinearLayout of round dot views, one white dot for the current page and
 * half-transparent white for the rest. createView must run first, since the other methods work on
 * the layout it makes. setPageCount rebuilds the dots and then recolours them through
 * setCurrentPage.
 */
package com.taldalio.collage.maker.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A row of dots, one per page, with the current page's dot marked.
 */
public class PageIndicator {

    private static final int DOT_COLOR = Color.parseColor("#80FFFFFF");
    private static final int CURRENT_DOT_COLOR = Color.WHITE;

    private LinearLayout dots;
    private int currentPage;

    public View createView(Context context) {
        dots = new LinearLayout(context);
        dots.setOrientation(LinearLayout.HORIZONTAL);
        dots.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return dots;
    }

    public void setPageCount(int count) {
        dots.removeAllViews();
        // Dots are 8 dp square with a margin of half that on each side, so neighbours sit one dot
        // width apart; at density 2 that is 16 px dots 16 px apart.
        int size = (int) (8 * dots.getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(dots.getContext());
            // Each dot gets its own drawable, so setColor changes only that dot.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, size / 2, size / 2, size / 2);
            dots.addView(dot, params);
        }
        // Keeps the marked page within the new count: page 4 with 3 dots becomes 2, and with no
        // dots it becomes 0.
        setCurrentPage(Math.min(currentPage, Math.max(count - 1, 0)));
    }

    public void setCurrentPage(int page) {
        currentPage = page;
        // A page outside 0 to count-1 leaves every dot unmarked.
        for (int i = 0; i < dots.getChildCount(); i++) {
            ((GradientDrawable) dots.getChildAt(i).getBackground()).setColor(i == page ? CURRENT_DOT_COLOR : DOT_COLOR);
        }
    }
}
