/*
 * Hosts the forum sign-in or registration form in one content frame and keeps its own back stack
 * of fragments beside the fragment manager. onCreate picks the form from the "should_register"
 * extra, pushes it and shows it. showFragment hides whatever occupies the frame and shows or adds
 * the target, keyed by its class simple name. goBack pops that stack, or finishes the activity
 * when only one entry is left. The activity also acts as the forms' progress dialog host and
 * forwards activity results to the top of the stack.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.syledor.tapatalkcrackbreey.activity.R;

import app.client.base.ForumActivity;
import app.client.feature.theme.BackgroundStyler;
import app.client.forum.account.login.fragment.ForumLoginFragment;
import app.client.forum.account.login.fragment.ForumRegisterFragment;
import app.client.forum.base.fragment.ForumAccountFragment;
import app.client.forum.ui.progress.ProgressDialogHost;
import androidx.fragment.app.FragmentTransaction;

import core.shared.common.helper.AppUtils;
import lib.common.base.fragment.BaseFragment;

import java.util.Stack;

public class ForumLoginActivity extends ForumActivity implements ProgressDialogHost {

    public PrefetchAccountInfo accountInfo;
    public ProgressDialog progressDialog;
    public boolean shouldRegister;
    public boolean ssoRegister;

    /**
     * Mirrors what the user navigates through: the bottom entry is the form chosen in onCreate,
     * and goBack finishes the activity rather than pop below it.
     */
    public Stack<BaseFragment> fragmentStack = new Stack<BaseFragment>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        BackgroundStyler.apply(this);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.content_frame);
        setToolbar(findViewById(R.id.toolbar));
        // When the extras are absent, accountInfo stays null and both flags are false, so the
        // login form is built.
        accountInfo = (PrefetchAccountInfo) getIntent().getSerializableExtra("account_info");
        shouldRegister = getIntent().getBooleanExtra("should_register", false);
        ssoRegister = getIntent().getBooleanExtra("forum_login_should_sso_register",false);
        ForumAccountFragment forumLoginFragment;
        if (shouldRegister)
            forumLoginFragment = ForumRegisterFragment.newInstance(accountInfo, forumId, ssoRegister);
        else {
            ForumLoginFragment loginFragment = new ForumLoginFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("tapatalk_forum_id", forumId);
            arguments.putSerializable("account_info", accountInfo);
            loginFragment.setArguments(arguments);
            forumLoginFragment = loginFragment;
        }
        // A recreated activity keeps the form the system restored into the frame.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (restored instanceof ForumAccountFragment)
            forumLoginFragment = (ForumAccountFragment) restored;
        fragmentStack.push(forumLoginFragment);
        showFragment(forumLoginFragment);
    }

    /**
     * The class simple name is both the tag and the match key, so the frame holds at most one
     * fragment per class. If the current fragment has the same class, nothing is hidden or added,
     * which is how a restored form passed in from onCreate is reused. For example, with the login
     * form showing and a register form requested, login is hidden and register is added.
     * commitAllowingStateLoss lets this run after state has been saved without throwing.
     */
    public final void showFragment(BaseFragment forumLoginFragment) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.pop_in,R.anim.pop_out);
        Fragment currentFragment = getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);

        String name = forumLoginFragment.getClass().getSimpleName();
        if (currentFragment == null) {
            transaction.add(R.id.content_frame, forumLoginFragment,
                    name);
        } else {
            if (!currentFragment.getClass().getSimpleName().equals(name)) {
                transaction.hide(currentFragment);
                Fragment findFragment = getSupportFragmentManager()
                        .findFragmentByTag(name);
                // When a fragment with that tag already exists, it is shown again and the instance
                // passed in is never attached.
                if (findFragment != null) {
                    transaction.show(findFragment);
                } else {
                    transaction.add(R.id.content_frame, forumLoginFragment,
                            name);
                }
            }
        }

        transaction.commitAllowingStateLoss();

        // Rebuilds the options menu for the fragment now on screen.
        invalidateOptionsMenu();
    }

    /**
     * goBack runs when the back key is released. The result is false for every key, so the event
     * is reported as unhandled.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return false;

    }

    /**
     * Any failure while hiding the keyboard is ignored so navigation still proceeds. With two
     * entries, for example login and then a pushed form, the top one is removed from the manager
     * and the login form is shown again. With one entry, the stack is cleared and the activity
     * finishes.
     */
    public final void goBack() {
        try {
            AppUtils.hideSoftKeyboard(this);
        }catch (Exception e){}
        if (fragmentStack.size() > 1) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(fragmentStack.pop());
            transaction.commitAllowingStateLoss();
            // The removal is committed in its own transaction before showFragment builds the next
            // one.
            showFragment(fragmentStack.peek());
        } else {
            fragmentStack.clear();
            this.finish();
        }
    }

    /**
     * The dialog is created once and then reused, so only the first call sets its message: the
     * first argument, or the connecting-to-server string when none was passed. It is shown only if
     * it is not already showing and the activity is not finishing. Any exception is swallowed.
     */
    @Override
    public void showProgressDialog(String... messages) {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                if (messages != null && messages.length > 0)
                    progressDialog.setMessage(messages[0]);
                else
                    progressDialog.setMessage(getString(R.string.connecting_to_server));
                progressDialog.setIndeterminate(true);

            }
            if (!progressDialog.isShowing() && !this.isFinishing()) {
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        }catch (Exception e){

        }
    }

    @Override
    public void dismissProgressDialog() {
        try {
            // Does nothing when no dialog was created or it is hidden; errors from dismiss are
            // ignored.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }catch (Exception e){}
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the fragment on top of the stack receives the result.
        if (fragmentStack.peek() != null)
            fragmentStack.peek().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The toolbar's up arrow takes the same path as the back key.
        case android.R.id.home:
            goBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        // The exit animation is set after super.finish so that it replaces the default transition;
        // errors from it are ignored.
        super.finish();
        try {
            overridePendingTransition(R.anim.activity_not_move,
                    R.anim.activity_right_out);
        }catch (Exception e){}
    }
}
