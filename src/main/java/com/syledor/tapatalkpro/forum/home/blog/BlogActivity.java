/*
 * Hosts a blog screen inside a forum activity. onCreate reads the blog id and title from the
 * launching intent and adds a BlogFragment built from them into the content frame. When a push
 * notification launched the screen, onCreate also cancels that notification and deletes its stored
 * record. Back and the toolbar up button both ask BackNavigator first, passing the intent_from and
 * intent_backto extras. After a push launch, back instead reopens AccountEntryActivity on its feed
 * tab, and permission results are passed on to the fragment.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.tapatalk.base.analytics.TapatalkTracker;
import com.tapatalk.base.cache.dao.TkForumDaoCore;
import com.tapatalk.base.cache.dao.entity.PushNotification;

import app.client.base.ForumActivity;
import app.client.feature.navigation.BackNavigator;
import app.common.base.prefs.settings.NotificationSettings;
import shared.app.ui.screen.forum.blog.BlogFragment;

public class BlogActivity extends ForumActivity {

    /**
     * Identify the blog to show; each keeps the empty string when the matching intent extra is
     * absent.
     */
    public String blogId = "";
    public String blogTitle = "";
    public String blogAvatar = "";
    public Toolbar toolbar;
    /**
     * Kept so permission results can be forwarded to it; null until onCreate creates it.
     */
    public BlogFragment blogFragment;
    public PushNotification pushNotification;
    /**
     * True when the intent carries isFromPush; it makes back open AccountEntryActivity instead of
     * returning to the previous screen.
     */
    public boolean fromPush = false;
    public int intentFrom = 0;
    public int intentBackTo = 0;

    @Override
    public void finish() {
        // The exit animation is set after super.finish() so it replaces the default transition.
        // Any exception from it is printed and ignored, and finishing has already happened by
        // then.
        super.finish();
        try {
            overridePendingTransition(R.anim.activity_not_move, R.anim.activity_right_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(toolbar);

        if (getIntent().hasExtra("blogId")) {
            blogId = getIntent().getStringExtra("blogId");
        }
        if (getIntent().hasExtra("blogTitle")) {
            blogTitle = getIntent().getStringExtra("blogTitle");
        }
        if (getIntent().hasExtra("blogAvatar")) {
            blogAvatar = getIntent().getStringExtra("blogAvatar");
        }
        if (getIntent().hasExtra("push_notification_id")) {
            getIntent().getIntExtra("push_notification_id", 0);
        }
        if (getIntent().hasExtra("amplitudeType")) {
            TapatalkTracker.getInstance().trackEvent(getIntent().getStringExtra("amplitudeType"));
        }
        // Null when the pushnotification extra is absent, which skips the cancel-and-delete step
        // below.
        pushNotification = (PushNotification) getIntent().getSerializableExtra("pushnotification");
        fromPush = getIntent().getBooleanExtra("isFromPush", false);

        // Both default to 0 when absent. They are handed to BackNavigator on back and up.
        intentFrom = getIntent().getIntExtra("intent_from", 0);
        intentBackTo = getIntent().getIntExtra("intent_backto", 0);

        // Dismiss the notification that opened this screen and drop its stored copy
        if (pushNotification != null) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification id is the hashCode of the three fields joined into one string, so
            // this cancels only a notification that was posted under that same derived id.
            nm.cancel((pushNotification.getForum_chat_id() + pushNotification.getDid() + pushNotification.getType()).hashCode());
            TkForumDaoCore.getPushNotificationDao().delete(pushNotification);
        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        blogFragment = new BlogFragment();
        Bundle args = new Bundle();
        // The keys differ from the intent extra names: the fragment gets the values under blog_id
        // and title.
        args.putString("blog_id", blogId);
        args.putString("title", blogTitle);
        blogFragment.setArguments(args);
        fragmentTransaction.add(R.id.content_frame, blogFragment);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every key, back included, ends in a return of false, so this method never reports the
        // event as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // BackNavigator gets the first say on back. When it intercepts, nothing else runs and
            // false is returned.
            BackNavigator exitGuard = new BackNavigator(this, tapatalkForum, intentFrom, intentBackTo);
            if (exitGuard.navigateBack()) {
                return false;
            }
            // On a normal launch this is plain back navigation. After a push launch the default
            // tab is set to the feed, and then AccountEntryActivity is started with CLEAR_TOP.
            if (!fromPush) {
                super.onBackPressed();
            } else {
                Intent intent = new Intent(this, AccountEntryActivity.class);
                NotificationSettings.setDefaultTab(this, "tab_feed");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
            finish();
        }

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The up button uses the same BackNavigator check as back, but it never routes to
            // AccountEntryActivity, even after a push launch.
            BackNavigator exitGuard = new BackNavigator(this, tapatalkForum, intentFrom, intentBackTo);
            if (exitGuard.navigateBack()) {
                return false;
            }
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded by hand to the fragment; the forward is skipped if onCreate has not created
        // the fragment yet.
        if (blogFragment != null)
            blogFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
