/*
 * Drives the video ad SDK under Robolectric against a local ForumServer. Each test stores an ad
 * description under a placement in the server's ads object and requests it through Controller. It
 * then advances the main looper's clock to check playback, end cards, finishing and in-feed
 * behaviour. The server starts once for the class. ServerTest.newAdSdk runs before it starts and
 * after every test, and each test first answers the SDK's permission prompt. request attaches a
 * listener that collects what each ad reports into the shown list, which the tests compare
 * against.
 */
package ad.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brandio.ads.Controller;
import com.brandio.ads.DioActivity;
import com.brandio.ads.exceptions.AdViewException;
import com.syledor.tapatalkpro.R;
import com.syledor.tapatalkpro.ServerTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import ad.video.base.AdBase;
import stubserver.ForumServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoAdTest {

    /**
     * This is the click URL every ad carries, and the in-feed test expects the learn-more button
     * to open exactly this address.
     */
    private static final String CLICK = "https://advertiser.example/offer";
    private static ForumServer server;
    /**
     * Instance field, so each test starts with an empty list, because JUnit creates a new instance
     * per test method.
     */
    private final List<AdBase> shown = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        ServerTest.newAdSdk();
        server = new ForumServer(null);
        // Empty placement map; request adds one entry per placement before asking the SDK.
        server.data.put("ads", new JSONObject());
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The SDK's start, begun by the app, ends when the user answers the location permission it asks for. */
    @Before
    public void startSdk() {
        ServerTest.answerAdSdkPermission();
    }

    @After
    public void newProcess() {
        ServerTest.newAdSdk();
    }

    @Test
    public void fullScreenAdPlaysTheVideoThenShowsTheEndCard() throws Exception {
        // A five-second interstitial with an end card present and not disabled.
        EndCardVideoAd ad = (EndCardVideoAd) request("end-card", ad("interstitial", 5, new JSONObject()));
        DioActivity activity = show("end-card").get();
        idle(Duration.ZERO);
        assertSame(ad.videoPlayer.f_4, content(activity));
        assertTrue(ad.videoPlayer.d());

        // Two seconds in, the end card is fetched as a media request with part endcard and cached
        // as one .media file. The remaining three seconds finish the five-second video.
        idle(Duration.ofSeconds(2));
        waitFor(() -> server.requestsTo("/ads/media").stream().anyMatch(request -> "endcard".equals(request.params.get("part"))));
        waitFor(() -> cached().length == 1);
        idle(Duration.ofSeconds(3));

        // By the end of the video, the listener has received this ad exactly once.
        assertEquals(List.of(ad), shown);
        WebView endCard = (WebView) content(activity);
        // The end card WebView loads the cached file by its file URI.
        assertEquals(android.net.Uri.fromFile(cached()[0]).toString(), shadowOf(endCard).getLastLoadedUrl());
        // The end card leaves the activity in user-portrait orientation and still open.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void fullScreenAdFinishesWithoutAnEndCard() throws Exception {
        // Without an end card, the activity stays open 1499 ms after the 3 s video and is
        // finishing at 1500 ms, which pins the close delay to 1.5 s.
        request("no-card", ad("interstitial", 3, null));
        DioActivity noCard = show("no-card").get();
        idle(Duration.ofSeconds(3));
        assertEquals(1, shown.size());
        idle(Duration.ofMillis(1499));
        assertFalse(noCard.isFinishing());
        idle(Duration.ofMillis(1));
        assertTrue(noCard.isFinishing());

        // An end card with enabled set to false also ends with the activity finishing.
        request("card-off", ad("interstitial", 3, new JSONObject().put("enabled", false)));
        DioActivity cardOff = show("card-off").get();
        idle(Duration.ofSeconds(3));
        assertTrue(cardOff.isFinishing());
    }

    @Test
    public void skippingDropsTheEndCardAndFinishes() throws Exception {
        // A 30 s video, so five seconds in it is far from its end and the skip control, the first
        // child of f_4, is visible.
        EndCardVideoAd ad = (EndCardVideoAd) request("skip", ad("interstitial", 30, new JSONObject()));
        DioActivity activity = show("skip").get();
        idle(Duration.ofSeconds(5));
        View skip = ((ViewGroup) ad.videoPlayer.f_4).getChildAt(0);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        // Skipping clears the end card and finishes at once, and the listener is not notified.
        assertNull(ad.endCard);
        assertTrue(activity.isFinishing());
        assertTrue(shown.isEmpty());
    }

    @Test
    public void fullScreenAdPausesWithItsActivityAndResumesOnlyWhileTheScreenIsOn() throws Exception {
        EndCardVideoAd ad = (EndCardVideoAd) request("pause", ad("interstitial", 30, null));
        ActivityController<DioActivity> controller = show("pause");
        idle(Duration.ZERO);
        // Pausing turns d() false. A resume while PowerManager reports the screen as not
        // interactive leaves it false. Only a resume with the screen interactive turns it true
        // again.
        controller.pause();
        assertFalse(ad.videoPlayer.d());
        PowerManager power = (PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIsInteractive(false);
        controller.resume();
        assertFalse(ad.videoPlayer.d());
        controller.pause();
        shadowOf(power).setIsInteractive(true);
        controller.resume();
        assertTrue(ad.videoPlayer.d());
    }

    @Test
    public void fullScreenAdClosesWithoutSdkInitOrNetwork() throws Exception {
        request("closed", ad("interstitial", 3, null));
        // With Controller's m cleared, the activity is already finishing when setup returns.
        Controller.b().m = false;
        assertTrue(Robolectric.buildActivity(DioActivity.class, intent("closed")).setup().get().isFinishing());

        // m is restored, so the second case checks only the missing network: no active network
        // info also makes it finish.
        Controller.b().m = true;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertTrue(Robolectric.buildActivity(DioActivity.class, intent("closed")).setup().get().isFinishing());
    }

    @Test
    public void rewardedAdReadsItsRewardType() throws Exception {
        // rewardType is read from data.rewardedVideoData; the amount 5 is not asserted.
        JSONObject ad = ad("rewardedVideo", 3, null);
        ad.getJSONObject("data").put("rewardedVideoData", new JSONObject().put("rewardType", "coins").put("rewardAmount", 5));
        assertEquals("coins", ((RewardedVideoAd) request("reward", ad)).rewardType);
    }

    @Test
    public void inFeedAdLoadsItsMediaOrFails() throws Exception {
        // By the time the outstream ad is delivered, its video part has been requested for
        // placement feed and cached as one .media file.
        assertTrue(request("feed", ad("outstream", 4, null)) instanceof OutStreamVideoAd);
        assertTrue(server.requestsTo("/ads/media").stream().anyMatch(request -> "feed".equals(request.params.get("placement"))
                && "video".equals(request.params.get("part"))));
        assertEquals(1, cached().length);

        // Without a media object, the request answers with a null unit rather than an ad.
        JSONObject noMedia = ad("outstream", 4, null);
        noMedia.getJSONObject("data").remove("media");
        assertNull(request("feed-empty", noMedia));
    }

    @Test
    public void inFeedAdPlaysWhileMoreThanHalfVisible() throws Exception {
        OutStreamVideoAd ad = (OutStreamVideoAd) request("feed-play", ad("outstream", 30, null));
        // getView throws AdViewException until show has been called.
        assertThrows(AdViewException.class, ad::getView);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout feed = new FrameLayout(activity);
        activity.setContentView(feed);
        ad.show(activity);
        View view = ad.getView();
        // The view is 200 px tall, so half of it is 100 px.
        feed.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        idle(Duration.ZERO);
        assertEquals(Color.WHITE, ((TextView) view.findViewById(R.id.sponsored_text)).getCurrentTextColor());
        assertTrue(ad.videoPlayer.d());

        // Moving the top to 60 px above the feed's bottom leaves 60 of 200 px visible (30%, below
        // half), so d() is false within 200 ms. Moving it back makes d() true again.
        view.setTranslationY(feed.getHeight() - 60);
        idle(Duration.ofMillis(200));
        assertFalse(ad.videoPlayer.d());
        view.setTranslationY(0);
        idle(Duration.ofMillis(200));
        assertTrue(ad.videoPlayer.d());

        // Learn more starts a VIEW intent for the ad's click URL.
        view.findViewById(R.id.learn_more_btn).performClick();
        Intent click = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, click.getAction());
        assertEquals(CLICK, click.getDataString());
    }

    @Test
    public void inFeedAdIsRemovedWhenItEnds() throws Exception {
        // The 2 s in-feed video reports to the listener when it ends, and within a further 600 ms
        // its view is taken out of the feed.
        OutStreamVideoAd ad = (OutStreamVideoAd) request("feed-end", ad("outstream", 2, null));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout feed = new FrameLayout(activity);
        activity.setContentView(feed);
        ad.show(activity);
        feed.addView(ad.getView());
        idle(Duration.ofSeconds(2));
        assertEquals(List.of(ad), shown);
        idle(Duration.ofMillis(600));
        assertEquals(0, feed.getChildCount());
    }

    /**
     * Builds the server's ad JSON: type, plus data holding clickUrl and media.duration in seconds.
     * endCard is added only when non-null, so null means the ad has no end card at all.
     */
    private static JSONObject ad(String type, int duration, JSONObject endCard) throws Exception {
        JSONObject data = new JSONObject().put("clickUrl", CLICK)
                .put("media", new JSONObject().put("duration", duration));
        if (endCard != null) {
            data.put("endCard", endCard);
        }
        return new JSONObject().put("type", type).put("data", data);
    }

    /**
     * Publishes the ad under placement, asks the SDK for it and blocks until the callback fires.
     * answered is the signal, not received, because the delivered unit may be null.
     */
    private AdBase request(String placement, JSONObject ad) throws Exception {
        server.data.getJSONObject("ads").put(placement, ad);
        AtomicReference<AdBase> received = new AtomicReference<>();
        List<Boolean> answered = new ArrayList<>();
        Controller.b().requestAd(placement, unit -> {
            received.set(unit);
            answered.add(true);
        });
        waitFor(() -> !answered.isEmpty());
        if (received.get() != null) {
            // Only a delivered unit gets the listener, which appends to shown.
            received.get().listener = shown::add;
        }
        return received.get();
    }

    private static Intent intent(String placement) {
        return new Intent(RuntimeEnvironment.getApplication(), DioActivity.class)
                .putExtra(DioActivity.EXTRA_PLACEMENT, placement);
    }

    private static ActivityController<DioActivity> show(String placement) {
        return Robolectric.buildActivity(DioActivity.class, intent(placement)).setup();
    }

    /**
     * Returns the first child of android.R.id.content, which is the view the activity set as its
     * content.
     */
    private static View content(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Lists the media files the SDK cached in its ads cache directory; a missing directory counts
     * as none.
     */
    private static File[] cached() {
        File[] files = new File(RuntimeEnvironment.getApplication().getCacheDir(), "brandio.ads-cache")
                .listFiles((dir, name) -> name.endsWith(".media"));
        return files == null ? new File[0] : files;
    }

    /**
     * Advances the main looper's clock by duration, running every task that falls due on the way.
     */
    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Waits for condition through ServerTest, then sleeps 50 ms and drains the main looper, so
     * callbacks posted from background threads run before the test goes on.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        ServerTest.waitFor(condition);
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
