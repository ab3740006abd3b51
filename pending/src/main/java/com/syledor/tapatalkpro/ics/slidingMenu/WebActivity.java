package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.tapatalk.base.analytics.TapatalkTracker;

import core.app.activity.BaseActivity;
import core.app.feature.util.BackgroundStyler;
import core.base.common.util.ThemeHelper;

import java.util.HashMap;

/**
 * Shows a URL in a WebView with JavaScript on. It reads title, url, edit_profile_from_push and
 * cookie from the intent.
 */
public class WebActivity extends BaseActivity {
    public Toolbar toolbar;
    public WebView webView;
    public View loadingView;
    public String url = null;
    public String title;
    public SharedPreferences prefs;
    public boolean editProfileFromPush = false;
    public HashMap<String, String> cookies;

    /**
     * Every exit path reports RESULT_OK, including back and home.
     */
    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }

    public boolean imagesBlocked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        BackgroundStyler.applyStyle(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        loadingView = findViewById(R.id.loading);
        loadingView.setVisibility(View.VISIBLE);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportToolbar(toolbar);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (getIntent().hasExtra("title"))
            title = getIntent().getStringExtra("title");
        if (getIntent().hasExtra("url"))
            url = getIntent().getStringExtra("url");
        if (getIntent().hasExtra("edit_profile_from_push"))
            editProfileFromPush = getIntent().getBooleanExtra("edit_profile_from_push", false);

        if (getIntent().hasExtra("cookie")) {
            cookies = (HashMap<String, String>) getIntent().getSerializableExtra("cookie");
        }

        // The toolbar was installed just above, so the action bar is used without a null check.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.b(title);
        actionBar.g(true);
        actionBar.c(true);
        actionBar.f(true);

        invalidateOptionsMenu();

        webView = (WebView) findViewById(R.id.webView);

        if (!ThemeHelper.isLightTheme(WebActivity.this))
            webView.setBackgroundResource(R.color.dark_bg_color);

        // Network images get unblocked once, on the first finished page; the flag prevents
        // repeating that call.
        imagesBlocked = true;

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL means the WebView never navigates by itself. mailto
                // links start a send intent, and other URLs are loaded explicitly with the loading
                // view shown until onPageFinished.
                if (url.startsWith("mailto:")) {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("plain/text");
                    startActivity(intent);
                } else {
                    view.loadUrl(url);
                    loadingView.setVisibility(View.VISIBLE);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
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
        // Back walks the WebView history first and closes the screen only from the first page. The
        // key is consumed either way.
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
            // The home button mirrors the back key.
            case android.R.id.home:
                if (webView.canGoBack())
                    webView.goBack();
                else
                    finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume while the flag is set. It stores the flag, clears
        // need_createeditprofilepush and tracks the event again each time. commit writes
        // synchronously.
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
