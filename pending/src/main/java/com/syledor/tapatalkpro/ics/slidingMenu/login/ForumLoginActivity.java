package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.syledor.tapatalkcrackbreey.activity.R;

import app.client.common.ForumActivity;
import app.client.forum.account.login.fragment.ForumLoginFragment;
import app.client.forum.account.login.fragment.ForumRegisterFragment;
import app.client.forum.base.fragment.ForumAccountFragment;
import app.client.forum.style.BackgroundStyler;
import app.client.forum.ui.progress.ProgressDialogHost;
import app.shared.base.fragment.BaseFragment;
import app.shared.base.util.AppUtils;

import f.n.d.w;

import java.util.Stack;

/**
 * Hosts the forum login or register screen and keeps its own stack of fragments, so back
 * navigation walks that stack before it leaves the activity.
 */
public class ForumLoginActivity extends ForumActivity implements ProgressDialogHost {

    public PrefetchAccountInfo accountInfo;
    public ProgressDialog progressDialog;
    public boolean shouldRegister;
    public boolean ssoRegister;

    public Stack<BaseFragment> fragmentStack = new Stack<BaseFragment>();

    @Override
    public void onCreate(Bundle arg0) {
        // Runs before super.onCreate and setContentView, so whatever it sets on the activity is in
        // place before the layout is inflated.
        BackgroundStyler.applyStyle(this);
        super.onCreate(arg0);
        this.setContentView(R.layout.content_frame);
        setToolbar(findViewById(R.id.toolbar));
        // accountInfo is null when the extra is absent, and it is handed to either fragment as it
        // is.
        accountInfo = (PrefetchAccountInfo) getIntent().getSerializableExtra("account_info");
        shouldRegister = getIntent().getBooleanExtra("should_register", false);
        ssoRegister = getIntent().getBooleanExtra("forum_login_should_sso_register",false);
        ForumAccountFragment forumLoginFragment;
        // should_register picks the register fragment; otherwise the login fragment gets the forum
        // id and account info through its arguments.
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
        // This first entry is the bottom of the stack, and goBack finishes the activity instead of
        // popping it.
        fragmentStack.push(forumLoginFragment);
        showFragment(forumLoginFragment);
    }

    public final void showFragment(BaseFragment forumLoginFragment) {

        w transaction = new f.n.d.a(getSupportFragmentManager());
        transaction.a(R.anim.pop_in,R.anim.pop_out);
        Fragment currentFragment = getSupportFragmentManager()
                .b(R.id.content_frame);

        // The simple class name serves as the fragment tag, so two fragments of the same class
        // count as one.
        String name = forumLoginFragment.getClass().getSimpleName();
        if (currentFragment == null) {
            transaction.a(R.id.content_frame, forumLoginFragment,
                    name, 1);
        } else {
            // When the fragment on screen has the same simple name as the requested one, no
            // fragment change is queued, so a new instance never replaces it.
            if (!currentFragment.getClass().getSimpleName().equals(name)) {
                transaction.b(currentFragment);
                Fragment findFragment = getSupportFragmentManager()
                        .b(name);
                // A fragment already found under that tag is used instead of the instance passed
                // in.
                if (findFragment != null) {
                    transaction.d(findFragment);
                } else {
                    transaction.a(R.id.content_frame, forumLoginFragment,
                            name, 1);
                }
            }
        }

        transaction.b();

        // Rebuilds the menu for the fragment now showing.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        // Returns false even when back was handled here.
        return false;

    }

    public final void goBack() {
        try {
            // Keyboard errors are ignored so that back navigation still goes on.
            AppUtils.hideKeyboard(this,getWindow().getDecorView());
        }catch (Exception e){}
        // Pops and removes the top fragment, then shows the one beneath it; the last entry is
        // never popped, and the activity finishes instead.
        if (fragmentStack.size() > 1) {
            w transaction = new f.n.d.a(getSupportFragmentManager());
            transaction.c(fragmentStack.pop());
            transaction.b();
            showFragment(fragmentStack.peek());
        } else {
            fragmentStack.clear();
            this.finish();
        }
    }

    @Override
    public void showProgressDialog(String... messages) {
        try {
            // The dialog is built only once, so a message passed on a later call is ignored; with
            // no message the connecting text is used.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                if (messages != null && messages.length > 0)
                    progressDialog.setMessage(messages[0]);
                else
                    progressDialog.setMessage(getString(R.string.connecting_to_server));
                progressDialog.setIndeterminate(true);

            }
            // Skipped while the activity is finishing and when the dialog is already up, so it
            // never shows twice.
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
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }catch (Exception e){}
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the fragment on top of the stack.
        if (fragmentStack.peek() != null)
            fragmentStack.peek().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            goBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        try {
            overridePendingTransition(R.anim.activity_not_move,
                    R.anim.activity_right_out);
        }catch (Exception e){}
    }
}
