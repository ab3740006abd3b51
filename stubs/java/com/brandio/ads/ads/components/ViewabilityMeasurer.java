package com.brandio.ads.ads.components;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the display.io SDK's viewability measurer: every 200 ms it measures the share of a
 * view that is on screen and reports it to its listeners when it first measures and whenever the
 * share crosses the threshold given.
 */
public class ViewabilityMeasurer {

    /** The edge at which the view is cut off. */
    public enum POSISTION {
        TOP, BOTTOM
    }

    public interface a {
        void a(int percent, POSISTION position);
    }

    /** Stopped: no more measuring. */
    public boolean b;
    public final List<a> c = new ArrayList<>();
    /** The last share on screen, in percent. */
    public int d = -1;

    private final int threshold;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ViewabilityMeasurer(int threshold) {
        this.threshold = threshold;
    }

    /** Starts measuring the view. */
    public void a(final View view) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (b) {
                    return;
                }
                Rect rect = new Rect();
                int[] location = new int[2];
                view.getLocationInWindow(location);
                int area = view.getWidth() * view.getHeight();
                int percent = area > 0 && view.isShown() && view.getGlobalVisibleRect(rect)
                        ? (int) (100L * rect.width() * rect.height() / area) : 0;
                boolean crossed = d < 0 || (percent > threshold) != (d > threshold);
                d = percent;
                if (crossed) {
                    POSISTION position = rect.top > location[1] ? POSISTION.TOP : POSISTION.BOTTOM;
                    for (a listener : new ArrayList<>(c)) {
                        listener.a(percent, position);
                    }
                }
                handler.postDelayed(this, 200);
            }
        });
    }
}
