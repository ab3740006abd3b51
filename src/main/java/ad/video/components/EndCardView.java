package ad.video.components;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brandio.ads.DioActivity;
import com.brandio.ads.exceptions.DioSdkInternalException;

import org.json.JSONObject;

import java.util.ArrayList;

import ad.video.AdItem;
import ad.video.base.AdBase;
import ad.video.media.MediaFileLoader;

/**
 * The page a video ad shows when its video ends, from the ad data's endCard object (url, enabled).
 * It is fetched ahead into the cache; links on it open as the ad's click-through.
 */
public class EndCardView extends AdBase {
    public String url;
    public boolean enabled;

    private MediaFileLoader loader;
    private WebView webView;

    public EndCardView(String adUnitId, JSONObject data, JSONObject settings) {
        super(adUnitId, data, settings);
        JSONObject endCard = data.optJSONObject("endCard");
        if (endCard != null) {
            url = endCard.optString("url");
            enabled = endCard.optBoolean("enabled", true);
        }
    }

    @Override
    public void loadMedia() {
        loader = new MediaFileLoader(url);
        loader.loadListener = new MediaFileLoader.MediaLoadListener() {
            @Override
            public void onLoadFailed() {
                for (AdItem.Listener listener : new ArrayList<>(listeners)) {
                    listener.onLoadFailed();
                }
            }

            @Override
            public void onLoaded() {
                markLoaded();
                for (AdItem.Listener listener : new ArrayList<>(listeners)) {
                    listener.onLoaded();
                }
            }
        };
        loader.load();
    }

    /** Builds the end card's view for the activity that will show it. */
    public void prepare(Activity activity) {
        dioActivity = (DioActivity) activity;
        webView = new WebView(activity);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                handleClick(link);
                return true;
            }
        });
    }

    /** Shows the end card (the cached page, else the page itself) in the prepared activity; back then closes it. */
    @Override
    public void show(Context context) throws DioSdkInternalException {
        if (webView == null) {
            throw new DioSdkInternalException("The end card was not prepared");
        }
        boolean cached = loader != null && loader.file != null;
        webView.loadUrl(cached ? Uri.fromFile(loader.file).toString() : url);
        dioActivity.setContentView(webView);
        dioActivity.f = true;
        markShown();
    }
}
