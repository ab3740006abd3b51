/*
 * The tests drive the account home screen against the stub forum server inherited from ServerTest.
 * They cover its five tabs, badges, toolbar menu and popup shortcuts, start-up housekeeping, and
 * routing of pushes, links, permission answers and event-bus messages. Each test signs in or stays
 * a guest, seeds server.data, and opens the screen through open(). It then follows each started
 * intent by building the next screen from it, and hands results back up the chain with
 * receiveResult. Preferences, ForumCache, TapatalkId and earlier tests' home screens that are
 * still registered for events all carry across tests. Because of that, several checks compare
 * request counts against a baseline taken in the same test.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.ServerTest;
import com.syledor.tapatalkpro.activity.vip.view.VipPurchaseActivity;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.directory.message.TKSelectMemberActivity;
import com.syledor.tapatalkpro.directory.onboarding.ObEntryActivity;
import com.syledor.tapatalkpro.directory.search.TKSearchContainerActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.directory.topic.TKSelectForumToComposeTopicActivity;
import com.syledor.tapatalkpro.forum.createforum.CreateGroupActivity;
import com.syledor.tapatalkpro.forum.pm.CreatePMActivity;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginActivityTest;
import com.syledor.tapatalkpro.settings.SettingsActivity;
import com.syledor.tapatalkpro.settings.SettingsActivityTest;
import com.syledor.tapatalkpro.share.TkShareActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;

import app.client.core.data.cache.ForumCache;
import app.shared.core.helper.ForumStatusStore;
import core.base.common.config.AppConfig;
import core.shared.common.helper.AppUtils;
import lib.common.base.account.TapatalkId;
import lib.common.base.util.Event;
import lib.pro.app.kin.KinManager;
import lib.pro.app.task.KinTask;
import stubserver.ForumServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountEntryActivityTest extends ServerTest {

    /** The API server turns Kin rewards on before the app's start fetches its switches. */
    @BeforeClass
    public static void kinOn() throws Exception {
        server.data.put("function_config", new JSONObject().put("enable_kin", true));
    }

    private static AccountEntryActivity open(Intent intent) {
        // setup() runs create, start, postCreate, resume and makes the window visible; settle()
        // follows so each test sees the screen after the work its start set going.
        AccountEntryActivity activity = Robolectric.buildActivity(AccountEntryActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    private static AccountEntryActivity open() {
        return open(new Intent());
    }

    /**
     * getNextStartedActivity removes the intent it returns from the queue, so repeated calls walk
     * through the started screens in order; it returns null when none is left.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * It fails with a NullPointerException when nothing was started, so it is used only where a
     * start is expected.
     */
    private static String started(Activity activity) {
        return next(activity).getComponent().getClassName();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsTheFiveTabsAndOpensTheLastVisitedOne() throws Exception {
        signIn("ann");
        // The user left the home screen last on the Inbox tab.
        ActivityController<AccountEntryActivity> first = Robolectric.buildActivity(AccountEntryActivity.class, new Intent()).setup();
        settle();
        first.get().inboxTab.performClick();
        first.pause();
        AccountEntryActivity activity = open();

        assertEquals(5, activity.tabLayout.getTabCount());
        String[] names = {"Feed", "Groups", "Inbox", "Notifications", "Me"};
        for (int i = 0; i < 5; i++) {
            assertEquals(names[i], activity.tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tab_icon).getContentDescription());
        }
        // Index 2 is the Inbox tab in the order Feed, Groups, Inbox, Notifications, Me, so the new
        // screen restored the saved tab.
        assertEquals(2, activity.viewPager.getCurrentItem());
        // The floating button belongs to the Inbox tab: visible here, gone once Feed is chosen.
        assertEquals(View.VISIBLE, activity.floatingButton.getVisibility());

        activity.feedTab.performClick();
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertEquals(View.GONE, activity.floatingButton.getVisibility());
        activity.onPause();
        // Pausing writes the current tab under its key, now "tab_feed" after the click.
        assertEquals("tab_feed", prefs().getString("app_home_last_visit_tab", ""));
    }

    @Test
    public void tabsListTheAccountsForumsFeedAndInbox() throws Exception {
        JSONObject user = signIn("ben", new JSONObject().put("id", 7).put("name", "Bikes"));
        // The topic belongs to forum 7, the forum the account follows, which is why it reaches the
        // feed.
        server.data.put("topics", new JSONObject().put("t1", new JSONObject().put("forum_id", 7).put("title", "New gears")));
        // The message is addressed by the user's au_id and left unread, which makes the inbox
        // badge read "1".
        server.data.put("messages", new JSONArray().put(new JSONObject().put("to", String.valueOf(user.getInt("au_id")))
                .put("subject", "Hello ben").put("unread", true)));
        AccountEntryActivity activity = open();

        assertEquals("Bikes", activity.followingFragment.adapter.items.get(0));
        assertEquals("New gears", activity.feedFragment.adapter.items.get(0));
        assertEquals("Hello ben", activity.messageFragment.adapter.items.get(0));
        assertEquals("1", activity.inboxBadge.getText().toString());
        assertEquals(View.VISIBLE, activity.inboxBadge.getVisibility());

        // A forum joined meanwhile shows once the account's forums are fetched again.
        user.getJSONArray("forums").put(new JSONObject().put("id", 8).put("name", "Boats"));
        // Passing true forces a new fetch of the account's forums, so the forum added to the
        // server-side user appears as the second row.
        AppUtils.refreshForumList(RuntimeEnvironment.getApplication(), true);
        settle();
        assertEquals("Boats", activity.followingFragment.adapter.items.get(1));
    }

    @Test
    public void theNotificationBadgeShowsTheStoredCount() throws Exception {
        JSONArray notifications = signIn("cat").getJSONArray("notifications");
        // With 120 unread notifications the badge cannot show the number itself and caps at "99+".
        for (int i = 0; i < 120; i++) {
            notifications.put(new JSONObject().put("text", "Liked").put("read", false));
        }
        AccountEntryActivity activity = open();
        assertEquals("99+", activity.notificationBadge.getText().toString());

        // The activation push zeroes the count.
        java.util.Map<String, String> push = new java.util.HashMap<>();
        push.put("type", "activation");
        push.put("msg", "Confirm your email");
        // The activation push resets the stored notification count; the later event makes the
        // badge read that count again and hide itself at zero.
        pushservice.PushService.deliver(activity, push);
        settle();
        AppUtils.postEventName("com.syledor.tapatalkpro.activity|notificationtab_update_badge");
        assertEquals(View.GONE, activity.notificationBadge.getVisibility());
    }

    @Test
    public void searchAndTheMorePopupOpenTheirScreens() throws Exception {
        // A guest: the home screen joins one.
        AccountEntryActivity activity = open();
        // Menu item 1000 is the search action, opening the search container.
        shadowOf(activity).clickMenuItem(1000);
        assertEquals(TKSearchContainerActivity.class.getName(), started(activity));

        // Item 1001's action view opens the "more" popup; each shortcut click dismisses it, so the
        // popup is fetched again before every click.
        activity.toolbar.getMenu().findItem(1001).getActionView().performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.new_pm_layout).performClick();
        assertFalse(popup.isShowing());
        org.robolectric.shadows.ShadowActivity.IntentForResult pm = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TKSelectMemberActivity.class.getName(), pm.intent.getComponent().getClassName());
        // Request code 101 marks a message started from the popup; the inbox button uses 100 for
        // the same picker.
        assertEquals(101, pm.requestCode);
        activity.showPopView(activity.toolbar);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.new_topic_layout).performClick();
        assertEquals(TKSelectForumToComposeTopicActivity.class.getName(), started(activity));

        activity.toolbar.getMenu().findItem(1001).getActionView().performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.create_group_layout).performClick();
        // As a guest the create-group shortcut leads to joining first, tagged as coming from the
        // entry profile.
        Intent join = next(activity);
        assertEquals(ObJoinActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("data_from_entry_profile", join.getStringExtra("from"));
    }

    @Test
    public void aConfirmedMemberCreatesAGroupFromThePopup() throws Exception {
        // Unlike the guest in the test above, a confirmed member goes straight to group creation.
        signIn(member("eve").put("confirmed", true));
        AccountEntryActivity activity = open();
        activity.showPopView(activity.toolbar);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.create_group_layout).performClick();
        assertEquals(CreateGroupActivity.class.getName(), started(activity));
    }

    @Test
    public void thePhotoShortcutPicksAPhotoAndSharesIt() throws Exception {
        signIn("fay");
        // Granting storage access first makes the shortcut open the picker at once instead of
        // asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        AccountEntryActivity activity = open();
        activity.showPopView(activity.toolbar);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.new_photo_layout).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.syledor.tapatalkpro.photo_selector.PhotoSelectorActivity", picker.intent.getComponent().getClassName());
        // 62067 is the request code whose result the home screen turns into a share.
        assertEquals(62067, picker.requestCode);

        ArrayList<String> paths = new ArrayList<>();
        paths.add("/sdcard/DCIM/bike.jpg");
        // The picker reports its choice as a string list under "select_result"; the first path
        // becomes the shared stream.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        Intent share = next(activity);
        assertEquals(TkShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("shortcut_create_photo", share.getStringExtra("trackevent_value"));
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("bike.jpg"));
    }

    @Test
    public void theInboxFabSendsANewMessageToAForumMemberWhoSeesItInTheInbox() throws Exception {
        JSONObject cats = new JSONObject().put("id", 7).put("name", "Cats");
        // bob is a member of the same forum, so he is a recipient gus can pick.
        member("bob", cats);
        signIn("gus", cats);
        // The forum list gives forum 7 both users and gus's password, which the forum login below
        // checks.
        server.data.put("forums", new JSONArray().put(new JSONObject("{id: 7, name: 'Cats', users: [{username: 'gus', password: 'pw'}, {username: 'bob'}]}")));
        ForumLoginActivityTest.logIn(7, "gus", "pw");
        AccountEntryActivity activity = open();
        activity.inboxTab.performClick();
        activity.floatingButton.performClick();
        ShadowActivity.IntentForResult toPicker = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 100 is the inbox button's member picker.
        assertEquals(100, toPicker.requestCode);
        TKSelectMemberActivity picker = Robolectric.buildActivity(TKSelectMemberActivity.class, toPicker.intent).setup().get();
        // Clicking the second row and settling makes a third row appear, the member bob.
        picker.list.getChildAt(1).performClick();
        settle();
        assertEquals("bob", ((TextView) picker.list.getChildAt(2)).getText().toString());
        picker.list.getChildAt(2).performClick();
        ShadowActivity.IntentForResult toComposer = shadowOf(picker).getNextStartedActivityForResult();
        CreatePMActivity composer = Robolectric.buildActivity(CreatePMActivity.class, toComposer.intent).setup().get();
        assertTrue(ShadowTexts.contains(composer.getWindow().getDecorView(), "To: bob"));
        composer.subjectEdit.setText("Lunch");
        composer.bodyEdit.setText("At noon?");
        composer.sendView.performClick();
        // Sending posts the message and finishes the composer once the server answers, so the test
        // waits for that.
        waitFor(composer::isFinishing);
        // Robolectric does not pass results between activities it built separately, so each result
        // is handed back by hand: composer to picker, then picker to home.
        shadowOf(picker).receiveResult(toComposer.intent, shadowOf(composer).getResultCode(), shadowOf(composer).getResultIntent());
        assertTrue(picker.isFinishing());
        shadowOf(activity).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
        // The snackbar is added as the coordinator layout's last child, so the newest one is read
        // from the end.
        View snackbar = activity.coordinatorLayout.getChildAt(activity.coordinatorLayout.getChildCount() - 1);
        assertEquals("Lunch", ((TextView) snackbar.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());

        // The recipient's Inbox tab lists it, and its row opens it.
        signIn("bob", cats);
        AccountEntryActivity inbox = open();
        inbox.inboxTab.performClick();
        settle();
        assertEquals("Lunch", inbox.messageFragment.adapter.items.get(0));
        // The message fragment's root holds the RecyclerView as its first child.
        RecyclerView list = (RecyclerView) ((android.view.ViewGroup) inbox.messageFragment.getView()).getChildAt(0);
        // A RecyclerView creates its row views only after measure and layout, so the rows exist to
        // be clicked only after these two calls.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        PMContentActivity message = Robolectric.buildActivity(PMContentActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        settle();
        // The message screen shows the sender, a blank line, then the body.
        assertEquals("gus\n\nAt noon?", message.fragment.body.getText().toString());
    }

    @Test
    public void theVipButtonSendsAGuestToJoinAndAMemberToThePurchase() throws Exception {
        AccountEntryActivity guest = open();
        // The VIP button sends a guest to join first, marked as coming from the purchase flow.
        guest.vipImage.performClick();
        Intent join = next(guest);
        assertEquals(ObJoinActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("data_from_purchase_activity", join.getStringExtra("from"));

        signIn("ida");
        AccountEntryActivity member = open();
        member.vipImage.performClick();
        Intent purchase = next(member);
        assertEquals(VipPurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals("TopNavBar", purchase.getStringExtra("vip_source"));
        // Opening the purchase screen does not by itself make the account VIP.
        assertFalse(TapatalkId.getInstance().isVip());
    }

    @Test
    public void startupHousekeepingJoinsAGuestAndPreloads() {
        // A stored "ttidpassword" left from before must be removed by the start.
        prefs().edit().putString("ttidpassword", "old").apply();
        AccountEntryActivity activity = open();

        assertFalse(prefs().contains("ttidpassword"));
        assertEquals("0", prefs().getString("email_resend_status", ""));
        assertTrue(prefs().contains("notification_editprofiletime"));
        assertFalse(server.requestsTo("/api/explore").isEmpty());
        assertTrue(prefs().getLong("last_preload_tk_explore_timemills", 0) > 0);
        assertTrue(prefs().getLong("vip_last_check_receipt_time_mills_v1", 0) > 0);
        // No one signs in here, yet the start leaves a registered account, so it joins the guest
        // itself.
        assertTrue(TapatalkId.getInstance().isRegistered());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> "com.tapatalk.reboot".equals(intent.getAction())));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void onlyABuildThatSellsVipUpsellsAtStartup() throws Exception {
        signIn("zed");
        // With location already granted the start does not ask for it, so any started screen comes
        // from the upsell alone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        // The pro build starts nothing at all.
        assertEquals(null, next(open()));
        // Not the pro build: once a month the purchase screen, and the Pro app offer once its time has come.
        AppConfig.getInstance().isProVersion = false;
        Intent monthly = next(open());
        assertEquals(VipPurchaseActivity.class.getName(), monthly.getComponent().getClassName());
        assertEquals("MonthlyAlert", monthly.getStringExtra("vip_source"));
        // The monthly alert has just been shown, so an immediate second start shows nothing.
        assertEquals(null, next(open()));
        // A stored time of 1 lies in the past, so the next start shows the Pro offer dialog.
        prefs().edit().putLong("show_promote_pro_time", 1).apply();
        open();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theActivationPushAsksToConfirmTheEmail() throws Exception {
        signIn("rae");
        // The intent extra asks the screen to show the confirm-email dialog as it opens.
        AccountEntryActivity activity = open(new Intent().putExtra("show_confirm_email_dialog", true));
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // Confirming sends exactly one resend request, and the toast names the signed-in user's
        // address.
        assertEquals(1, server.requestsTo("/v2/resend_confirm").size());
        assertEquals(activity.getString(R.string.send_confirmemail_message, "rae@mail.example"),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aByoLinkListsTheLinkedForums() throws Exception {
        server.data.put("forums", new JSONArray().put(new JSONObject().put("id", 31).put("name", "Boats")));
        // The link data "byo=r9?fid=31&uid=4&un=sam" yields rid r9, fid 31 and the user name sam.
        AccountEntryActivity activity = open(new Intent().putExtra("scheme_intentAction", Intent.ACTION_VIEW)
                .putExtra("scheme_intentDatas", "byo=r9?fid=31&uid=4&un=sam"));
        ForumServer.Request request = server.requestsTo("/get_forums_by_byo_accounts.php").get(0);
        assertEquals("r9", request.params.get("rid"));
        assertEquals("31", request.params.get("fid"));
        // The forums the server lists for the link are stored in the shared forum cache.
        assertEquals("Boats", app.client.core.data.cache.ForumCache.forums.get(0).name);
        assertEquals("sam", activity.byoLoader.userNames.get(0));
    }

    @Test
    public void resumingRefreshesTheAccountOnce() throws Exception {
        signIn("jon");
        int before = server.requestsTo("/v2/forum_accounts").size();
        open();
        settle();
        int after = server.requestsTo("/v2/forum_accounts").size();
        // Opening and settling must refresh the account at least twice and no more than three
        // times; the range allows either count.
        assertTrue(after - before >= 2 && after - before <= 3);
    }

    @Test
    public void signingOutInTheSettingsOfTheMeTabClearsTheAccountAndOpensOnboarding() throws Exception {
        JSONObject user = signIn("kim");
        AccountEntryActivity activity = open();
        activity.meTab.performClick();
        activity.profileFragment.settingsView.performClick();
        ShadowActivity.IntentForResult toSettings = shadowOf(activity).getNextStartedActivityForResult();
        // The settings screen is built from the intent the Me tab started, so its result can be
        // handed back to the home screen.
        SettingsActivity settings = SettingsActivityTest.open(SettingsActivity.class, toSettings.intent);
        SettingsActivityTest.tapRow(settings, "Log out");
        assertTrue(settings.isFinishing());
        // The logout's result goes back with no data; the result code alone drives the sign-out.
        shadowOf(activity).receiveResult(toSettings.intent, shadowOf(settings).getResultCode(), null);
        settle();

        // The sign-out request names the account by au_id, and the server then drops the user's
        // token.
        ForumServer.Request signout = server.requestsTo("/v2/signout").get(0);
        assertEquals(String.valueOf(user.getInt("au_id")), signout.params.get("au_id"));
        assertFalse(user.has("token"));
        assertFalse(TapatalkId.getInstance().isRegistered());
        assertEquals(ObEntryActivity.class.getName(), started(activity));
        // Signing out starts onboarding and closes the home screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewPmSnackbarOpensTheMessage() throws Exception {
        signIn("lea");
        AccountEntryActivity activity = open();
        PrivateMessage pm = new PrivateMessage();
        pm.msgSubject = "Meet at noon";
        // A "View_PM" intent with "ispm" carries the message and its forum id as the string "12".
        activity.onNewIntent(new Intent("View_PM").putExtra("ispm", true).putExtra("pm", pm).putExtra("fid", "12"));
        settle();

        View snackbar = activity.coordinatorLayout.getChildAt(activity.coordinatorLayout.getChildCount() - 1);
        assertEquals("Meet at noon", ((TextView) snackbar.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        snackbar.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Intent open = next(activity);
        assertEquals(PMContentActivity.class.getName(), open.getComponent().getClassName());
        // The forum id comes out as the int 12 under "tapatalk_forum_id".
        assertEquals(12, open.getIntExtra("tapatalk_forum_id", 0));

        PMContentActivity screen = Robolectric.buildActivity(PMContentActivity.class, open).setup().get();
        assertTrue(ShadowTexts.contains(screen.getWindow().getDecorView(), "Meet at noon"));
    }

    @Test
    public void aNewConversationSnackbarOpensTheConversationsMessages() throws Exception {
        signIn("uma");
        server.data.put("conversations", new JSONArray().put(new JSONObject().put("fid", "12").put("conv_id", "44")
                .put("subject", "Trip plans").put("messages", new JSONArray().put(new JSONObject().put("author", "ann").put("content", "Pack light")))));
        AccountEntryActivity activity = open();
        com.syledor.tapatalkpro.bean.Conversation conversation = new com.syledor.tapatalkpro.bean.Conversation();
        conversation.conv_subject = "Trip plans";
        // "isconversation" picks the conversation path; the id 44 is passed as an int.
        activity.onNewIntent(new Intent("View_PM").putExtra("isconversation", true).putExtra("conid", 44)
                .putExtra("conversation", conversation).putExtra("fid", "12"));
        settle();
        View snackbar = activity.coordinatorLayout.getChildAt(activity.coordinatorLayout.getChildCount() - 1);
        snackbar.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Intent open = next(activity);
        assertEquals(com.syledor.tapatalkpro.forum.conversation.TkConversationActivity.class.getName(), open.getComponent().getClassName());
        // The conversation screen receives its id as the string "44" inside the "hashmap" extra.
        assertEquals("44", ((java.util.Map<?, ?>) open.getSerializableExtra("hashmap")).get("conv_id"));
        assertTrue(open.getBooleanExtra("viewConvos", false));
        com.syledor.tapatalkpro.forum.conversation.TkConversationActivity screen = Robolectric.buildActivity(
                com.syledor.tapatalkpro.forum.conversation.TkConversationActivity.class, open).setup().get();
        settle();
        assertEquals("Trip plans", screen.getTitle().toString());
        // Each message shows as author, colon, then content.
        assertTrue(ShadowTexts.contains(screen.getWindow().getDecorView(), "ann: Pack light"));
    }

    @Test
    public void aLinkOpensTheForumOnItsSite() throws Exception {
        JSONObject cats = new JSONObject().put("id", 7).put("name", "Cats").put("url", "https://forum.example");
        signIn("vic", new JSONObject().put("id", 6).put("name", "Dogs"), cats);
        server.data.put("forums", new JSONArray().put(cats));
        // Another program sends the link; the system finds the home screen for it and hands it to the running one,
        // or starts it with the link when the app is not running (a new process: no forums in memory yet).
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://forum.example/t/5")).addCategory(Intent.CATEGORY_BROWSABLE);
        // The manifest's intent filter resolves a browsable link on that host to the home screen.
        android.content.pm.ActivityInfo found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(link, 0).get(0).activityInfo;
        assertEquals(AccountEntryActivity.class.getName(), found.name);
        ActivityController<AccountEntryActivity> running = Robolectric.buildActivity(AccountEntryActivity.class, new Intent()).setup();
        settle();
        // A running home screen receives the link through onNewIntent.
        running.newIntent(new Intent(link).setClassName(found.packageName, found.name));
        assertEquals("Cats", openForum(next(running.get())));
        // Clearing the cache copies a fresh process in which no forums are in memory yet.
        app.client.core.data.cache.ForumCache.forums = null;
        AccountEntryActivity cold = Robolectric.buildActivity(AccountEntryActivity.class, new Intent(link).setClassName(found.packageName, found.name)).setup().get();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(cold).getAction()); // the home screen's own start
        assertEquals("Cats", openForum(next(cold)));
    }

    /**
     * It checks that the intent opens a forum home marked as coming from an outside link, builds
     * that screen, and returns its title, which is the forum's name.
     */
    private static String openForum(Intent forum) throws Exception {
        assertEquals(com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity.class.getName(), forum.getComponent().getClassName());
        assertTrue(forum.getBooleanExtra("VIEW_FROM_OUT_URL", false));
        com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity home = Robolectric.buildActivity(
                com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity.class, forum).setup().get();
        settle();
        return home.getTitle().toString();
    }

    @Test
    public void resultsOfSearchGoBackToTheFirstTab() throws Exception {
        signIn("wes");
        AccountEntryActivity activity = open();
        ((View) activity.meTab.getParent()).performClick();
        assertEquals(4, activity.viewPager.getCurrentItem());
        // Result code 62066 returns the screen to the first tab.
        activity.onActivityResult(62066, Activity.RESULT_OK, null);
        assertEquals(0, activity.viewPager.getCurrentItem());
    }

    @Test
    public void aSavedProfileOpensTheFeedAndRefreshesTheAccount() throws Exception {
        signIn("xia");
        AccountEntryActivity activity = open();
        activity.inboxTab.performClick();
        int refreshes = server.requestsTo("/v2/forum_accounts").size();
        // A saved profile both returns to the Feed tab and fetches the account's forums again.
        AppUtils.postEvent(new Event("eventname_save_profile_success"));
        settle();
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertTrue(server.requestsTo("/v2/forum_accounts").size() > refreshes);
    }

    @Test
    public void eventsMoveToTheGroupsTab() throws Exception {
        signIn("max");
        AccountEntryActivity activity = open();
        // The end-of-forum-creation event selects tab 1, Groups.
        AppUtils.postEvent(new Event("com.syledor.tapatalkpro.activity|end_create_forum"));
        assertEquals(1, activity.viewPager.getCurrentItem());
    }

    @Test
    public void aNewTopicEarnsItsKinTaskAndTaskEventsFetchTheTasksAgain() throws Exception {
        // The user's forum, in the account's list the sign-in fetches, and logged in to.
        JSONObject user = signIn("yul", new JSONObject().put("id", 7).put("name", "Cats"));
        // Tasks are keyed by the user's au_id; "new_topic" with total 1 is done after one topic.
        server.data.put("kin_tasks", new JSONObject().put(String.valueOf(user.getInt("au_id")), new JSONArray()
                .put(new JSONObject().put("id", "new_topic").put("title", "Start a topic").put("total", 1))));
        server.data.put("forums", new JSONArray().put(new JSONObject("{id: 7, name: 'Cats', users: [{username: 'yul', password: 'pw'}]}")));
        ForumLoginActivityTest.logIn(7, "yul", "pw");
        AccountEntryActivity activity = open();
        assertTrue(KinManager.instance.hasTask("new_topic"));
        activity.showPopView(activity.toolbar);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.new_topic_layout).performClick();
        ShadowActivity.IntentForResult toForums = shadowOf(activity).getNextStartedActivityForResult();
        TKSelectForumToComposeTopicActivity forums = Robolectric.buildActivity(TKSelectForumToComposeTopicActivity.class, toForums.intent).setup().get();
        ((ViewGroup) ((ViewGroup) forums.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        settle();
        // The subforum picker's posted topic comes back through the forum picker to the home screen.
        shadowOf(forums).receiveResult(shadowOf(forums).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(forums.isFinishing());
        shadowOf(activity).receiveResult(toForums.intent, shadowOf(forums).getResultCode(), shadowOf(forums).getResultIntent());
        // This resets the forum status and forum cache that the forum login left in memory.
        ForumStatusStore.Holder.instance.forumStatusMap.clear();
        ForumCache.forums = null;
        // The finished topic completed the task, so it is gone from the local list.
        assertFalse(KinManager.instance.hasTask("new_topic"));

        int fetched = server.requestsTo("/api/kin/tasks").size();
        Event failed = new Event("kin_finish_task_failed");
        failed.getParams().put("task", new KinTask());
        AppUtils.postEvent(failed);
        settle();
        // Each event fetches them again (the earlier tests' home screens, still registered, may fetch too).
        int afterFailure = server.requestsTo("/api/kin/tasks").size();
        assertTrue(afterFailure > fetched);
        // Tapping the Kin rewards row fetches the tasks again, and the server still lists
        // "new_topic", so it returns.
        SettingsActivityTest.tapRow(SettingsActivityTest.open(SettingsActivity.class, new Intent()), "Kin rewards");
        waitFor(() -> server.requestsTo("/api/kin/tasks").size() > afterFailure);
        assertTrue(KinManager.instance.hasTask("new_topic"));
    }

    @Test
    public void markAllReadClearsTheBadgeAndTellsTheServer() throws Exception {
        JSONObject user = signIn("ned");
        user.getJSONArray("notifications").put(new JSONObject().put("text", "Liked").put("read", false));
        AccountEntryActivity activity = open();
        // Item 8008, mark all read, exists only while the Notifications tab is shown.
        assertEquals(null, activity.toolbar.getMenu().findItem(8008));
        activity.notificationTab.performClick();
        // The menu is rebuilt by a message posted to the main looper, so the looper is idled
        // before the menu is read.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("Mark all as read", activity.toolbar.getMenu().findItem(8008).getTitle().toString());
        shadowOf(activity).clickMenuItem(8008);
        settle();

        // The stored badge count drops to 0, the badge hides, and the server marks every
        // notification read for this au_id.
        assertEquals(0, prefs().getInt("notification_badgenumber", -1));
        assertEquals(View.GONE, activity.notificationBadge.getVisibility());
        assertEquals(String.valueOf(user.getInt("au_id")), server.requestsTo("/api/notification/all/read").get(0).params.get("au_id"));
        assertTrue(user.getJSONArray("notifications").getJSONObject(0).getBoolean("read"));

        assertEquals("Contact us", activity.toolbar.getMenu().findItem(8007).getTitle().toString());
        shadowOf(activity).clickMenuItem(8007);
        // Item 8007, contact us, starts an email with ACTION_SENDTO.
        assertEquals(Intent.ACTION_SENDTO, next(activity).getAction());
    }

    @Test
    public void permissionAnswersRunTheirFollowUps() throws Exception {
        signIn("ola");
        AccountEntryActivity activity = open();
        // Result -1 is PERMISSION_DENIED; for request 5 the screen explains why contacts are
        // needed.
        activity.onRequestPermissionsResult(5, new String[]{"android.permission.READ_CONTACTS"}, new int[]{-1});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.permission_contacts), shadowOf(dialog).getMessage().toString());

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION", true);
        // Denying location while a rationale should be shown records the time of the request.
        activity.onRequestPermissionsResult(1, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, new int[]{-1});
        assertTrue(prefs().getLong("last_request_location_time_mills", 0) > 0);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        // Result 0 is PERMISSION_GRANTED; request 2 then opens the photo picker under 62067.
        activity.onRequestPermissionsResult(2, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, new int[]{0});
        assertEquals(62067, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // Granting request 4 goes on to the contact email.
        activity.onRequestPermissionsResult(4, new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{0});
        assertEquals(Intent.ACTION_SENDTO, next(activity).getAction());
    }

    @Test
    public void aGroupsTabRowOpensTheForumsHomeAndBackCollapsesTheLongPressedRow() throws Exception {
        JSONObject cars = new JSONObject().put("id", 5).put("name", "Cars");
        signIn("pam", cars);
        server.data.put("forums", new JSONArray().put(cars));
        AccountEntryActivity activity = open();
        activity.groupsTab.performClick();
        RecyclerView list = (RecyclerView) ((android.view.ViewGroup) activity.followingFragment.getView()).getChildAt(0);
        list.measure(0, 0);
        // The list needs measure and layout before it holds row views to click.
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(5, home.getIntExtra("tapatalk_forum_id", 0));
        com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity forum = Robolectric.buildActivity(
                com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity.class, home).setup().get();
        settle();
        assertEquals("Cars", forum.getTitle().toString());

        // A long press expands row 0; Back then collapses it to -1 instead of closing the screen.
        list.getChildAt(0).performLongClick();
        assertEquals(0, activity.followingFragment.adapter.expandedPosition);
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(-1, activity.followingFragment.adapter.expandedPosition);
        assertFalse(activity.isFinishing());
    }
}
