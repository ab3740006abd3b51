/*
 * Checks what the launcher entry screen does on first and later launches, using the stub server
 * from ServerTest to count registration calls and to make them fail. A first launch registers a
 * guest account and opens AccountEntryActivity. A launch with an account already in place opens
 * that screen without registering again. A failed registration stops at a retry dialog, and that
 * dialog's positive button registers and moves on.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.syledor.tapatalkpro.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import lib.common.base.account.TapatalkId;
import stubserver.AccountEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IcsEntryActivityTest extends ServerTest {

    /**
     * The MAIN/LAUNCHER intent mimics a tap on the app icon, and setup() runs the activity through
     * create, start and resume. settle() is called before returning so that every test asserts
     * after the launch's follow-up work.
     */
    private IcsEntryActivity launch() {
        IcsEntryActivity activity = Robolectric.buildActivity(IcsEntryActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        settle();
        return activity;
    }

    @Test
    public void aNewUserJoinsAsGuestAndReachesTheHomeScreen() {
        // The count is taken before launching because the stub server may already hold calls from
        // earlier setup, so the test checks for exactly one more.
        int joins = server.requestsTo("/v2/silent_register").size();
        IcsEntryActivity activity = launch();

        assertEquals(joins + 1, server.requestsTo("/v2/silent_register").size());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountEntryActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("fromOnboarding", false));
        assertTrue(TapatalkId.getInstance().isRegistered());
        assertTrue(TapatalkId.getInstance().isGuest());
        assertEquals("SILENT_SIGNUP", PreferenceManager.getDefaultSharedPreferences(activity).getString("tapatalkid_login_type", ""));
        assertEquals("tab_feed", PreferenceManager.getDefaultSharedPreferences(activity).getString("app_home_last_visit_tab", ""));
        assertTrue(activity.isFinishing());
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("pm_or_conv"));
    }

    @Test
    public void anAccountOpensTheHomeScreenAtOnce() {
        // The first launch creates the account, and the count is read only afterwards, so the
        // second launch must add no registration calls.
        launch();
        int joins = server.requestsTo("/v2/silent_register").size();

        IcsEntryActivity second = launch();

        assertEquals(joins, server.requestsTo("/v2/silent_register").size());
        assertEquals(AccountEntryActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedJoinOffersToTryAgain() {
        // Making the registration endpoint throw is how the network failure that leads to the
        // retry dialog is produced.
        server.endpoint("/v2/silent_register", request -> {
            throw new IllegalStateException("down");
        });
        IcsEntryActivity activity;
        try {
            activity = launch();
        } finally {
            // The normal endpoints are restored in finally, even if the launch throws, because the
            // retry click below needs a working endpoint to succeed.
            AccountEndpoints.register(server);
        }
        // After the failure nothing may be started, only the dialog shown.
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(com.syledor.tapatalkcrackbreey.activity.R.string.ob_silent_register_network_err_tip),
                shadowOf(dialog).getMessage().toString());
        assertFalse(TapatalkId.getInstance().isRegistered());

        // The positive button sends the registration again, and settle() lets that call finish
        // before the checks.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();

        assertTrue(TapatalkId.getInstance().isRegistered());
        assertEquals(AccountEntryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
