/*
 * Shows one forum thread in a ThreadFragment and hosts that fragment for post navigation, progress
 * dialogs and the back key. onCreate reads launch options from the intent and cancels a pending
 * notification. It then reuses a fragment found under a forum-and-topic tag or adds a new one,
 * lets ThreadOpenHelper handle the intent, and runs ViewTopicSubscriber once the forum is ready.
 * Menu, key and activity-result events are forwarded to threadFragment, and scrollToPost searches
 * that fragment's adapter for a post. createIntent builds the launching intent.
 */
package com.syledor.tapatalkpro.forum.thread;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.tapatalk.base.analytics.TapatalkTracker;
import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.postlib.model.PostData;
import com.tapatalk.postlib.util.OpenThreadBuilder;

import app.client.base.ForumActivity;
import shared.app.core.forum.thread.ThreadFragment;
import shared.app.core.forum.thread.ViewTopicSubscriber;
import shared.app.core.open.helper.ThreadOpenHelper;
import app.client.feature.theme.BackgroundStyler;
import shared.app.core.ui.widget.dialog.ForceViewThreadDialog;
import shared.lib.base.action.ForumActionHelper;
import shared.lib.base.post.PostNavigator;
import app.common.base.prefs.settings.NotificationSettings;
import app.common.lib.util.ListUtils;
import shared.lib.ui.progress.ProgressHost;

public class ThreadActivity extends ForumActivity implements PostNavigator, ProgressHost {

    public Toolbar mToolbar;
    public ProgressDialog progressDialog;
    public ActionBar actionBar;
    public ThreadOpenHelper threadHelper;
    public String channel;
    /**
     * Set from force_view_thread. It only has an effect when a new fragment is added.
     */
    public boolean forceViewThread = false;
    /**
     * A nonzero value is the id of a notification to cancel when the thread opens.
     */
    public int pushNotificationId = 0;
    public boolean isFromPush = false;
    /**
     * openFeedAndFinish acts only when this is 1.
     */
    public int intentFrom = 0;
    public ThreadFragment threadFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        BackgroundStyler.apply(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        findViewById(R.id.content_frame).setBackgroundColor(ListUtils.resolveThemedColor(this, R.color.gray_e8, R.color.all_black));
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(mToolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        channel = getIntent().getStringExtra("channel");
        getIntent().getBooleanExtra("isShare", false);
        forceViewThread = getIntent().getBooleanExtra("force_view_thread", false);
        intentFrom = getIntent().getIntExtra("intent_from", 0);
        getIntent().getIntExtra("intent_backto", 0);
        if (getIntent().hasExtra("push_notification_id"))
            pushNotificationId = getIntent().getIntExtra("push_notification_id", 0);
        if (getIntent().hasExtra("isFromPush"))
            isFromPush = getIntent().getBooleanExtra("isFromPush", false);

        if (getIntent().hasExtra("amplitudeType"))
            TapatalkTracker.getInstance().trackEvent(getIntent().getStringExtra("amplitudeType"));


        // Opening from a notification removes it. Id 0 means no notification id was passed.
        if (pushNotificationId != 0) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(pushNotificationId);
        }

        // The tag ties the fragment to a forum and a topic, so a recreated activity finds its
        // fragment instead of adding a second one. For example, forumId 12 and topicId 345 give
        // "12-345". Without params, a single class-name tag is used.
        OpenThreadBuilder.ThreadParams threadParams = getIntent().getParcelableExtra("forum_thread_params");
        String fragTag;
        if (threadParams != null) {
            fragTag = forumId + "-" + threadParams.topicId;
        } else {
            fragTag = ThreadFragment.class.getSimpleName();
        }
        Fragment existingFrag = getSupportFragmentManager().findFragmentByTag(fragTag);
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager == null) {
            throw null;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.pop_in, R.anim.pop_out);
        // A found fragment is shown again with the pop animations. The force-view dialog is shown
        // only for a newly created fragment, so reusing an existing one does not show it again.
        if (existingFrag != null) {
            threadFragment = (ThreadFragment) existingFrag;
            transaction.show(threadFragment);
            transaction.commit();
        } else {
            threadFragment = ThreadFragment.newInstance(threadParams);
            transaction.add(R.id.content_frame, threadFragment, fragTag);
            transaction.commit();

            if (forceViewThread) {
                ForceViewThreadDialog forceViewDialog = new ForceViewThreadDialog();
                forceViewDialog.show(getSupportFragmentManager(), "dailog");
            }
        }

        threadHelper = new ThreadOpenHelper(this);
        // handleIntent receives the push flag read above. The subscription then resolves the forum
        // status to the "view topic" action and passes it to ViewTopicSubscriber.
        threadHelper.handleIntent(this, getIntent(), true, isFromPush);
        forumReady().flatMap(status -> ForumActionHelper.getInstance().observeAction(this, status, "view topic")).subscribe(new ViewTopicSubscriber(this));
    }

    /**
     * Returns an intent with the thread params and their forum id. setFlags replaces any flags
     * with FLAG_ACTIVITY_CLEAR_TASK alone, which Android applies only when FLAG_ACTIVITY_NEW_TASK
     * is also set.
     */
    public static Intent createIntent(Context context, OpenThreadBuilder.ThreadParams threadParams) {
        Intent intent = new Intent(context, ThreadActivity.class);
        intent.putExtra("forum_thread_params", threadParams);
        // The base reads the forum from this extra (a push passes only the params).
        intent.putExtra("tapatalk_forum_id", threadParams.forumId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Acts only when intent_from was 1. It then returns to AccountEntryActivity with the feed tab
     * preselected, clears activities above it and finishes. Any other value does nothing.
     */
    public void openFeedAndFinish() {
        if (intentFrom == 1) {
            Intent intent = new Intent(ThreadActivity.this,
                    AccountEntryActivity.class);
            NotificationSettings.setDefaultTab(ThreadActivity.this, "tab_feed");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ThreadActivity.this.startActivity(intent);
            super.finish();
        }
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void showProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(ThreadActivity.this
                .getResources().getString(R.string.connecting_to_server));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void handlePostId(String postId) {
    }

    /**
     * Scans the fragment's adapter in order for the first PostData whose id equals postId and
     * scrolls it to the top edge. It returns false when the fragment, its adapter or the post is
     * missing.
     */
    @Override
    public boolean scrollToPost(String postId) {
        if (threadFragment == null) return false;
        if (threadFragment.adapter != null) {
            for (int i = 0; i < threadFragment.adapter.getItemCount(); i++) {
                if (threadFragment.adapter.getItem(i) instanceof PostData) {
                    if (((PostData) threadFragment.adapter.getItem(i)).getPostId().equals(postId)) {
                        threadFragment.layoutManager.scrollToPositionWithOffset(i, 0);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public ForumStatus getForumStatus() {
        return forumStatus;
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // Back presses go to the fragment. Every key, back included, returns false, so the event
        // is reported as not consumed.
        if (threadFragment != null && keyCode == KeyEvent.KEYCODE_BACK)
            threadFragment.handleBackPressed();
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment receives each result before the superclass.
        if (threadFragment != null)
            threadFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here means no progress dialog stays attached while the activity is paused.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is forwarded to the fragment and reported as handled by returning true,
        // home/up included.
        if (threadFragment != null)
            threadFragment.onOptionsItemSelected(item);
        return true;
    }
}
