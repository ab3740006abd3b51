/*
 * Tests the settings screens: SettingsActivity, AdvanceSettingActivity chosen by a channel extra,
 * and the fragments each channel shows. open starts any screen from an intent retargeted at it,
 * shows it and idles the main looper. page finds the fragment in content_frame, and tapRow clicks
 * a preference row by its title as a user would, failing when there is none. The tests check that
 * switches write the preference keys other code reads, that changes are uploaded to the server,
 * and that signatures, the invite text, email and feed settings reach the screens or requests that
 * use them.
 */
package com.syledor.tapatalkpro.settings;

import android.app.Activity;
import android.app.Fragment;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.widget.EditText;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.syledor.tapatalkpro.directory.email_invate.EmailContactActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.push.PushChannel;
import com.tapatalk.base.model.TapatalkForum;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import app.base.core.helper.TimeFormatter;
import app.client.core.data.cache.ForumCache;
import app.client.feature.follow.AutoFollowSettingFragment;
import app.client.feature.settings.*;
import app.shared.core.helper.ForumStatusStore;
import core.base.common.util.ThemeHelper;
import com.syledor.tapatalkpro.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends ServerTest {


    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass retargets the intent, so an empty intent, or one taken from
        // getNextStartedActivity, starts the requested screen in the test application.
        T activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().visible().get();
        shadowOf(activity.getMainLooper()).idle();
        return activity;
    }

    static Fragment page(Activity activity) {
        // The settings pages are framework fragments (android.app.Fragment), so they are looked up
        // through getFragmentManager.
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps the settings row with that title, as the user does. */
    public static void tapRow(Activity activity, String title) {
        // The scan compares each adapter item's title as a Preference; getView builds a row view
        // so performItemClick acts as a real tap, and the looper is idled to run its effects.
        ListView list = page(activity).getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(((Preference) list.getAdapter().getItem(i)).getTitle()))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                shadowOf(activity.getMainLooper()).idle();
                return;
            }
        }
        // A missing title fails the test here rather than passing without a tap.
        throw new AssertionError("no row " + title);
    }

    @Test
    public void appSettingsStoreWhatTheirReadersRead() {
        Activity activity = open(SettingsActivity.class, new Intent());
        Fragment settings = activity.getFragmentManager().findFragmentByTag("SettingsFragment");
        assertTrue(settings instanceof KinChecker);
        // Tapping the Dark theme row switches the app to the dark theme at once.
        tapRow(activity, "Dark theme");
        assertFalse(ThemeHelper.isLightTheme(activity));
        ThemeHelper.cache = null;
        // The extra 10 makes the settings list open already scrolled down, so its first visible
        // row is past the top.
        Activity scrolled = open(SettingsActivity.class, new Intent().putExtra("scroll_to_which_switch", 10));
        assertTrue(((ListView) page(scrolled).getView().findViewById(android.R.id.list)).getFirstVisiblePosition() > 0);
        // The tap goes to the first screen, which is still open; its Ignored discussions row
        // starts FeedIgnoreDiscussionActivity.
        tapRow(activity, "Ignored discussions");
        assertEquals(FeedIgnoreDiscussionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forumSettingsWithACachedStatusOpenTheForumsPages() throws Exception {
        // The forum's menu holds a single entry, so the first row of the sliding menu is the one
        // that opens settings.
        server.data.put("forums", new JSONArray().put(new JSONObject().put("id", 7).put("name", "Cat lovers").put("menu", new JSONArray().put(1029))));
        SlidingMenuActivity home = open(SlidingMenuActivity.class, new Intent().putExtra("tapatalk_forum_id", 7));
        settle();
        home.menuList.getChildAt(0).performClick();
        // Settings is opened with the intent the menu row started, so it runs for forum 7 with its
        // status already cached.
        Activity activity = open(SettingsActivity.class, shadowOf(home).getNextStartedActivity());
        tapRow(activity, "Feed settings");
        Intent feed = shadowOf(activity).getNextStartedActivity();
        // The Feed settings row starts a page with channel site_feedsettings and passes the forum
        // itself.
        assertEquals("site_feedsettings", feed.getStringExtra("channel"));
        assertEquals("Cat lovers", ((TapatalkForum) feed.getSerializableExtra("tapatalkforum")).name);
        tapRow(activity, "Ignored discussions");
        assertEquals(7, shadowOf(activity).getNextStartedActivity().getIntExtra("tapatalk_forum_id", 0));
        // The status cached for forum 7 is cleared so it does not reach later tests.
        ForumStatusStore.Holder.instance.forumStatusMap.clear();
    }

    @Test
    public void eachChannelOpensItsPage() {
        // Each channel extra is paired with the fragment class that AdvanceSettingActivity must
        // place in content_frame.
        Object[][] pages = {{"advance_notification", AdvanceNotificationFragment.class}, {"forum_notification", ForumNotificationFragment.class},
                {"tapatalk_push_settings", PushSettingsFragment.class}, {"edit_timeformat", TimeFormatFragment.class},
                {"email_notifications", EmailNotificationsFragment.class}, {"unread_handling", UnreadHandlingFragment.class},
                {"custiomize_invite_message", InviteMessageFragment.class}, {"auto_follow_setting", AutoFollowSettingFragment.class},
                {"signature_setting", SignatureSettingFragment.class}, {"sig_forum_list", SignatureForumListFragment.class}};
        for (Object[] channel : pages) {
            Activity activity = open(AdvanceSettingActivity.class, new Intent().putExtra("channel", (String) channel[0]));
            assertEquals(channel[1], page(activity).getClass());
        }
    }

    @Test
    public void switchPagesWriteTheKeysTheAppReads() {
        Context context = RuntimeEnvironment.getApplication();
        // Tapping Private messages sets NT_PM to false (its default is true here) and leaves
        // NT_QUOTE true.
        tapRow(open(AdvanceSettingActivity.class, new Intent().putExtra("channel", "tapatalk_push_settings")), "Private messages");
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("NT_PM", true));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("NT_QUOTE", false));
        Activity forum = open(AdvanceSettingActivity.class, new Intent().putExtra("channel", "forum_notification")
                .putExtra("forum_name", "Cat lovers").putExtra("tapatalk_forum_id", 7));
        assertEquals("Cat lovers", forum.getTitle().toString());
        tapRow(forum, "Mentions");
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("7pushsetting_metion", true));
        tapRow(open(AdvanceSettingActivity.class, new Intent().putExtra("channel", "edit_timeformat")), "Show dates and hours instead of \"5 min ago\"");
        assertTrue(TimeFormatter.isAltFormat(context));
    }

    /** With the PM channel off in the system's settings, a switch turned off sends every switch, and the forum users' ones with their account. */
    @Test
    public void aPushSwitchChangeUploadsTheNotificationSettings() throws Exception {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // A PM channel with IMPORTANCE_NONE is created before the app's channels, so PM counts as
        // off in the system settings; that is why NT_PM is uploaded as 0 although only Quotes is
        // tapped.
        manager.createNotificationChannel(new NotificationChannel(PushChannel.PM_OR_CONV.id(), "PM", NotificationManager.IMPORTANCE_NONE));
        app.push.NotificationChannels.createChannels(RuntimeEnvironment.getApplication());
        // signIn returns the account record, whose au_id, as text, keys the uploaded settings and
        // is expected as the aid parameter.
        String auid = String.valueOf(signIn("pat", new JSONObject().put("id", 12).put("user_id", "42"),
                new JSONObject().put("id", 13).put("user_id", " 0 "), new JSONObject().put("id", 14).put("user_id", "")).getInt("au_id"));
        int before = server.requestsTo("/api/user/byo_push_settings/update").size();
        // Tapping Quotes turns NT_QUOTE off, which starts the upload.
        tapRow(open(AdvanceSettingActivity.class, new Intent().putExtra("channel", "tapatalk_push_settings")), "Quotes");
        waitFor(() -> server.data.optJSONObject("push_settings") != null && server.data.optJSONObject("push_settings").has(auid));
        JSONObject stored = server.data.getJSONObject("push_settings").getJSONObject(auid);
        assertEquals(0, stored.getInt("NT_QUOTE"));
        assertEquals(0, stored.getInt("NT_PM"));
        assertEquals(1, stored.getInt("NotificationFollow"));
        // The account's upload holds 11 keys in all.
        assertEquals(11, stored.length());
        // The forum's user has the channel switches too; a forum without its user's id sends none.
        waitFor(() -> server.data.optJSONObject("byo_push_settings") != null && server.data.optJSONObject("byo_push_settings").has("42"));
        JSONObject forumUser = server.data.getJSONObject("byo_push_settings").getJSONObject("42");
        assertEquals(0, forumUser.getInt("quote"));
        assertEquals(0, forumUser.getInt("pm"));
        assertEquals(1, forumUser.getInt("tag"));
        // The forum user's entry holds 6 keys, with quote and pm off and tag on.
        assertEquals(6, forumUser.length());
        settle();
        // The update is sent exactly once, and its aid is the account id.
        assertEquals(before + 1, server.requestsTo("/api/user/byo_push_settings/update").size());
        assertEquals(auid, server.requestsTo("/api/user/byo_push_settings/update").get(before).params.get("aid"));
        // ForumCache.forums is reset so the forums signed in here do not reach later tests.
        ForumCache.forums = null;
    }

    @Test
    public void theForumsSignatureEndsThePostsSentThere() throws Exception {
        signIn("sid", new JSONObject().put("id", 7).put("name", "Cat lovers"));
        Activity settings = open(SettingsActivity.class, new Intent());
        tapRow(settings, "Signatures");
        Activity forums = open(AdvanceSettingActivity.class, shadowOf(settings).getNextStartedActivity());
        // Settings, then Signatures, lists the forums; tapping Cat lovers starts that forum's
        // signature page.
        tapRow(forums, "Cat lovers");
        Intent intent = shadowOf(forums).getNextStartedActivity();
        Activity activity = open(AdvanceSettingActivity.class, intent);
        ((EditText) activity.findViewById(R.id.signature_text)).setText("Sent from my cat ");
        // Saving trims the trailing space, so "Sent from my cat " is stored as "Sent from my cat",
        // and the page finishes.
        activity.findViewById(R.id.signature_save).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("Sent from my cat", ((EditText) open(AdvanceSettingActivity.class, intent).findViewById(R.id.signature_text)).getText().toString());

        CreateTopicActivity composer = open(CreateTopicActivity.class, new Intent().putExtra("tapatalk_forum_id", 7));
        composer.subjectEdit.setText("Naps");
        composer.bodyEdit.setText("Where?");
        composer.findViewById(R.id.post_topic).performClick();
        waitFor(() -> !server.requestsTo("/api/new_topic").isEmpty());
        // A new topic's body is the text, a blank line, then the forum's signature.
        assertEquals("Where?\n\nSent from my cat", server.requestsTo("/api/new_topic").get(0).params.get("body"));
        ForumCache.forums = null;
    }

    @Test
    public void theInviteMessageIsTheTextOfTheContactsInvite() {
        // The channel name must be spelled exactly as the app spells it,
        // custiomize_invite_message.
        Activity page = open(AdvanceSettingActivity.class, new Intent().putExtra("channel", "custiomize_invite_message"));
        tapRow(page, "Invite message");
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("Come and talk cats");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(page.getMainLooper()).idle();
        EmailContactActivity invite = open(EmailContactActivity.class, new Intent());
        ViewGroup lines = (ViewGroup) ((ViewGroup) invite.findViewById(android.R.id.content)).getChildAt(0);
        // The last line of the invite screen shares the invite, and its EXTRA_TEXT is the saved
        // message.
        lines.getChildAt(lines.getChildCount() - 1).performClick();
        assertEquals("Come and talk cats", shadowOf(invite).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void emailSwitchesAreStoredByTheAccountServer() throws Exception {
        JSONObject user = signIn("eli");
        tapRow(open(AdvanceSettingActivity.class, new Intent().putExtra("channel", "email_notifications")), "Weekly digest");
        // The switch is stored on the account record held by the server, so the test waits until
        // that record has the key.
        waitFor(() -> user.has("email_notify_digest"));
        assertTrue(user.getBoolean("email_notify_digest"));
    }

    @Test
    public void feedSettingsPageReadsAndSavesTheForumsSwitches() throws Exception {
        // Forum 7's seeded feed settings have blog off, and the page must show that switch
        // unchecked.
        server.data.put("feed_settings", new JSONObject().put("7", new JSONObject().put("fid", "7").put("blog", false)));
        TapatalkForum forum = new TapatalkForum();
        forum.id = 7;
        forum.name = "Cat lovers";
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        // start builds the feed settings intent for the forum; the test opens the screen from that
        // intent.
        AdvanceSettingActivity.start(launcher, forum);
        Activity activity = open(AdvanceSettingActivity.class, shadowOf(launcher).getNextStartedActivity());
        // The switches load from the server, so the test waits until the trending preference
        // exists.
        waitFor(() -> ((FeedSettingsFragment) page(activity)).findPreference("trending") != null);
        assertFalse(((SwitchPreference) ((FeedSettingsFragment) page(activity)).findPreference("blog")).isChecked());
        tapRow(activity, "Trending");
        // The server stores the switches as strings: Trending becomes "false", and blog stays
        // "false".
        waitFor(() -> server.data.optJSONObject("feed_settings").optJSONObject("7").optString("trending").equals("false"));
        assertEquals("false", server.data.getJSONObject("feed_settings").getJSONObject("7").getString("blog"));
    }
}
