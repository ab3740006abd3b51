/*
 * Drives CloudFlareWebActivity under Robolectric against forum 7, which is seeded with one user,
 * ann, whose session is s1, and with three cookies set on the page URL. open builds the screen
 * from the given extras, sets it up and settles it. Each test then checks which URL the WebView
 * loaded and what Done or the back key does: hand back the cookies and user agent, verify a web
 * login with the server, or close the screen after the forum fails to load.
 */
package com.syledor.tapatalkpro.net;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.ServerTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import app.shared.core.helper.ForumStatusStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloudFlareWebActivityTest extends ServerTest {
    private static final String PAGE = "http://forum.example/check";

    @Before
    public void forum() throws Exception {
        // Forum 7 carries ann with session s1, and the login test expects ann to become the stored
        // user name once Done is pressed.
        server.data.put("forums", new JSONArray().put(new JSONObject().put("id", 7).put("name", "Cats")
                .put("users", new JSONArray().put(new JSONObject().put("username", "ann").put("session", "s1")))));
        // The sid=s1 cookie is the value the first test reads back from the result's cookie map,
        // so it has to match the seeded session.
        for (String cookie : new String[]{"cf=1", "lang=en", "sid=s1"}) {
            CookieManager.getInstance().setCookie(PAGE, cookie);
        }
    }

    private static CloudFlareWebActivity open(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudFlareWebActivity.class).putExtras(extras);
        CloudFlareWebActivity activity = Robolectric.buildActivity(CloudFlareWebActivity.class, intent).setup().get();
        // Settling after setup lets the work the screen started while starting finish before any
        // test makes its assertions.
        settle();
        return activity;
    }

    @Test
    public void loadsThePageAndDoneHandsBackTheCookiesAndUserAgent() {
        CloudFlareWebActivity activity = open(new Intent().putExtra("url", PAGE).putExtra("tapatalk_forum_id", 7));
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());

        // A menu item with id 0 acts as Done here; the result carries the cookies as a map keyed
        // by cookie name, so sid maps to s1.
        activity.onOptionsItemSelected(new RoboMenuItem(0));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("s1", ((Map<?, ?>) result.getSerializableExtra("cookies")).get("sid"));
        // Only the end of the user agent is checked, so any prefix the screen builds is accepted
        // as long as it ends with ForumHub/7.
        assertTrue(result.getStringExtra("useragent").endsWith("ForumHub/7"));
    }

    @Test
    public void doneInALoginVerifiesTheWebLoginWithTheServer() {
        CloudFlareWebActivity activity = open(new Intent().putExtra("url", PAGE).putExtra("login_forum", true)
                .putExtra("login_forum_url", "http://forum.example/login").putExtra("tapatalk_forum_id", 7));
        // With login_forum set, the WebView loads login_forum_url rather than url.
        assertEquals("http://forum.example/login", shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());

        activity.onOptionsItemSelected(new RoboMenuItem(0));
        // Done in login mode verifies with the server before finishing, so the test settles again
        // before checking that the screen closed and that ann was stored.
        settle();
        assertTrue(activity.isFinishing());
        assertEquals("ann", ForumStatusStore.Holder.instance.getForumStatus(7).userName);
    }

    @Test
    public void backBeforeThePageLoadsClosesTheScreen() {
        ActivityController<CloudFlareWebActivity> controller = Robolectric.buildActivity(CloudFlareWebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CloudFlareWebActivity.class).putExtra("url", PAGE).putExtra("tapatalk_forum_id", 99)).setup();
        settle();
        assertEquals("Network error, please try again", ShadowToast.getTextOfLatestToast());
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(controller.get().isFinishing());
        // The screen is taken through pause, stop and destroy after it has finished; this passes
        // only if none of those steps throws.
        controller.pause().stop().destroy();
    }
}
