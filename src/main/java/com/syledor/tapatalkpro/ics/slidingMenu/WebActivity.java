/*
 * Shows a URL from the intent in a WebView under a toolbar titled from the intent, after copying
 * any passed cookies into CookieManager for that URL. A loading view covers the page until each
 * load finishes. Back and home step through the WebView's history before closing the activity.
 * Closing always reports RESULT_OK. Each resume while opened from a push writes preference flags
 * and sends a tracking event.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.tapatalk.base.analytics.TapatalkTracker;

import app.client.feature.theme.BackgroundStyler;
import base.BaseActivity;
import core.base.common.util.ThemeHelper;

import java.util.HashMap;

public class WebActivity extends BaseActivity {
    public Toolbar toolbar;
    public WebView webView;
    public View loadingView;
    public String url = null;
    public String title;
    public SharedPreferences prefs;
    public boolean editProfileFromPush = false;
    public HashMap<String, String> cookies;

    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }

    /**
     * Set in onCreate and cleared by the first onPageFinished, which turns network image blocking
     * off once; later pages skip that call.
     */
    public boolean imagesBlocked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        BackgroundStyler.apply(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        loadingView = findViewById(R.id.loading);
        loadingView.setVisibility(View.VISIBLE);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(toolbar);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (getIntent().hasExtra("title"))
            title = getIntent().getStringExtra("title");
        if (getIntent().hasExtra("url"))
            url = getIntent().getStringExtra("url");
        if (getIntent().hasExtra("edit_profile_from_push"))
            editProfileFromPush = getIntent().getBooleanExtra("edit_profile_from_push", false);

        // The extra must be a HashMap of names to values. Each pair is set as name=value for url
        // (e.g. sid mapped to x gives sid=x) before loadUrl, so the first request can carry them.
        if (getIntent().hasExtra("cookie")) {
            cookies = (HashMap<String, String>) getIntent().getSerializableExtra("cookie");
            for (String name : cookies.keySet()) {
                CookieManager.getInstance().setCookie(url, name + "=" + cookies.get(name));
            }
        }

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        invalidateOptionsMenu();

        webView = (WebView) findViewById(R.id.webView);

        if (!ThemeHelper.isLightTheme(WebActivity.this))
            webView.setBackgroundResource(R.color.dark_bg_color);

        imagesBlocked = true;

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // mailto links open a mail intent to the address. Other URLs, redirects included,
                // are left to the WebView, so a redirect replaces its page in the history, with the
                // loading view shown until onPageFinished.
                if (url.startsWith("mailto:")) {
                    startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                    return false;
                }
                // Returning true marks the mailto URL as handled, so the WebView does not try to
                // load it itself.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every page, redirects included, hiding the view shown in
                // shouldOverrideUrlLoading.
                loadingView.setVisibility(View.GONE);
                if (imagesBlocked) {
                    webView.getSettings().setBlockNetworkImage(false);
                    imagesBlocked = false;
                }
            }
        });

        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on key down. It goes back one page while history exists and closes the
        // activity otherwise.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (webView.canGoBack())
                        webView.goBack();
                    else
                        finish();
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (webView.canGoBack())
                    webView.goBack();
                else
                    finish();
                break;
            default:
                break;
        }
        // super still runs after the home handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume while the push flag is set. It stores the flag, clears
        // need_createeditprofilepush with a synchronous commit, and tracks the event each time.
        if (editProfileFromPush) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("edit_profile_from_push", editProfileFromPush);
            editor.putBoolean("need_createeditprofilepush", false);
            editor.commit();
            TapatalkTracker.getInstance().trackEvent("Push_LocNotification");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
