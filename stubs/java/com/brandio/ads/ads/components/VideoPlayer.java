package com.brandio.ads.ads.components;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the display.io SDK's video player. It plays nothing: once its view is on a window it
 * reports ready; started, it counts the seconds of the media's duration as progress and then
 * reports completion. After {@link #x} seconds it offers a skip button.
 */
public class VideoPlayer {

    /** Completion listener. */
    public interface b {
        void a();
    }

    /** Listener of a skipped (or failed) playback. */
    public interface d_2 {
        void a();
    }

    /** Ready listener. */
    public interface e {
        void a();
    }

    /** Listener of player events the stand-in does not have. */
    public interface f_2 {
    }

    /** Progress tracker. */
    public static class g_2 {
        public final List<h_2> a = new ArrayList<>();
    }

    /** Progress listener: playback started, then each second played. */
    public interface h_2 {
        void a();

        void a(int seconds);
    }

    public final Map<String, Boolean> options = new HashMap<>();
    public final List<b> r = new ArrayList<>();
    public final List<d_2> s = new ArrayList<>();
    public final List<f_2> v = new ArrayList<>();
    public final List<e> w_2 = new ArrayList<>();
    public final g_2 y = new g_2();
    /** The player's view. */
    public final View f_4;
    /** Seconds after which the skip button shows; 0 for none. */
    public int x;
    /** The media's duration in seconds. */
    public double A;
    /** Whether the view is more than half on screen. */
    public boolean visible;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView skip;
    private String url;
    private boolean ready, started, playing, done;
    private int seconds;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            seconds++;
            for (h_2 listener : new ArrayList<>(y.a)) {
                listener.a(seconds);
            }
            if (x > 0 && seconds >= x) {
                skip.setVisibility(View.VISIBLE);
            }
            if (seconds >= (int) A) {
                playing = false;
                done = true;
                for (b listener : new ArrayList<>(r)) {
                    listener.a();
                }
            } else if (playing) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public VideoPlayer(Context context) {
        FrameLayout view = new FrameLayout(context);
        // A 16:9 frame of a phone's width where its layout leaves the height open (a list row).
        view.setMinimumHeight((int) (180 * context.getResources().getDisplayMetrics().density));
        skip = new TextView(context);
        skip.setText("Skip");
        skip.setTextColor(Color.WHITE);
        skip.setVisibility(View.GONE);
        skip.setOnClickListener(clicked -> {
            e();
            done = true;
            for (d_2 listener : new ArrayList<>(s)) {
                listener.a();
            }
        });
        view.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View attached) {
                if (!ready && url != null) {
                    ready = true;
                    for (e listener : new ArrayList<>(w_2)) {
                        listener.a();
                    }
                }
            }

            @Override
            public void onViewDetachedFromWindow(View detached) {
            }
        });
        f_4 = view;
    }

    /** Sets the media to play and its duration in seconds. */
    public void a(String url, double duration) {
        this.url = url;
        A = duration;
    }

    /** Starts playback. */
    public void start() {
        if (!started) {
            started = true;
            for (h_2 listener : new ArrayList<>(y.a)) {
                listener.a();
            }
            f();
        }
    }

    /** Resumes playback. */
    public void f() {
        if (started && !playing && !done) {
            playing = true;
            handler.postDelayed(tick, 1000);
        }
    }

    /** Pauses playback. */
    public void e() {
        playing = false;
        handler.removeCallbacks(tick);
    }

    /** Whether it is playing. */
    public boolean d() {
        return playing;
    }

    /** Tells the player whether its view is more than half on screen. */
    public void c(boolean visible) {
        this.visible = visible;
    }

    /** Makes the view fill the layout it was added to. */
    public void h() {
        ViewGroup.LayoutParams params = f_4.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        f_4.setLayoutParams(params);
    }
}
