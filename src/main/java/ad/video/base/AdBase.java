package ad.video.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.brandio.ads.Controller;
import com.brandio.ads.DioActivity;
import com.brandio.ads.ads.components.VideoPlayer;
import com.brandio.ads.exceptions.AdViewException;
import com.brandio.ads.exceptions.DioSdkInternalException;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import ad.video.AdItem;

/** An ad unit built from the ad server's JSON: its data, its player and its host's callbacks. */
public abstract class AdBase {

    /** Tells the ad's host to close it. */
    public interface Callback {
        void close();
    }

    /** Told when the ad has been shown to its end. */
    public interface AdListener {
        void onAdShown(AdBase ad);
    }

    private static final String TAG = "com.brandio.ads.ads";

    public String adUnitId;
    public JSONObject adData;
    public JSONObject settings;
    public JSONObject media;
    public String mediaUrl;
    public String clickUrl;
    public VideoPlayer videoPlayer;
    public WeakReference<Context> contextRef;
    public DioActivity dioActivity;
    public Callback callback;
    public AdListener listener;
    public final List<AdItem.Listener> listeners = new ArrayList<>();
    public boolean attached;
    public boolean started;

    public AdBase(String adUnitId, JSONObject data, JSONObject settings) {
        this.adUnitId = adUnitId;
        this.adData = data;
        this.settings = settings;
    }

    public abstract void show(Context context) throws DioSdkInternalException;

    /** Reads the media and the click-through from the ad data. */
    public void bindAd() throws DioSdkInternalException {
        media = adData.optJSONObject("media");
        clickUrl = adData.optString("clickUrl");
    }

    /** Builds the player for the media. */
    public void createView() throws DioSdkInternalException {
        if (media == null) {
            throw new DioSdkInternalException("The ad has no media");
        }
        videoPlayer = new VideoPlayer(contextRef.get());
        videoPlayer.a(media.optString("url"), media.optDouble("duration", 0));
        setPlayerOptions();
    }

    public void setPlayerOptions() {
    }

    /** Full-screen ads stream their media, so they are loaded at once. */
    public void loadMedia() {
        markLoaded();
        for (AdItem.Listener listener : new ArrayList<>(listeners)) {
            listener.onLoaded();
        }
    }

    public void markLoaded() {
        Controller.b().a("Ad loaded: " + adUnitId, Log.DEBUG, TAG);
    }

    public void markShown() {
        Controller.b().a("Ad shown: " + adUnitId, Log.DEBUG, TAG);
    }

    public void startPlayback() {
        started = true;
        videoPlayer.start();
    }

    public void pausePlayback() {
        if (videoPlayer != null) videoPlayer.e();
    }

    public void resumePlayback() {
        if (videoPlayer != null) videoPlayer.f();
    }

    public void startViewability() {
        Controller.b().a("Viewability measured: " + adUnitId, Log.DEBUG, TAG);
    }

    public View getView() throws AdViewException {
        throw new AdViewException();
    }

    /** Opens the click-through in a browser. */
    public void handleClick(String url) {
        Context context = contextRef != null && contextRef.get() != null ? contextRef.get() : Controller.b().h;
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
