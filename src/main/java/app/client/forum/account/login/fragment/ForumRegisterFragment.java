/*
 * Register variant of the shared forum account form: it shows the email field and posts to the
 * register call. It is built through newInstance, so its arguments are in place before the base
 * class reads them.
 */
package app.client.forum.account.login.fragment;

import android.os.Bundle;

import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;

import app.client.forum.base.fragment.ForumAccountFragment;

/** The forum register form: name, email and password; it creates the account on the forum. */
public class ForumRegisterFragment extends ForumAccountFragment {

    /**
     * Puts the forum id and the prefilled account info under the keys the base form reads; a null
     * info leaves the name and email fields empty.
     */
    public static ForumRegisterFragment newInstance(PrefetchAccountInfo info, int forumId, boolean ssoRegister) {
        ForumRegisterFragment fragment = new ForumRegisterFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("tapatalk_forum_id", forumId);
        arguments.putSerializable("account_info", info);
        arguments.putBoolean("forum_login_should_sso_register", ssoRegister);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected String action() {
        return "register";
    }

    @Override
    protected boolean asksEmail() {
        return true;
    }
}
