package com.brandio.ads;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.brandio.ads.exceptions.DioSdkException;
import com.tapatalk.base.network.action.OkTkAjaxAction;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ad.AdConfig;
import ad.video.AdItem;
import ad.video.EndCardVideoAd;
import ad.video.OutStreamVideoAd;
import ad.video.RewardedVideoAd;
import ad.video.base.AdBase;

/**
 * Stand-in for the display.io SDK's controller (the SDK is not served): the state that the app's
 * inlined initialisation sets, the SDK log, and the placements, whose ads it fetches from the ad
 * server (http://ads.forumhub.example/ads/placement, through the app's HTTP client).
 */
public class Controller {

    /** Receives the requested ad, loaded, or null when there is none. */
    public interface AdReceiver {
        void onAd(AdBase ad);
    }

    private static Controller instance;

    /** Initialised. */
    public boolean m;
    /** Initialisation under way. */
    public boolean o;
    /** Give secondary processes their own WebView data directory. */
    public boolean a_4;
    /** Ask for the location permission when it is missing. */
    public boolean k = true;
    /** A permission request is under way. */
    public boolean r;
    /** The app id. */
    public String l;
    public Context h;
    public d.h.a.d0.e g;
    public d.h.a.m_2 b;
    public d.h.a.a0.b d_4;
    public d.h.a.c0.d_2 c;
    /** Placements waiting for the end of initialisation. */
    public final List<String> i = new ArrayList<>();
    /** The placements ads were received for, and their last ad. */
    public final Map<String, AdConfig> placements = new HashMap<>();
    public final Map<String, AdBase> ads = new HashMap<>();

    public static Controller b() {
        if (instance == null) {
            instance = new Controller();
        }
        return instance;
    }

    /** Writes a line to the SDK log at the given android.util.Log priority. */
    public void a(String message, int priority, String tag) {
        Log.println(priority, tag, message);
    }

    /** Ends initialisation. */
    public void a() {
        o = false;
        m = true;
        a("SDK initialized", Log.DEBUG, "com.brandio.ctrl");
    }

    /** The placement of the id. */
    public AdConfig b(String placementId) throws DioSdkException {
        AdConfig placement = placements.get(placementId);
        if (placement == null) {
            throw new DioSdkException("No placement " + placementId);
        }
        return placement;
    }

    /**
     * Fetches an ad for the placement, builds the unit by its type (interstitial, rewardedVideo,
     * outstream), loads its media and hands it to the receiver on the main thread.
     */
    public void requestAd(final String placementId, final AdReceiver receiver) {
        new OkTkAjaxAction(h).request("http://ads.forumhub.example/ads/placement?id=" + Uri.encode(placementId), json -> {
            final AdBase ad = json instanceof JSONObject ? build(placementId, (JSONObject) json) : null;
            if (ad == null) {
                receiver.onAd(null);
                return;
            }
            placements.put(placementId, new AdConfig());
            ads.put(placementId, ad);
            ad.listeners.add(new AdItem.Listener() {
                @Override
                public void onLoadFailed() {
                    receiver.onAd(null);
                }

                @Override
                public void onLoaded() {
                    receiver.onAd(ad);
                }
            });
            ad.loadMedia();
        });
    }

    private static AdBase build(String placementId, JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        JSONObject settings = json.optJSONObject("settings");
        if (data == null) {
            return null;
        }
        settings = settings == null ? new JSONObject() : settings;
        switch (json.optString("type")) {
            case "interstitial":
                return new EndCardVideoAd(placementId, data, settings);
            case "rewardedVideo":
                return new RewardedVideoAd(placementId, data, settings);
            case "outstream":
                return new OutStreamVideoAd(placementId, data, settings);
            default:
                return null;
        }
    }
}
