/*
 * Drives the forum login screen against forum 7, which has one user, ann with password secret. The
 * private helpers open the screen in login or register mode and fill in and submit the form on top
 * of its fragment stack. The public logIn performs the whole login and is called by other tests
 * that need a logged-in user. The tests cover wrong and right passwords, registering once, keeping
 * the form when the screen is recreated, and going back through the stack.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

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

import app.client.forum.account.login.fragment.ForumRegisterFragment;
import app.client.forum.base.fragment.ForumAccountFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForumLoginActivityTest extends ServerTest {

    @Before
    public void forum() throws Exception {
        server.data.put("forums", new JSONArray().put(new JSONObject().put("id", 7).put("name", "Cats")
                .put("users", new JSONArray().put(new JSONObject().put("username", "ann").put("password", "secret")))));
    }

    /**
     * The register flag is passed as should_register, which decides whether the login or the
     * register form starts on the stack.
     */
    private ForumLoginActivity open(boolean register) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumLoginActivity.class)
                .putExtra("tapatalk_forum_id", 7).putExtra("should_register", register);
        return Robolectric.buildActivity(ForumLoginActivity.class, intent).setup().get();
    }

    private static ForumAccountFragment submit(ForumLoginActivity activity, String name, String password) {
        ForumAccountFragment form = (ForumAccountFragment) activity.fragmentStack.peek();
        form.nameView.setText(name);
        form.emailView.setText(name + "@mail.example");
        form.passwordView.setText(password);
        activity.findViewById(R.id.forum_account_submit).performClick();
        settle();
        return form;
    }

    /** Logs in to the forum through its login form (opened cold, it loads the forum first), as the user does. */
    public static void logIn(int forumId, String name, String password) throws InterruptedException {
        ForumLoginActivity activity = Robolectric.buildActivity(ForumLoginActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ForumLoginActivity.class).putExtra("tapatalk_forum_id", forumId)).setup().get();
        // Opened cold, the screen loads the forum first, so the form is only submitted once
        // forumStatus is set.
        waitFor(() -> activity.forumStatus != null);
        submit(activity, name, password);
        // The screen closes itself on a successful login, so finishing marks that the login went
        // through.
        waitFor(activity::isFinishing);
    }

    @Test
    public void logsInWithTheRightPasswordAndShowsTheServersMessageOtherwise() {
        ForumLoginActivity activity = open(false);
        // The login form hides the email field; only the register form uses it.
        assertEquals(View.GONE, activity.findViewById(R.id.forum_account_email).getVisibility());
        assertEquals("Your password on this forum", ((ForumAccountFragment) activity.fragmentStack.peek()).errorView.helperTextView.getText().toString());
        ForumAccountFragment form = submit(activity, "ann", "wrong");
        assertEquals("Incorrect user name or password", form.errorView.getError().toString());
        // Once an error is shown, the helper text view no longer exists.
        assertEquals(null, form.errorView.helperTextView);
        assertFalse(activity.isFinishing());

        submit(activity, "ann", "secret");
        assertTrue(activity.isFinishing());
        // A successful login returns RESULT_OK to whatever started the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void theRegisterFormCreatesTheAccountOnce() throws Exception {
        ForumLoginActivity activity = open(true);
        assertTrue(activity.fragmentStack.peek() instanceof ForumRegisterFragment);
        submit(activity, "bob", "pw");
        assertTrue(activity.isFinishing());
        // The new user is second in forum 7's user list, after ann, and has the email built by
        // submit.
        JSONObject bob = server.data.getJSONArray("forums").getJSONObject(0).getJSONArray("users").getJSONObject(1);
        assertEquals("bob@mail.example", bob.getString("email"));

        ForumLoginActivity again = open(true);
        // Registering the same name a second time is refused with the server's message.
        assertEquals("That user name is taken", submit(again, "bob", "pw").errorView.getError().toString());
    }

    @Test
    public void aRecreatedScreenKeepsTheRestoredFormOnItsStack() {
        ActivityController<ForumLoginActivity> controller = Robolectric.buildActivity(ForumLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ForumLoginActivity.class).putExtra("tapatalk_forum_id", 7)).setup().recreate();
        ForumLoginActivity activity = controller.get();
        // After recreation, the form the fragment manager restored into the content frame is the
        // same object as the one on top of the stack.
        assertSame(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame), activity.fragmentStack.peek());
    }

    @Test
    public void backPopsTheStackThenFinishes() {
        ForumLoginActivity activity = open(false);
        // Pushing the register form and showing it gives a stack of two.
        activity.fragmentStack.push(ForumRegisterFragment.newInstance(null, 7, false));
        activity.showFragment(activity.fragmentStack.peek());
        // The first back press pops the top form and keeps the screen open; the second, with one
        // form left, closes the screen.
        activity.goBack();
        assertEquals(1, activity.fragmentStack.size());
        assertFalse(activity.isFinishing());
        activity.goBack();
        assertTrue(activity.isFinishing());
    }
}
