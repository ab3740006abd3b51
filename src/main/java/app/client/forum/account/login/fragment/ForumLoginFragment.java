package app.client.forum.account.login.fragment;

import app.client.forum.base.fragment.ForumAccountFragment;

/** The forum login form: name and password. */
public class ForumLoginFragment extends ForumAccountFragment {

    @Override
    protected String action() {
        return "login";
    }

    @Override
    protected boolean asksEmail() {
        return false;
    }
}
