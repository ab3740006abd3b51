/*
 * Tests that a push handed to PushService.deliver becomes a notification with the right channel,
 * title, text, icon and tap intent, or no notification at all. push() turns alternating key/value
 * arguments into the push's data map, delivers it and returns the first notification that was not
 * already posted, or null. title(), text() and tap() read that notification's extras and the
 * intent its content PendingIntent would start. Each test starts with a single forum 12 named
 * "Cats Forum" on the stub server. SDK_INT is reset to 35 after every test, and the subforum test
 * clears the static forum caches it fills.
 */
package app.push;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.kin.ecosystem.Kin;
import com.syledor.tapatalkpro.ServerTest;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.syledor.tapatalkpro.settings.SettingsActivityTest;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.forum.ForumMenuActivity;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.tapatalk.base.util.ForumProfileActivity;
import com.tapatalk.base.util.OpenForumProfileBuilder;
import com.tapatalk.postlib.util.OpenThreadBuilder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.client.core.data.cache.ForumCache;
import app.shared.core.helper.ForumStatusStore;
import org.robolectric.Robolectric;
import core.base.common.config.AppConfig;
import pushservice.PushService;
import stubserver.ForumServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push delivered to the push receiver is shown as a notification whose tap opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class PushNotifierTest extends ServerTest {
    /**
     * A data URI: avatarFile() writes the base64 payload after the comma to a cache file, and the
     * subforum test serves the same payload as subforum 5's icon.
     */
    public static final String AVATAR = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGP4z8AARwzEcQCukw/x0F8jngAAAABJRU5ErkJggg==";
    private Application app;

    /** The API server turns Kin on before the app's start fetches its switches (only tip pushes read them). */
    @BeforeClass
    public static void kinOn() throws Exception {
        // Runs once per class so that function_config already has enable_kin when the app fetches
        // its switches at start.
        server.data.put("function_config", new JSONObject().put("enable_kin", true));
    }

    @Before
    public void forums() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Pushes naming any other fid, such as 99, find no forum here, so they fall back to the
        // pushed fname.
        server.data.put("forums", new JSONArray().put(new JSONObject().put("id", 12).put("name", "Cats Forum")));
    }

    @After
    public void sdk() {
        // Some tests lower SDK_INT to 25; resetting it keeps that from leaking into later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    /** Delivers a push with these extras (key, value, ...) and answers the notification last posted. */
    private Notification push(String... extras) {
        Map<String, String> data = new HashMap<>();
        // Arguments must come in pairs: an odd count throws ArrayIndexOutOfBoundsException, and a
        // repeated key keeps its last value.
        for (int i = 0; i < extras.length; i += 2) {
            data.put(extras[i], extras[i + 1]);
        }
        // Snapshot taken before delivery so notifications from earlier pushes are removed from the
        // result.
        List<Notification> before = posted();
        PushService.deliver(app, data);
        // The forum fetch and the icon load take a moment, the first one longer.
        for (int i = 0; i < 6 && posted().size() == before.size(); i++) {
            settle();
        }
        List<Notification> all = new ArrayList<>(posted());
        all.removeAll(before);
        return all.isEmpty() ? null : all.get(0);
    }

    private List<Notification> posted() {
        // The shadow NotificationManager lists every notification posted in this test.
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /** A small PNG kept on the device (an avatar, a topic's picture). */
    private String avatarFile() throws Exception {
        File file = new File(app.getCacheDir(), "ann.png");
        // Writes the decoded payload to ann.png and returns its file URI string, which pushes pass
        // as author_avatar or topic_image.
        Files.write(file.toPath(), Base64.getDecoder().decode(AVATAR.substring(AVATAR.indexOf(',') + 1)));
        return Uri.fromFile(file).toString();
    }

    private static String title(Notification n) {
        // String.valueOf turns a missing title into the text "null" instead of throwing.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static Intent tap(Notification n) {
        // The saved intent of the content PendingIntent, which is what tapping the notification
        // starts.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void mentionIsTitledWithTheFetchedForumAndOpensTheThread() throws Exception {
        // The pushed fname "Pushed" differs from the server's name; the title "Cats Forum" shows
        // that the fetched forum name wins.
        Notification n = push("type", "tag", "fid", "12", "fname", "Pushed", "did", "345", "pid", "6", "author", "Ann",
                "title", "Hello", "author_avatar", avatarFile());
        assertEquals("mention", n.getChannelId());
        assertEquals("Cats Forum", title(n));
        assertEquals("Ann mentioned you in Hello", text(n));
        assertNotNull(n.getLargeIcon());
        Intent open = tap(n);
        assertEquals(ThreadActivity.class.getName(), open.getComponent().getClassName());
        OpenThreadBuilder.ThreadParams params = open.getParcelableExtra("forum_thread_params");
        // did becomes the topic id and pid the post id; fid becomes the int forum id.
        assertEquals("345", params.topicId);
        assertEquals("6", params.topic.getPostId());
        assertEquals(12, params.forumId);
        assertTrue(params.fromPush);
        assertEquals("tag", params.pushNotification.type);
    }

    @Test
    public void withoutTheForumThePushedNameIsTheTitleAndNoIcon() {
        // Forum 99 is unknown, so the title is the pushed fname and no icon is set because no
        // author avatar is given.
        Notification n = push("type", "quote", "fid", "99", "fname", "Dogs", "did", "345", "author", "Ann", "title", "Hi");
        assertEquals("quote", n.getChannelId());
        assertEquals("Dogs", title(n));
        assertEquals("Ann quoted your post in Hi", text(n));
        assertNull(n.getLargeIcon());
    }

    @Test
    public void withoutAnAvatarTheIconIsThePushedSubforumsNotTheAuthors() throws Exception {
        // A forum of the signed-in user's, opened in this run: its subforum's icon is on the forum's site.
        JSONObject forum = server.data.getJSONArray("forums").getJSONObject(0).put("url", System.getProperty("forumhub.server"))
                .put("subforums", new JSONArray().put(new JSONObject().put("id", "5").put("icon", AVATAR.substring(AVATAR.indexOf(',') + 1)))
                        .put(new JSONObject().put("id", "6")));
        // The forum's url points at the stub server, so the subforum icon request comes back to
        // it.
        signIn("ivy", forum);
        // Opening the forum's menu loads forum 12 and its subforums before the push arrives.
        Robolectric.buildActivity(SlidingMenuActivity.class, new Intent(app, SlidingMenuActivity.class).putExtra("tapatalk_forum_id", 12)).setup();
        settle();
        // The stored image of subforum 5 (red); subforum 6 has none.
        Notification n = push("type", "newtopic", "fid", "12", "sfid", "5", "did", "345", "author", "Ann", "authorid", "7", "title", "Hello");
        // The most recent icon request names subforum 5, the push's sfid.
        List<ForumServer.Request> icons = server.requestsTo("/mobiquo/subforum_icon.php");
        assertEquals("5", icons.get(icons.size() - 1).params.get("fid"));
        assertEquals(Color.RED, n.getLargeIcon().getBitmap().getPixel(0, 0));
        // Subforum 6 has no icon and the push has no avatar, so there is no large icon.
        assertNull(push("type", "newtopic", "fid", "12", "sfid", "6", "did", "346", "author", "Ann", "authorid", "7", "title", "Hi").getLargeIcon());
        // Clears the forum status map and the static forum list filled by the sign-in, so they do
        // not carry into other tests.
        ForumStatusStore.Holder.instance.forumStatusMap.clear();
        ForumCache.forums = null;
    }

    @Test
    public void forumPushesPostOnTheirChannelAndOpenTheirScreen() throws Exception {
        // The tip row needs the wallet ready; see tipNeedsTheKinWallet for the other case.
        Kin.setWalletReady(true);
        // Columns: type, channel, title, text, tapped activity. sub and newtopic are titled "fname
        // - sfname" ("Pushed - Kittens"), pm and conv are titled by the author with content as
        // text, and the rest use the fetched forum name.
        String[][] rows = {
                {"like", "like_or_thank", "Cats Forum", "Ann liked your post in Hello", ThreadActivity.class.getName()},
                {"thank", "like_or_thank", "Cats Forum", "Ann thanked your post in Hello", ThreadActivity.class.getName()},
                {"sub", "subscribe_topic", "Pushed - Kittens", "Ann replied to Hello", ThreadActivity.class.getName()},
                {"newtopic", "new_topic_in_subscribed_subforum", "Pushed - Kittens", "Ann started a new topic: Hello", ThreadActivity.class.getName()},
                {"pending_post", "pending_post_or_topic", "Cats Forum", "A post by Ann in Hello awaits approval", ThreadActivity.class.getName()},
                {"pending_topic", "pending_post_or_topic", "Cats Forum", "A topic by Ann, Hello, awaits approval", ThreadActivity.class.getName()},
                {"pm", "pm_or_conv", "Ann sent you a message", "Hi there", PMContentActivity.class.getName()},
                {"conv", "pm_or_conv", "Ann sent you a message", "Hi there", TkConversationActivity.class.getName()},
                {"tip", "like_or_thank", "Cats Forum", "Ann tipped you 5 Kin for Hello", ThreadActivity.class.getName()}};
        for (String[] row : rows) {
            // Every type gets the same extras; each uses only the fields it needs, and tip reads
            // token_count "5".
            Notification n = push("type", row[0], "fid", "12", "fname", "Pushed", "sfname", "Kittens", "did", "345", "tid", "345",
                    "pid", "6", "author", "Ann", "authorid", "7", "title", "Hello", "content", "Hi there", "token_count", "5");
            // The type is the assertion message so a failure names its row.
            assertEquals(row[0], row[1], n.getChannelId());
            assertEquals(row[0], row[2], title(n));
            assertEquals(row[0], row[3], text(n));
            assertEquals(row[0], row[4], tap(n).getComponent().getClassName());
        }
        // A pm tap carries a PrivateMessage whose msgid is the pushed did, and stores the fid in
        // TKInboxFragment_fid as "12," with a trailing comma.
        Intent pm = tap(push("type", "pm", "fid", "12", "did", "88", "author", "Ann", "authorid", "7"));
        assertEquals("88", ((PrivateMessage) pm.getSerializableExtra("PrivateMessage")).msgid);
        assertEquals("12,", PreferenceManager.getDefaultSharedPreferences(app).getString("TKInboxFragment_fid", ""));
        Intent conv = tap(push("type", "conv", "fid", "12", "did", "89", "author", "Ann"));
        // A conv tap carries the did as conv_id in its hashmap extra.
        assertEquals("89", ((Map<?, ?>) conv.getSerializableExtra("hashmap")).get("conv_id"));
    }

    @Test
    public void tipNeedsTheKinWallet() throws Exception {
        // Settles first so the switches with Kin on are loaded; with the wallet not ready the tip
        // is dropped.
        settle(); // the app's start has its switches: Kin on
        Kin.setWalletReady(false);
        assertNull(push("type", "tip", "fid", "12", "tid", "345", "author", "Ann", "token_count", "5"));
    }

    @Test
    public void followOpensTheFollowersProfile() {
        Notification n = push("type", "follow", "fid", "12", "author", "Ann", "authorid", "7");
        assertEquals("follow", n.getChannelId());
        assertEquals("Ann followed you", text(n));
        Intent profile = tap(n);
        // The follow tap is a profile URI intent rather than an explicit component; the package
        // manager resolves it to ForumProfileActivity, and authorid becomes the profile's userId.
        assertEquals("com.syledor.tapatalkpro://profile/view_forum_profile", profile.getDataString());
        assertEquals("7", ((OpenForumProfileBuilder.ProfileParams) profile.getSerializableExtra("forum_profile")).userId);
        assertEquals(ForumProfileActivity.class.getName(), app.getPackageManager().resolveActivity(profile, 0).activityInfo.name);
    }

    @Test
    public void newAndPendingUsersPostAtOnceWithThePushedForumName() {
        // Though forum 99 is unknown, new_user posts with the pushed fname as title, and its tap
        // carries forum id 99.
        Notification joined = push("type", "new_user", "fid", "99", "fname", "Dogs", "author", "Ann", "authorid", "7");
        assertEquals("new_user", joined.getChannelId());
        assertEquals("Dogs", title(joined));
        assertEquals("Ann joined the forum", text(joined));
        assertEquals(99, tap(joined).getIntExtra("tapatalk_forum_id", 0));
        Notification pending = push("type", "pending_user", "fid", "99", "author", "Ann", "authorid", "7");
        assertEquals("pending_user", pending.getChannelId());
        assertEquals("Ann awaits approval to join", text(pending));
    }

    @Test
    public void syncUpdatesTheBadgeAndAsksTheAdServer() {
        int asked = server.requestsTo("/pt_get_ad.php").size();
        // sync posts no notification: it sends one ad request with can_native set to "1" and ends
        // with a badge count broadcast.
        assertNull(push("type", "sync"));
        assertEquals(asked + 1, server.requestsTo("/pt_get_ad.php").size());
        assertEquals("1", server.requestsTo("/pt_get_ad.php").get(asked).params.get("can_native"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void activationSelectsTheNotificationTabAndOpensTheAccount() {
        Notification n = push("type", "activation", "msg", "Confirm your email");
        assertEquals("email_activation", n.getChannelId());
        // Activation has no forum, so it is titled with the app's name; its tap opens the account
        // screen with the confirm email dialog flag and saves the notification tab as the last
        // visited.
        assertEquals("ExampleApp", title(n));
        assertEquals("Confirm your email", text(n));
        assertTrue(tap(n).getBooleanExtra("show_confirm_email_dialog", false));
        assertEquals(AccountEntryActivity.class.getName(), tap(n).getComponent().getClassName());
        assertEquals("tab_notification", PreferenceManager.getDefaultSharedPreferences(app).getString("app_home_last_visit_tab", ""));
    }

    @Test
    public void awardsOfWhitelistedSubtypesAreTitledWithTheForum() {
        Notification gold = push("type", "award", "fid", "12", "did", "345", "subtype", "emotion_gold_award", "author", "Ann", "title", "Hello");
        assertEquals("award", gold.getChannelId());
        assertEquals("Cats Forum", title(gold));
        assertEquals("Ann gave you a gold award for Hello", text(gold));
        // generic_award has no author: its text uses award_gp and the forum name, and its tap
        // opens the forum menu marked as from a push.
        Notification generic = push("type", "award", "fid", "12", "did", "345", "subtype", "generic_award", "award_gp", "50", "title", "Hello");
        assertEquals("ExampleApp sent you 50 gold points: Cats Forum", text(generic));
        assertEquals(ForumMenuActivity.class.getName(), tap(generic).getComponent().getClassName());
        assertTrue(tap(generic).getBooleanExtra("isFromPush", false));
        assertEquals(12, tap(generic).getIntExtra("tapatalk_forum_id", 0));
        // A subtype outside the whitelist posts nothing, and so does a whitelisted one for the
        // unknown forum 99.
        assertNull(push("type", "award", "fid", "12", "did", "345", "subtype", "stolen_award"));
        assertNull(push("type", "award", "fid", "99", "did", "345", "subtype", "emotion_gold_award"));
    }

    @Test
    public void topTopicShowsThePickWithItsPictureOpeningTheTopTopic() throws Exception {
        // top_topic posts a picture loaded from topic_image; its title and text come from
        // pick_title and pick_content.
        Notification n = push("type", "top_topic", "fid", "12", "tid", "345", "topic_image", avatarFile(), "pick_title", "Pick", "pick_content", "Read this");
        assertNotNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals("top_topic", n.getChannelId());
        assertEquals("Pick", title(n));
        assertEquals("Read this", text(n));
        OpenThreadBuilder.ThreadParams params = tap(n).getParcelableExtra("forum_thread_params");
        assertTrue(params.isTopTopic);
        assertEquals(7, params.initType);
    }

    @Test
    public void belowAndroidOTheSwitchesDecide() {
        // At SDK 25 the push settings switches decide: tapping Quotes turns quote pushes off while
        // tag pushes still show.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        SettingsActivityTest.tapRow(SettingsActivityTest.open(AdvanceSettingActivity.class, new Intent().putExtra("channel", "tapatalk_push_settings")), "Quotes");
        assertNull(push("type", "quote", "fid", "12", "did", "345", "author", "Ann"));
        assertEquals("Cats Forum", title(push("type", "tag", "fid", "12", "did", "345", "author", "Ann")));
    }

    @Test
    public void theSettingsPagesDecideWhichPushesShowAndHow() {
        // At SDK 35 the same Quotes switch still suppresses quotes; tag notifications are grouped
        // under the forum name.
        SettingsActivityTest.tapRow(SettingsActivityTest.open(AdvanceSettingActivity.class, new Intent().putExtra("channel", "tapatalk_push_settings")), "Quotes");
        assertNull(push("type", "quote", "fid", "12", "did", "345", "author", "Ann"));
        assertEquals("Cats Forum", push("type", "tag", "fid", "12", "did", "345", "author", "Ann").getGroup());

        // Sound and vibration are the channel's from Android O on.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        // Below Android O the notification itself carries sound and vibration through defaults.
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, push("type", "tag", "fid", "12", "did", "347", "author", "Cy").defaults);
        Activity style = SettingsActivityTest.open(AdvanceSettingActivity.class, new Intent().putExtra("channel", "advance_notification"));
        // Tapping Sound turns sound off, leaving only vibration; Group notifications opens a
        // choice dialog.
        SettingsActivityTest.tapRow(style, "Sound");
        SettingsActivityTest.tapRow(style, "Group notifications");
        ListView choices = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picking choice 2 makes the group the package name instead of the forum name.
        choices.performItemClick(choices.getChildAt(2), 2, 2);
        settle();
        Notification single = push("type", "tag", "fid", "12", "did", "346", "author", "Bob");
        assertEquals(app.getPackageName(), single.getGroup());
        assertEquals(Notification.DEFAULT_VIBRATE, single.defaults);
    }

    @Test
    public void thePartnerBuildShowsOnlyItsForumsPushes() {
        // With isCbApp set, a follow push and a tag push without fid are dropped, while a tag push
        // for forum 12 still shows.
        AppConfig.getInstance().isCbApp = true;
        assertNull(push("type", "follow", "fid", "12", "author", "Ann", "authorid", "7"));
        assertNull(push("type", "tag", "did", "345", "author", "Ann"));
        assertEquals("Cats Forum", title(push("type", "tag", "fid", "12", "did", "345", "author", "Ann")));
    }

    @Test
    public void theFirstPushCountsTowardsRateUsAndAnUnknownTypeThrows() {
        Intent unknown = new Intent().putExtra("type", "bogus");
        // An unknown type makes handleIntent throw a RuntimeException.
        assertThrows(RuntimeException.class, () -> new PushNotifier(app, unknown).handleIntent());
        // After the first push the rate-us count is 11, and the second push leaves it at 11, so
        // only the first counts.
        assertEquals(11, PreferenceManager.getDefaultSharedPreferences(app).getInt("rateus_usetapatalkcount", 0));
        assertThrows(RuntimeException.class, () -> new PushNotifier(app, unknown).handleIntent());
        assertEquals(11, PreferenceManager.getDefaultSharedPreferences(app).getInt("rateus_usetapatalkcount", 0));
    }
}
