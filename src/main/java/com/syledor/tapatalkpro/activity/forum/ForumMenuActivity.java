/*
 * Hosts a stack of fragments in one container. For page_type 667 it shows a LinkFragment built
 * from the url and title extras. Otherwise it runs loadForum(forumId) through PageLoadFunction on
 * the io scheduler, with PageLoadSubscriber receiving the result on the main thread. showFragment
 * pushes a fragment and hides the previous top. popFragment removes the top and shows the one
 * below. With one or no fragment left, back either finishes or, when opened from a push with a
 * forumStatus, restarts into SlidingMenuActivity. Permission results are forwarded to both the
 * root and current fragments.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.tapatalk.base.model.TapatalkForum;

import app.client.base.ForumActivity;
import app.client.feature.theme.BackgroundStyler;
import core.client.features.forummenu.loading.PageLoadFunction;
import core.client.features.forummenu.loading.PageLoadSubscriber;
import core.client.features.link.fragment.LinkFragment;
import core.shared.common.helper.AppUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;
import java.util.Stack;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ForumMenuActivity extends ForumActivity {

    /**
     * Its top is the visible fragment. Lower entries stay added but hidden.
     */
    public Stack<Fragment> fragmentStack;
    /**
     * Set here only for the link page.
     */
    public Fragment rootFragment;
    public Fragment currentFragment;
    public int pageType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        BackgroundStyler.apply(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_forum_menu_activity);
        setToolbar(findViewById(R.id.toolbar));
        fragmentStack = new Stack<>();
        pageType = getIntent().getIntExtra("page_type", 0);
        // Decides whether leaving the last fragment opens the sliding menu or just finishes.
        isFromPush = getIntent().getBooleanExtra("isFromPush", false);
        // 667: show the given url and title in a link page
        if (pageType == 667) {
            String url = getIntent().getStringExtra("url");
            String title = getIntent().getStringExtra("title");
            LinkFragment linkFragment = new LinkFragment();
            linkFragment.url = url;
            linkFragment.title = title;
            rootFragment = linkFragment;
            showFragment(linkFragment);
        } else {
            // forumId and forumStatus come from ForumActivity.
            loadForum(forumId)
            .flatMap(new PageLoadFunction(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new PageLoadSubscriber(this));
        }
    }

    public void showFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The tag is the class's simple name, so only the first fragment of a given class is added
        // under it. Later ones are still shown and pushed.
        if (getSupportFragmentManager().findFragmentByTag(fragment.getClass().getSimpleName()) == null) {
            transaction.add(R.id.container, fragment, fragment.getClass().getSimpleName());
        }
        // Hide the previous top so that only the new fragment is visible.
        if (fragmentStack.size() > 0) {
            transaction.hide(fragmentStack.peek());
        }
        transaction.show(fragment);
        fragmentStack.push(fragment);
        // commitAllowingStateLoss commits even after state was saved, at the cost that this change
        // may not be restored.
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    public void popFragment() {
        // With one or no fragment on the stack there is nothing to go back to, so leave the
        // activity instead.
        if (fragmentStack == null || fragmentStack.size() <= 1) {
            if (isFromPush && forumStatus != null) {
                openSlidingMenu();
            }else {
                finish();
            }
            return;
        }
        Fragment current = fragmentStack.peek();
        fragmentStack.pop();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        if (fragmentStack.size() == 0) {
            if (isFromPush && forumStatus != null) {
                openSlidingMenu();
            }
        } else {
            // The keyboard is hidden only when the popped fragment still has a view.
            if (current.getView() != null) {
                AppUtils.hideSoftKeyboard(this);
            }
            Fragment next = fragmentStack.peek();
            // The popped fragment is removed, not just hidden, so it is discarded while those
            // below it stay.
            transaction.remove(current);
            transaction.show(next);
            transaction.commitAllowingStateLoss();
            currentFragment = next;
        }
    }

    @Override
    public void onBackPressed() {
        popFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                popFragment();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Past the forum's browser check (CloudFlareWebActivity): the page again, with the cookies its site set.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // With RESULT_OK, data is read as carrying a cookies map, which replaces
            // forumStatus.cookies. Unlike onCreate there is no subscribeOn here, so
            // PageLoadFunction runs on the subscribing thread.
            forumStatus.cookies = (HashMap<String, String>) data.getSerializableExtra("cookies");
            Observable.just(forumStatus).flatMap(new PageLoadFunction(this)).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new PageLoadSubscriber(this));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both root and current receive the result; when they are the same fragment it is
        // delivered twice.
        if (rootFragment != null) {
            rootFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (currentFragment != null) {
            currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public boolean isFromPush = false;

    public final void openSlidingMenu() {
        Intent intent = new Intent();
        intent.setClass(ForumMenuActivity.this, SlidingMenuActivity.class);
        // NEW_TASK with CLEAR_TASK empties the existing task so the sliding menu becomes its root.
        // This activity then finishes.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("tapatalk_forum_id", forumStatus.getId());
        // Both shortcut and fromNotificationGroup are always sent as true from here.
        intent.putExtra("shortcut", true);
        intent.putExtra("fromNotificationGroup", true);
        TapatalkForum tapatalkForum = forumStatus.tapatalkForum;
        if (tapatalkForum != null) {
            // This overwrites the id from forumStatus under the same extra key, so
            // tapatalkForum's id wins when it is present.
            intent.putExtra("tapatalk_forum_id", tapatalkForum.getId());
        }
        startActivity(intent);
        finish();
    }
}
