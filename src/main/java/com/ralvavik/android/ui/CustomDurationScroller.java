/*
 * Scroller whose every scroll runs for the duration field, 250 ms unless set in the constructor or
 * later, whatever duration the caller passes.
 */
package com.ralvavik.android.ui;

import android.content.Context;
import android.widget.Scroller;

public class CustomDurationScroller extends Scroller {

    /**
     * Read at each startScroll, so a change affects only scrolls started afterwards.
     */
    public int duration = 250;

    public CustomDurationScroller(Context context) {
        super(context);
    }

    public CustomDurationScroller(Context context, int duration) {
        super(context);
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
