package com.brandio.ads.containers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Stand-in for the display.io SDK's in-feed video layout: the player with its labels. */
public class OutStreamVideoCoverLayout extends FrameLayout {

    /** The "learn more" label. */
    public TextView a;
    /** The "learn more" label of the collapsed layout. */
    public TextView b;
    /** Closed: the host dropped the ad. */
    public boolean c;
    /** The list should snap to the ad when it scrolls into view. */
    public boolean snap;

    public OutStreamVideoCoverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSnap(boolean snap) {
        this.snap = snap;
    }
}
