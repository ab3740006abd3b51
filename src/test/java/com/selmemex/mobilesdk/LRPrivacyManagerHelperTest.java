/*
 * Tests the LRPrivacyManagerHelper singleton against its own stub ForumServer, started once for
 * the class rather than through ServerTest. The server's privacy_manager JSON is snapshotted
 * before start and restored after each test, because tests edit it in place through config().
 * restart() calls sdk.start and blocks until its callback has put "ok" or the error message into
 * result. Database queries go through onWorker(), and before each test the setup waits until the
 * application has started an activity.
 */
package com.selmemex.mobilesdk;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.selmemex.mobilesdk.LRPrivacyManagerHelper.ConsentState;
import com.selmemex.mobilesdk.model.EventOrigin;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import app.privacy.manager.PrivacyConfigHolder;
import core.app.main.util.AdConsentUtils;
import core.base.common.ads.AdPersonalization;
import shared.sdk.api.SdkError;
import stubserver.ForumServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.syledor.tapatalkpro.ServerTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LRPrivacyManagerHelperTest {

    private static ForumServer server;
    private static String configuration;
    /**
     * A singleton, so its state carries over between tests; tests call restart() to reload it.
     */
    private final LRPrivacyManagerHelper sdk = LRPrivacyManagerHelper.INSTANCE;
    /**
     * waitFor checks for non-null, so tests reset this to null before waiting on a second
     * callback.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ForumServer(null);
        // Snapshot taken from the fresh server data before any test edits it.
        configuration = server.data.getJSONObject("privacy_manager").toString();
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void letTheAppStartTheSdk() throws Exception {
        // Waits until the application has started its first activity before the test touches the
        // SDK.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    @After
    public void restoreConfiguration() throws Exception {
        server.data.put("privacy_manager", new JSONObject(configuration));
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private JSONObject config() throws Exception {
        return server.data.getJSONObject("privacy_manager").getJSONObject("configuration");
    }

    private void restart() throws Exception {
        // On success result becomes "ok"; on failure it becomes the error's message.
        sdk.start(RuntimeEnvironment.getApplication(), (success, error) -> result.set(success ? "ok" : error.getMessage()));
        waitFor(() -> result.get() != null);
    }

    private static <T> T onWorker(Callable<T> query) throws Exception {
        // Runs the query on a new single-thread executor and blocks for its value.
        return Executors.newSingleThreadExecutor().submit(query).get();
    }

    @Test
    public void appStartLoadsTheConfigurationAndAsksForConsent() throws Exception {
        assertEquals(ConsentState.REQUIRED, sdk.getCurrentState());
        // The first vendor in the loaded vendor list has id 4.
        assertEquals(4, PrivacyConfigHolder.INSTANCE.getVendorList().getVendorsList().get(0).getId());
        assertTrue(AdConsentUtils.isConsentRequired(RuntimeEnvironment.getApplication()));
        assertEquals("consent.forumhub.example", server.requestsTo("/privacy-manager/vendor-list").get(0).host);
    }

    @Test
    public void acceptAllIsStoredUnderTheTcfKeysInTheDatabaseAndOnTheServer() throws Exception {
        restart();
        // Counts earlier consent requests so only the one caused by this save is checked.
        int synced = server.requestsTo("/privacy-manager/consent").size();
        PrivacyConfigHolder.INSTANCE.setAll(true);
        sdk.saveConsent(true);
        // One character per purpose or vendor; in "0001001" characters 4 and 7 are 1, matching
        // vendors 4 and 7 sent below as "4,7".
        assertEquals("1111", prefs().getString("IABTCF_PurposeConsents", ""));
        assertEquals("0001001", prefs().getString("IABTCF_VendorConsents", ""));
        assertEquals("1010", prefs().getString("IABTCF_PublisherConsent", ""));
        assertTrue(AdPersonalization.getInstance().isEnabled());
        waitFor(() -> server.requestsTo("/privacy-manager/consent").size() > synced);
        assertEquals("4,7", server.requestsTo("/privacy-manager/consent").get(synced).params.get("vendors"));
        // The database holds one row per accepted purpose, 1 to 4.
        assertEquals(Arrays.asList(1, 2, 3, 4), onWorker(() -> List.copyOf(sdk.getDatabase().purposeConsentDao().getAll())));

        // A fresh start reads the stored consent, so the state becomes GIVEN and vendor 7 counts
        // as consented.
        result.set(null);
        restart();
        assertEquals(ConsentState.GIVEN, sdk.getCurrentState());
        assertTrue(PrivacyConfigHolder.INSTANCE.getVendorConsentIds().contains(7));
    }

    @Test
    public void denyAllTurnsPersonalisedAdsOff() throws Exception {
        restart();
        PrivacyConfigHolder.INSTANCE.setAll(false);
        sdk.saveConsent(false);
        assertEquals("0000", prefs().getString("IABTCF_PurposeConsents", ""));
        // Denying all sets LR_consentDeny and turns personalised ads off.
        assertTrue(prefs().getBoolean("LR_consentDeny", false));
        assertFalse(AdPersonalization.getInstance().isEnabled());
    }

    @Test
    public void revokeAllClearsTheChoiceAndAsksAgain() throws Exception {
        restart();
        PrivacyConfigHolder.INSTANCE.setAll(true);
        sdk.saveConsent(true);
        // Revoking from API clears the purpose string to zeros, removes LR_nextResurfaceTime,
        // empties the purpose table and logs a single "API:revoke" event.
        sdk.revokeAll(EventOrigin.API, (success, error) -> result.set(success ? "revoked" : error.getMessage()));
        waitFor(() -> "revoked".equals(result.get()));
        assertEquals("0000", prefs().getString("IABTCF_PurposeConsents", ""));
        assertFalse(prefs().contains("LR_nextResurfaceTime"));
        assertEquals(ConsentState.REQUIRED, sdk.getCurrentState());
        assertTrue(onWorker(() -> sdk.getDatabase().purposeConsentDao().getAll().isEmpty()));
        assertEquals(Arrays.asList("API:revoke"), onWorker(() -> sdk.getDatabase().consentEventDao().getAll()));
    }

    @Test
    public void aFailedRevokeStepIsReported() throws Exception {
        restart();
        // A cleaner that throws makes revokeAll fail with its message wrapped in the helper's
        // error text.
        sdk.setRevokeCleaner(() -> {
            throw new IllegalStateException("disk full");
        });
        sdk.revokeAll((success, error) -> result.set(success ? "revoked" : error.getMessage()));
        // result still holds "ok" from restart(), so the wait ends once the revoke callback
        // replaces it.
        waitFor(() -> !"ok".equals(result.get()));
        assertEquals("Not able to revoke consent, error occurred disk full.", result.get());
    }

    @Test
    public void syncsOnlyWhileEnabled() throws Exception {
        config().put("enabled", false);
        restart();
        int synced = server.requestsTo("/privacy-manager/consent").size();
        sdk.saveConsent(true);
        sdk.sync();
        // With syncing off nothing arrives to wait for, so the test sleeps and drains the main
        // looper, then checks that no consent request was added.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(synced, server.requestsTo("/privacy-manager/consent").size());
    }

    @Test
    public void aNewerConfigurationAsksForConsentAgain() throws Exception {
        restart();
        sdk.saveConsent(true);
        // Raising the configuration version to 2 makes updateConfiguration treat saved consent as
        // stale and ask again.
        config().put("version", 2);
        result.set(null);
        sdk.updateConfiguration((success, error) -> result.set(success));
        waitFor(() -> result.get() != null);
        assertEquals(ConsentState.REQUIRED, sdk.getCurrentState());
    }

    @Test
    public void loadFailuresReachTheCallback() throws Exception {
        // Without vendorListUrl the start reports that the configuration names no vendor list;
        // without a configuration at all it reports that it could not be loaded.
        config().remove("vendorListUrl");
        restart();
        assertEquals("Configuration names no vendor list", result.get());

        server.data.getJSONObject("privacy_manager").remove("configuration");
        result.set(null);
        restart();
        assertEquals("Configuration could not be loaded", result.get());
    }

}
