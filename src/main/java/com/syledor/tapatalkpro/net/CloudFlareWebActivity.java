/*
 * Shows a forum page in a WebView and then hands that WebView's cookies back to the app. onCreate
 * reads the extras and loads the forum status; once it is available, loadPage sets up the WebView
 * with the forum's user agent and opens either the login URL or the plain URL. Tapping Done splits
 * the page's cookies into a map. In login mode the map is stored on the forum status and checked
 * by a forum login; otherwise it is returned as the activity result together with the user agent.
 * Cookies, cache and history are wiped whenever the activity stops.
 */
package com.syledor.tapatalkpro.net;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.base.network.engine.TapatalkEngine;

import app.client.base.ForumActivity;
import app.client.forum.web.CloudFlareWebViewClient;
import app.shared.core.helper.ForumStatusStore;
import core.base.common.util.CrashReporter;
import app.shared.base.helper.DarkThemeResources;
import app.common.lib.util.ListUtils;
import app.shared.base.helper.ProgressHelper;
import lib.common.base.util.StringUtils;
import core.base.common.util.ThemeHelper;
import core.util.ToastUtil;
import app.shared.base.network.action.ForumLoginVerifier;
import core.shared.common.helper.AppUtils;

import java.net.URI;
import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CloudFlareWebActivity extends ForumActivity {

    public String url = null;
    public String   userAgent;
    public  WebView  webView;
    public String   title;
    public Toolbar toolbar;
    /**
     * Selects which URL is loaded and what Done does with the cookies.
     */
    public boolean     loginForum    = false;
    /**
     * Set once a verified login succeeds; after that, Done no longer starts a verification or
     * sends a result.
     */
    public boolean loggedIn = false;
    public ProgressHelper      progressHelper;
    public ForumStatus forumStatus;
    public String loginForumUrl;
    public View loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.webview);

        loadingView = findViewById(R.id.loading);
        loadingView.setVisibility(View.GONE);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(toolbar);
        if (getIntent().hasExtra("title"))
            title = getIntent().getStringExtra("title");

        if (getIntent().hasExtra("url")) {
            url = getIntent().getStringExtra("url");
        }

        if (getIntent().hasExtra("login_forum_url")) {
            loginForumUrl = getIntent().getStringExtra("login_forum_url");
        }

        loginForum = getIntent().getBooleanExtra("login_forum", false);

        // Defaults to 0 when the extra is missing. The status looked up next may be null until
        // loadForum finishes.
        int forumId = getIntent().getIntExtra("tapatalk_forum_id", 0);
        forumStatus = ForumStatusStore.Holder.instance.getForumStatus(forumId);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.loading));
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        invalidateOptionsMenu();
        // Both outcomes are handled alike: the status is read again from the store, and the page
        // loads if one is there, or a network error toast is shown. A failed refresh therefore
        // still works when the store already holds a status for this forum.
        loadForum(forumId).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(new Subscriber<ForumStatus>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                forumStatus = ForumStatusStore.Holder.instance.getForumStatus(forumId);
                if (forumStatus != null)
                    loadPage(CloudFlareWebActivity.this);
                else
                    ToastUtil.show(CloudFlareWebActivity.this, R.string.network_error);
            }

            @Override
            public void onNext(ForumStatus status) {
                forumStatus = ForumStatusStore.Holder.instance.getForumStatus(forumId);
                if (forumStatus != null)
                    loadPage(CloudFlareWebActivity.this);
                else
                    ToastUtil.show(CloudFlareWebActivity.this, R.string.network_error);
            }
        });

    }

    /**
     * Static, and takes the activity explicitly. The WebView is looked up only here, so webView
     * stays null until a forum status exists; onKeyDown and onStop check for that. The agent set
     * here is the one Done later reads from the settings and returns, so the cookies travel with
     * the agent that received them. JavaScript is enabled for the page.
     */
    public static void loadPage(CloudFlareWebActivity webActivity) {
        webActivity.userAgent = ListUtils.getUserAgent(webActivity, webActivity.forumStatus);
        webActivity.webView = (WebView) webActivity.findViewById(R.id.webView);

        if (!ThemeHelper.isLightTheme(webActivity))
            webActivity.webView.setBackgroundResource(R.color.dark_bg_color);
        webActivity.webView.getSettings().setUserAgentString(webActivity.userAgent);
        webActivity.webView.setWebViewClient(new CloudFlareWebViewClient(webActivity));
        WebSettings settings = webActivity.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setUserAgentString(ListUtils.getUserAgent(webActivity, webActivity.forumStatus));
        // Either URL may be null if its extra was absent.
        if (webActivity.loginForum)
            webActivity.webView.loadUrl(webActivity.loginForumUrl);
        else
            webActivity.webView.loadUrl(webActivity.url);
    }

    /**
     * Back first walks the WebView's history. It finishes only when there is no earlier page or no
     * WebView yet, and the key is consumed in both cases.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();

            } else {
                finish();
            }
            return true;
        } else
            return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * The progress helper is created once and then reused. The login runs with the cookies already
     * placed on forumStatus. On a success that reports a logged-in status, that status replaces
     * the store's entry for its id, the app is notified and the activity finishes. A success
     * without login, or a failure, only closes the dialog and leaves the user on the page to tap
     * Done again. Nothing is dismissed once the activity is finishing.
     */
    public final void verifyLogin() {

        if (progressHelper == null)
            progressHelper = new ProgressHelper(this, R.string.tapatalkid_progressbar);
        progressHelper.show();
        new ForumLoginVerifier(this, forumStatus, TapatalkEngine.CallMethod.ASNC).login(
                new ForumLoginVerifier.Callback() {

                    @Override
                    public void onSuccess(ForumStatus status) {
                        if (isFinishing())
                            return;
                        if (progressHelper != null) {
                            try {
                                progressHelper.dialog.dismiss();
                            } catch (Exception e) {}
                        }
                        if (status.isLogin()) {
                            loggedIn = true;
                            forumStatus = status;
                            ForumStatusStore.Holder.instance.forumStatusMap.put(forumStatus.getId(), forumStatus);
                            AppUtils.onForumLogin(forumStatus.getId());
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage,
                                  String code) {
                        if (!isFinishing() && progressHelper != null) {
                            try {
                                progressHelper.dialog.dismiss();
                            } catch (Exception e) {}
                        }
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // Id 0 is the Done item added in onPrepareOptionsMenu.
        case 0:
            // Cookies are collected only for a URL without a query string: those of the page loaded.
            String page = loginForum ? loginForumUrl : url;
            if (StringUtils.isEmpty(URI.create(page).getQuery())) {
                String allCookie = CookieManager.getInstance().getCookie(page);
                // With no cookies for the page, nothing is returned and the activity stays open.
                if (StringUtils.isEmpty(allCookie))
                    return super.onOptionsItemSelected(item);
                
                // Two cookies, for example, give a length of 2, which falls short of the check
                // below, so again nothing is sent.
                String[] cookieArray = allCookie.split(";");
                // The cookie count and user agent are logged at verbose level only.
                CrashReporter.log(Log.VERBOSE, "cfweb", "Cookie count:" + cookieArray.length);
                String userAgentString = webView.getSettings().getUserAgentString();
                CrashReporter.log(Log.VERBOSE, "cfweb", userAgentString);
                // More than two cookies are needed. "a=1; b=2; c=3" gives keys "a", "b" and "c";
                // a cookie's value is everything after its first "=".
                if (cookieArray.length > 2) {
                    HashMap<String, String> cookies = new HashMap<String, String>();
                    for (int i = 0; i < cookieArray.length; i++) {
                        String[] detailCookie = cookieArray[i].trim().split("=", 2);
                        // A piece without "=" is dropped, and a name that appears twice keeps its
                        // last value.
                        if (detailCookie.length == 2)
                            cookies.put(detailCookie[0], detailCookie[1]);
                    }
                    // A login already verified stops here, before any second verification or
                    // result.
                    if (loggedIn)
                        return true;

                    if (loginForum) {
                        forumStatus.cookies = cookies;
                        verifyLogin();
                    } else {
                        // The map travels as a Serializable extra under "cookies", with the agent
                        // under "useragent", to the activity that started this one for a result.
                        Intent intent = new Intent();
                        intent.putExtra("cookies", cookies);
                        intent.putExtra("useragent", userAgentString);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
            break;
        case android.R.id.home:
            finish();
            break;
        }
        // Both handled cases still reach the superclass handler, even after finish.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Group 0 is cleared on each rebuild so that Done never appears twice. Done is added only
        // once a forum status exists.
        menu.removeGroup(0);
        if (forumStatus != null) {
            MenuItem menuDone = menu.add(0, 0, 3, getString(R.string.done));
            menuDone.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            DarkThemeResources.Holder.instance.applyMenuTint(this, 0);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onStop() {
        // Runs on every stop, not only when finishing. removeAllCookie clears every WebView cookie
        // the app holds, not just this page's, so cookies collected before the activity left the
        // screen are gone when it comes back.
        super.onStop();
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
        //Clear webview cache and history (none before the page was set up)
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
        }
    }
}
