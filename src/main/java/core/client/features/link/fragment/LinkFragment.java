/*
 * A fragment that shows url in a WebView and puts title in the activity's title bar.
 */
package core.client.features.link.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

/** A link's page (url), its title in the action bar. */
public class LinkFragment extends Fragment {
    /**
     * Both fields must be set before the view is created, because onCreateView reads them only
     * once.
     */
    public String url;
    public String title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        requireActivity().setTitle(title);
        WebView webView = new WebView(requireContext());
        // A plain WebViewClient keeps tapped links loading inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        return webView;
    }
}
