/*
 * Checks the plain web screen with no server behind it. A title, an address and a cookie map are
 * passed in the intent; the screen loads the address with those cookies and hands mailto links to
 * a mail app.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.syledor.tapatalkcrackbreey.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void showsTheUrlWithItsCookiesAndMailtoOpensMail() {
        // The cookie map is passed as a serializable extra, the same shape the side menu's web tab
        // sends.
        HashMap<String, String> cookie = new HashMap<>();
        cookie.put("sid", "abc");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("title", "Rules").putExtra("url", "http://forum.example/rules").putExtra("cookie", cookie);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.webView);
        assertEquals("http://forum.example/rules", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Rules", activity.getSupportActionBar().getTitle());
        // The sid cookie is set for the page's address before it loads, so CookieManager reports
        // it for that address.
        assertTrue(CookieManager.getInstance().getCookie("http://forum.example/rules").contains("sid=abc"));

        // A mailto address is not loaded in the page; the screen starts an ACTION_SENDTO intent
        // whose data is the same mailto address.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:admin@forum.example");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:admin@forum.example", mail.getDataString());

        // A link or redirect is left to the WebView, so a redirect does not stay in the history.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://forum.example/moved"));
        // The last loaded address is still the first one, because the redirect was not loaded
        // again with loadUrl.
        assertEquals("http://forum.example/rules", shadowOf(webView).getLastLoadedUrl());
        // The loading indicator is still showing, since the page never reports that it has
        // finished loading.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading).getVisibility());
    }
}
