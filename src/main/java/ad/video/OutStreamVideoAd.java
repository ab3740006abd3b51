/*
 * Shows a video ad inline, inside a cover layout inflated from a resource, with the player view
 * inserted under its overlay. loadMedia binds the ad data, starts a MediaFileLoader on the media
 * URL and relays its outcome to every listener. show() builds the layout and colours and attaches
 * a viewability measurer whose callback starts the player, resumes it or calls e depending on how
 * much of the view is visible. setPlayerOptions registers a callback that slides the cover layout
 * up and out, then starts viewability tracking. getView hands the layout to the host and wires
 * both learn-more buttons to the click URL.
 */
package ad.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brandio.ads.Controller;
import com.brandio.ads.ads.components.VideoPlayer;
import com.brandio.ads.ads.components.ViewabilityMeasurer;
import com.brandio.ads.containers.OutStreamVideoCoverLayout;
import com.brandio.ads.exceptions.AdViewException;
import com.brandio.ads.exceptions.DioSdkException;
import com.brandio.ads.exceptions.DioSdkInternalException;
import com.syledor.tapatalkcrackbreey.activity.R;

import ad.AdConfig;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import ad.video.base.AdBase;
import ad.video.base.AdLifecycle;
import ad.video.media.MediaFileLoader;

public class OutStreamVideoAd extends AdBase implements AdLifecycle {

    public OutStreamVideoCoverLayout coverLayout;
    /**
     * Its callback, registered in show(), decides playback from the visible percentage.
     */
    public ViewabilityMeasurer viewabilityMeasurer = new ViewabilityMeasurer(50);


    public OutStreamVideoAd(String adUnitId, JSONObject data, JSONObject settings) {
        super(adUnitId, data, settings);
    }

    @Override
    public void startViewability() {
        super.startViewability();

        if (viewabilityMeasurer != null) {
            viewabilityMeasurer.b = true;
        }
    }

    @Override
    public void loadMedia() {
        try {
            // A bind failure is only logged; a missing media object is caught by the null check
            // that follows.
            bindAd();
        } catch (DioSdkInternalException e) {
            e.printStackTrace();
        }

        // Without media every listener gets onLoadFailed, and markLoaded is skipped.
        if (media == null) {
            for (AdItem.Listener listener : listeners) {
                listener.onLoadFailed();
            }
            return;
        }

        mediaUrl = media.optString("url");

        MediaFileLoader mediaFileLoader = new MediaFileLoader(mediaUrl);
        mediaFileLoader.loadListener = new MediaFileLoader.MediaLoadListener() {
            @Override
            public void onLoadFailed() {
                for (AdItem.Listener listener : listeners) {
                    listener.onLoadFailed();
                }
                Controller.b().a("Error loading media file", Log.DEBUG,"com.brandio.ads.ads" );
            }

            @Override
            public void onLoaded() {
                Controller.b().a("Media file loaded successfully", Log.DEBUG,"com.brandio.ads.ads" );
                for (AdItem.Listener listener : listeners) {
                    listener.onLoaded();
                }
            }
        };
        mediaFileLoader.load();
        // markLoaded runs after load() returns, whichever loader callback later fires.
        markLoaded();

    }

    @Override
    public void setPlayerOptions() {
        videoPlayer.options.put("defaultMute", adData.optBoolean("defaultMute", false));
        videoPlayer.options.put("soundControl", Boolean.TRUE);
        videoPlayer.options.put("showProgress", Boolean.TRUE);
        videoPlayer.options.put("showTimer", Boolean.FALSE);
        videoPlayer.options.put("continuous", Boolean.TRUE);
        videoPlayer.options.put("viewabilityChange", Boolean.TRUE);

        // When this callback fires, the cover layout moves up by its own height over 500 ms and is
        // then detached from its parent, which must be a ViewGroup.
        videoPlayer.r.add(new VideoPlayer.b() {
            @Override
            public void a() {
                if (listener != null)
                    listener.onAdShown(OutStreamVideoAd.this);

                Runnable removeRunnable = new Runnable() {
                    @Override
                    public void run() {
                        ((ViewGroup) coverLayout.getParent()).removeView(coverLayout);
                    }
                };

                coverLayout.animate().withEndAction(removeRunnable).
                        y(coverLayout.getY() - coverLayout.getHeight()).setDuration(500).start();

                // Viewability tracking begins only after the cover starts moving away.
                startViewability();
            }
        });
    }

    @Override
    public void show(Context context) throws DioSdkInternalException {
        contextRef = new WeakReference<>(context);
        createView();
        OutStreamVideoCoverLayout layout = (OutStreamVideoCoverLayout) LayoutInflater.from(Controller.b().h)
                .inflate(R.layout.ad_item_layout, null);
        layout.a = layout.findViewById(R.id.learn_more_btn);
        layout.b = layout.findViewById(R.id.learn_more_btn_collapsed);
        int startColor;
        int endColor;
        try {
            // The colours come from AdConfig's static fields either way; a DioSdkException from
            // the lookup is only logged.
            AdConfig placement = (AdConfig) Controller.b().b(adUnitId);
            if (placement == null) {
                throw new NullPointerException();
            }
            startColor = AdConfig.startColor;
            endColor = AdConfig.endColor;
        } catch (DioSdkException e) {
            e.printStackTrace();
            startColor = AdConfig.startColor;
            endColor = AdConfig.endColor;
        }
        ((TextView) layout.findViewById(R.id.advertisement_text)).setTextColor(Color.WHITE);
        ((TextView) layout.findViewById(R.id.sponsored_text)).setTextColor(Color.WHITE);
        ((TextView) layout.findViewById(R.id.learn_more_btn)).setTextColor(Color.WHITE);
        ((TextView) layout.findViewById(R.id.learn_more_btn_collapsed)).setTextColor(Color.WHITE);
        ColorDrawable startDrawable = new ColorDrawable(startColor);
        ColorDrawable endDrawable = new ColorDrawable(endColor);
        // Two layers, start colour then end colour; nothing here starts the transition.
        layout.setBackgroundDrawable(new TransitionDrawable(new Drawable[]{startDrawable, endDrawable}));
        coverLayout = layout;
        // Snap defaults to on: a missing "snap" key reads as 1.
        coverLayout.setSnap(adData.optInt("snap", 1) == 1);
        // Index 0 places the player beneath the overlay children already in the layout.
        coverLayout.addView(videoPlayer.f_4, 0);
        videoPlayer.h();
        attached = true;
        viewabilityMeasurer.c.add(new ViewabilityMeasurer.a() {
            @Override
            public void a(int percent, ViewabilityMeasurer.POSISTION position) {
                // Visible means strictly above 50 percent: at 51 the player gets c(true), playback
                // starts once if not started, and f runs only when d() is false and the measurer's
                // d exceeds 50. At exactly 50 the player gets c(false) and e runs if d() is true.
                boolean isVisible = (percent > 50);
                videoPlayer.c(isVisible);

                if (isVisible) {
                    if (!started) startPlayback();
                    if (!videoPlayer.d() && viewabilityMeasurer.d > 50) {
                        videoPlayer.f();
                    }
                } else {
                    if (videoPlayer.d()) {
                        videoPlayer.e();
                    }
                }
            }
        });
        viewabilityMeasurer.a(videoPlayer.f_4);
        markShown();
    }

    @Override
    public View getView() throws AdViewException {
        // A view is returned only when a player and a cover layout exist and the layout's c flag
        // is false; otherwise AdViewException is thrown.
        if (videoPlayer != null && coverLayout != null && !coverLayout.c) {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClick(clickUrl);
                }
            };

            coverLayout.a.setOnClickListener(clickListener);
            coverLayout.b.setOnClickListener(clickListener);

            return coverLayout;
        } else {
            throw new AdViewException();
        }
    }
}
