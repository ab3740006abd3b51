/*
 * Tests the sign-in form reached from the Me tab. The signIn helper registers one account, fills
 * the form with the given name and password, taps submit and settles. The tests then check the
 * login request sent to the server and the signed-in state of TapatalkId, and check that the home
 * screen opens only on success.
 */
package com.syledor.tapatalkpro.directory.tapatalklogin;

import android.content.Intent;

import com.syledor.tapatalkpro.ServerTest;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import core.shared.common.helper.AppUtils;
import lib.common.base.account.TapatalkId;
import stubserver.AccountEndpoints;
import stubserver.ForumServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ObJoinActivityTest extends ServerTest {

    private ObJoinActivity signIn(String name, String password) throws Exception {
        // The account is always "quinn" with the encoded "secret", whatever name and password are
        // passed, so both tests log in against the same record.
        AccountEndpoints.newUser(server.data, "quinn", "quinn@mail.example", AppUtils.encodePassword("secret"));
        ObJoinActivity activity = Robolectric.buildActivity(ObJoinActivity.class,
                new Intent().putExtra("from", "data_from_entry_profile")).setup().get();
        activity.usernameView.setText(name);
        activity.passwordView.setText(password);
        ((android.view.ViewGroup) activity.usernameView.getParent()).getChildAt(3).performClick();
        settle();
        return activity;
    }

    @Test
    public void aMemberSignsInAndReachesTheHomeScreen() throws Exception {
        ObJoinActivity activity = signIn("quinn", "secret");

        java.util.List<ForumServer.Request> logins = server.requestsTo("/v2/login");
        ForumServer.Request login = logins.get(logins.size() - 1);
        // The server gets the encoded password, not the plain text, and a sig parameter.
        assertEquals(AppUtils.encodePassword("secret"), login.params.get("password"));
        assertNotNull(login.params.get("sig"));
        assertEquals("quinn", TapatalkId.getInstance().getUsername());
        assertFalse(TapatalkId.getInstance().isGuest());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountEntryActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        ObJoinActivity activity = signIn("quinn", "guess");

        assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
        assertFalse(TapatalkId.getInstance().isRegistered());
        // A failed sign-in leaves the user unregistered and starts no other screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
