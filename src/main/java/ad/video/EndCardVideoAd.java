/*
 * Plays a full-screen video ad inside the hosting DioActivity and, once the player's completion
 * callback fires, either closes the activity or shows an optional end card in the same activity.
 * The constructor decides whether an end card exists. show() first checks connectivity, then binds
 * and builds the player, installs its view as the activity content and registers callbacks on the
 * player. The end card's media is requested late, from a progress listener, and a load failure
 * clears the end card so completion falls back to finishing the activity. resumePlayback() depends
 * on show() having set contextRef.
 */
package ad.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;

import com.brandio.ads.Controller;
import com.brandio.ads.DioActivity;
import com.brandio.ads.ads.components.VideoPlayer;
import com.brandio.ads.exceptions.DioSdkInternalException;

import ad.AdActivity;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import ad.video.base.AdBase;
import ad.video.components.EndCardView;

public class EndCardVideoAd extends AdBase {
    /**
     * Null when the ad data has no usable end card or its URL is empty; later callbacks branch on
     * this.
     */
    public EndCardView endCard;

    public EndCardVideoAd(String adUnitId, JSONObject data, JSONObject settings) {
        super(adUnitId, data, settings);

        // optString returns "" for a missing key, so the empty check covers absence, and the
        // "null" comparison rejects a JSON null that was stringified.
        if (data.optString("endCard") != null &&
                !data.optString("endCard").isEmpty() &&
                !data.optString("endCard").equals("null")) {
            try {
                // Built from a copy of the whole ad data, reparsed from its string form, not from
                // a sub-object.
                endCard = new EndCardView(adUnitId, new JSONObject(data.toString()), settings);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // An end card without a URL is discarded, so only a card with a target survives
            // construction.
            if (endCard.url == null || endCard.url.isEmpty()) {
                endCard = null;
            }
        }
    }


    @Override
    public void pausePlayback() {
        // Calls e on the player only when a player exists.
        if (videoPlayer != null) videoPlayer.e();
    }

    @Override
    public void setPlayerOptions() {
        videoPlayer.options.put("defaultMute", adData.optBoolean("defaultMute", false));
        videoPlayer.options.put("soundControl", Boolean.TRUE);
        videoPlayer.options.put("showTimer", Boolean.TRUE);
        videoPlayer.options.put("continuous", Boolean.TRUE);
    }

    @Override
    public void show(Context context) {
        // The network counts as unavailable unless the controller's m flag is set and the active
        // network reports connected; with no network the ad closes through the callback without
        // showing.
        Controller controller = Controller.b();
        boolean networkAvailable = false;
        if (controller.m) {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) controller.h
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            networkAvailable = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }
        if (!networkAvailable) {
            callback.close();
            return;
        }

        contextRef = new WeakReference<>(context);
        // The context must be a DioActivity; any other context throws ClassCastException here.
        dioActivity = (DioActivity) context;
        // The end card receives this ad's current unit id and settings before it can be shown.
        if (endCard != null) {
            endCard.adUnitId = adUnitId;
            endCard.settings = settings;
        }
        try {
            bindAd();
            createView();
            dioActivity.f = false;
            // Runs when the player signals the end of the video: report the ad as shown, then pick
            // how to leave the activity.
            videoPlayer.r.add(new VideoPlayer.b() {
                @Override
                public void a() {
                if (listener != null)
                listener.onAdShown(EndCardVideoAd.this);
                Runnable finishRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (dioActivity != null)
                            dioActivity.finish();
                    }
                };

                // With no end card the activity closes after 1500 ms instead of at once.
                if (endCard ==null) {
                    new Handler().postDelayed(finishRunnable, 1500);
                    return;
                }

                Activity activity = dioActivity;

                // A disabled end card closes the activity immediately, with no delay.
                if (!endCard.enabled) {
                    activity.finish();
                    return;
                }
                endCard.contextRef = new WeakReference<>(activity);
                // prepare and show must run in this order, and the end card's dioActivity is read
                // only after show.
                endCard.prepare(activity);
                try {
                    endCard.show(activity);
                    endCard.dioActivity.getWindow().setBackgroundDrawable(
                            new ColorDrawable(android.graphics.Color.TRANSPARENT));

                    Activity endCardActivity = endCard.dioActivity;
                    int currentOrientation = endCardActivity.getResources().getConfiguration().orientation;

                    // Locks the end card to the orientation family in use now, so it keeps
                    // portrait or landscape while still allowing the user's flip within it.
                    if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        endCardActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
                    } else {
                        endCardActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                    }

                } catch (DioSdkInternalException e) {
                    e.printStackTrace();
                    // If the end card fails to show, the activity closes rather than staying on a
                    // blank window.
                    activity.finish();
                }
                }
            });


            videoPlayer.s.add(new VideoPlayer.d_2() {
                @Override
                public void a() {
                    if (dioActivity != null) {
                        // Clearing the end card first means nothing can show it after this
                        // callback has finished the activity.
                        endCard = null;
                        dioActivity.finish();
                    }
                }
            });

            View coverLayout = videoPlayer.f_4;

            coverLayout.setBackgroundColor(Color.BLACK);
            dioActivity.setContentView(coverLayout);
            videoPlayer.x = 5;
            videoPlayer.v.add(new VideoPlayer.f_2() {
            });
            // Playback starts from this callback, and the end-card listeners are attached only if
            // an end card exists at that moment.
            videoPlayer.w_2.add(new VideoPlayer.e() {

                @Override
                public void a() {
                    startPlayback();
                    if (endCard != null) {
                        endCard.listeners.add(new AdItem.Listener() {
                            @Override
                            public void onLoadFailed() {
                                // A failed end-card load nulls the field, so the completion
                                // callback falls back to the 1500 ms finish.
                                endCard = null;
                                Log.e("END_CARD","Error loading EndCard");
                            }

                            @Override
                            public void onLoaded() {
                            }
                        });

                        final VideoPlayer.g_2 progressTracker = videoPlayer.y;
                        progressTracker.a.add(new VideoPlayer.h_2() {
                            @Override
                            public void a() {
                            }

                            @Override
                            public void a(int progressPercent) {
                                // Fires only when the player's A value minus the reported progress
                                // is exactly 3, for example A of 30 and progress 27. The listener
                                // then removes itself, so this path calls loadMedia at most once.
                                if (((int) videoPlayer.A - progressPercent) == 3) {
                                    endCard.loadMedia();
                                    progressTracker.a.remove(this);
                                }
                            }
                        });
                    }
                }
            });
            dioActivity.j = new AdActivity.ActivityListener() {
            };
            // Marked shown only after every callback is registered; an exception before this point
            // closes the ad through the callback instead.
            markShown();
        } catch (DioSdkInternalException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.close();
            }
        }
    }

    @Override
    public void resumePlayback() {
        // Playback resumes through f only while the screen is interactive; contextRef must already
        // be set by show().
        PowerManager pm = (PowerManager) this.contextRef.get().getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isInteractive();

        if (videoPlayer != null && isScreenOn) videoPlayer.f();
    }

}
