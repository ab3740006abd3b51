/*
 * These tests boot the application that Robolectric builds from the manifest and check what its
 * start leaves behind. They cover queued pending tasks, the stored feature switches fetched from
 * the stub server, the crash handler chain, the list of live activities and how memory callbacks
 * trim Glide's bitmap pool. The class setup runs before Robolectric creates the application for
 * each test. Because of that, the application's start finds the stub server running, the pending
 * task queued and a default uncaught handler already installed.
 */
package com.syledor.tapatalkpro;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.amazon.device.ads.AdRegistration;
import com.brandio.ads.Controller;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

import core.app.main.tasks.PendingTaskRunner;
import stubserver.ForumServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.syledor.tapatalkpro.ServerTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TapatalkAppTest {

    private static ForumServer server;
    /**
     * Holds whatever reaches the handler installed in beforeTheApp, so a test can see that a crash
     * passed on past the app's own handler.
     */
    private static final AtomicReference<Throwable> handedOn = new AtomicReference<>();
    private static boolean pendingTaskRan;

    @BeforeClass
    public static void beforeTheApp() throws Exception {
        server = new ForumServer(null);
        // The switch is stored as the number 1; startsTheAppFromTheManifest reads it back from
        // preferences with getInt and expects exactly 1.
        server.data.put("function_config", new JSONObject().put("enable_kin", 1));
        server.start();
        // It is installed before the app starts, so the app's handler finds this one as the
        // existing default and can forward crashes to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.set(throwable));
        // Queued before the app exists; the test then expects the flag set and the queue empty, so
        // the app's start must drain the queue.
        PendingTaskRunner.INSTANCE.add(() -> pendingTaskRan = true);
        ServerTest.newAdSdk();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void startsTheAppFromTheManifest() throws Exception {
        TapatalkApp app = (TapatalkApp) RuntimeEnvironment.getApplication();
        assertSame(app, TapatalkApp.instance);
        assertTrue(app.isProVersion);
        assertFalse(app.isFreeVersion);
        assertEquals(30550009, app.versionCode);
        assertTrue(Controller.b().o);
        assertEquals("YOUR_DISPLAYIO_APP_ID", Controller.b().l);
        assertEquals("YOUR_AMAZON_APP_KEY", AdRegistration.b);
        assertTrue(pendingTaskRan);
        assertFalse(PendingTaskRunner.INSTANCE.hasPending());

        // The switch fetch finishes off the main thread, so the test polls until the key appears
        // rather than reading at once.
        waitFor(() -> PreferenceManager.getDefaultSharedPreferences(app).contains("function_config"));
        assertEquals(1, new JSONObject(PreferenceManager.getDefaultSharedPreferences(app)
                .getString("function_config", "")).getInt("enable_kin"));
        // The request's host shows which API host the app addresses; the stub server records it
        // while answering in that host's place.
        assertEquals("apis.forumhub.example", server.requestsTo("/api/function_config").get(0).host);
        waitFor(() -> !ShadowLog.getLogsForTag("BackgroundStartup").isEmpty());
    }

    @Test
    public void uncaughtExceptionsAreReportedAndHandedOn() {
        IllegalStateException crash = new IllegalStateException("boom");
        // The default handler is now the app's own, so calling it directly runs the app's
        // reporting path on the current thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, handedOn.get());
        assertSame(crash, ShadowLog.getLogsForTag("CrashReporter").get(0).throwable);
    }

    @Test
    public void keepsOnlyLiveActivities() {
        TapatalkApp app = (TapatalkApp) RuntimeEnvironment.getApplication();
        // create() fires the lifecycle callbacks the app uses to record the activity, so the list
        // holds it before destroy.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create().start();
        Activity activity = controller.get();
        assertTrue(app.activities.stream().anyMatch(ref -> ref.get() == activity));
        controller.destroy();
        // After destroy, no reference in the list may still resolve to the activity, whether its
        // entry was removed or its referent is gone.
        assertFalse(app.activities.stream().map(WeakReference::get).anyMatch(a -> a == activity));
    }

    @Test
    public void lowMemoryTrimsTheImageCache() {
        TapatalkApp app = (TapatalkApp) RuntimeEnvironment.getApplication();
        BitmapPool pool = Glide.get(app).getBitmapPool();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        pool.put(bitmap);
        app.onLowMemory();
        // getDirty hands back a pooled bitmap of the same size and config if one is held, so
        // getting a different object means the pool was emptied.
        assertNotSame(bitmap, pool.getDirty(8, 8, Bitmap.Config.ARGB_8888));

        Bitmap kept = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        pool.put(kept);
        // The complete trim level must empty the pool just as onLowMemory does.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        assertNotSame(kept, pool.getDirty(8, 8, Bitmap.Config.ARGB_8888));
    }

}
