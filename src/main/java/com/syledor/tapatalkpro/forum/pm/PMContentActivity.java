/*
 * Shows one private message in a PMContentFragment placed in the content frame, after reading
 * launch extras for analytics and for back navigation. Three static builders put different extras
 * on the launch intent: two start the screen directly and one returns the intent for the caller to
 * use. onCreate logs the "amplitudeType" event if present, stores "intent_from" and
 * "intent_backto", attaches or recovers the fragment, and subscribes to a "view message" check for
 * the forum. When forumStatus is set, the back key and the toolbar home button first let
 * BackNavigator try to route back using those two stored values.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.tapatalk.base.analytics.TapatalkTracker;
import com.tapatalk.base.model.TapatalkForum;

import app.client.base.ForumActivity;
import app.client.feature.forum.pm.PMContentFragment;
import app.client.feature.navigation.BackNavigator;
import app.common.lib.message.ForumActionChecker;
import app.common.lib.util.ListUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import rx.Subscriber;

public class PMContentActivity extends ForumActivity {

    /**
     * Always marks the message as read and passes the folder under the "position" key;
     * tapatalkForum must not be null, because its id is read here.
     */
    public static void start(Context context, PrivateMessage pm, int folderExtra, TapatalkForum tapatalkForum) {
        Intent intent = new Intent(context, PMContentActivity.class);
        intent.putExtra("PrivateMessage", pm);
        intent.putExtra("position", folderExtra);
        intent.putExtra("has_read",true);
        intent.putExtra("tapatalk_forum_id",tapatalkForum.getId());
        context.startActivity(intent);
    }

    public PMContentFragment fragment;
    /**
     * Both default to 0 when the extra is absent; they are handed to BackNavigator. createIntent
     * sets them to 3 and 5.
     */
    public int intentFrom = 0;
    public int intentBackTo = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);

        setToolbar(findViewById(R.id.toolbar));

        if (getIntent().hasExtra("amplitudeType")) {
            TapatalkTracker.getInstance().trackEvent(getIntent().getStringExtra("amplitudeType"));
        }

        intentFrom = getIntent().getIntExtra("intent_from",0);
        intentBackTo = getIntent().getIntExtra("intent_backto",0);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // A recreated screen gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            fragment= new PMContentFragment();
            // The fragment goes into R.id.content_frame, the same id that the restore branch below
            // looks up, so the two must stay in step.
            ft.add(R.id.content_frame, fragment);
            ft.commit();
        } else {
            fragment = (PMContentFragment) fragmentManager.findFragmentById(R.id.content_frame);
        }

        // The check runs against this forum's status; any value it emits is cast to String.
        ForumActionChecker.getInstance().check(this, forumStatus, "view message").subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                String content = (String)o;

            }
        });
    }

    /**
     * The forum id arrives as a String and is converted with ListUtils.toInt; isExternal travels
     * as "need_get_config". No folder or read flag is set on this path.
     */
    public static void startWithConfig(Context context, PrivateMessage pm, String forumId, boolean isExternal) {
        Intent intent = new Intent(context, PMContentActivity.class);
        intent.putExtra("PrivateMessage", pm);
        intent.putExtra("need_get_config",isExternal);
        intent.putExtra("tapatalk_forum_id", ListUtils.toInt(forumId));
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false when the navigator handled the back press skips the default
            // handling, which would otherwise close the screen.
            if(forumStatus != null && new BackNavigator(this, tapatalkForum,intentFrom,intentBackTo).navigateBack()){
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // If the navigator does not take over, the screen finishes, and the call still falls
            // through to the superclass handler below.
            if(forumStatus != null && new BackNavigator(this, tapatalkForum,intentFrom,intentBackTo).navigateBack()){
                return false;
            }
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the intent without starting it, presetting the back route to 3 then 5 and an
     * analytics event name that onCreate reports.
     */
    public static Intent createIntent(Context context, PrivateMessage pmClip, int tapatalkForumId, String amplitudeType) {
        Intent intent = new Intent(context, PMContentActivity.class);
        intent.putExtra("PrivateMessage", pmClip);
        intent.putExtra("tapatalk_forum_id",tapatalkForumId);
        intent.putExtra("intent_from",3);
        intent.putExtra("intent_backto",5);
        // setFlags replaces any flags already on the intent instead of adding to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("amplitudeType", amplitudeType);
        return intent;
    }
}
