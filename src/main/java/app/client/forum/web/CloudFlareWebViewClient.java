/*
 * Drives the host activity's WebView: links open inside it, and the activity's loading view is
 * shown at each page start. At page finish the loading view is hidden and the action bar title is
 * set.
 */
package app.client.forum.web;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syledor.tapatalkpro.net.CloudFlareWebActivity;

/** Keeps the forum's pages in the WebView, the loading view up while one loads, then the page's title. */
public class CloudFlareWebViewClient extends WebViewClient {
    public final CloudFlareWebActivity activity;

    public CloudFlareWebViewClient(CloudFlareWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load every link itself instead of handing it to another
        // app.
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.loadingView.setVisibility(View.GONE);
        // A title the activity set takes priority; otherwise the page's own title is used.
        activity.getSupportActionBar().setTitle(activity.title != null ? activity.title : view.getTitle());
    }
}
