/*
 * Robolectric tests that drive the thread screen of a forum against a stub forum server and check
 * both the rendered rows and the data the server ends up holding. startServer seeds forum 12 and
 * topics 345 to 349 once per class, and all tests share that data, so a test that changes it (a
 * like, a thank, a vote, a deletion) leaves the change for the tests that run after it. Each test
 * resets the static forum state, then optionally logs in as "me", opens a topic through open() and
 * finds rows by adapter position. It then clicks the controls and waits on either the UI or the
 * server's JSON. Activities started by the screen are captured through Robolectric shadows and
 * built by hand so the flow can go on inside them.
 */
package shared.app.core.forum.thread;

import com.syledor.tapatalkpro.ServerTest;
import android.content.Intent;
import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.syledor.tapatalkpro.forum.attachment.AttachmentViewImp;
import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;
import com.syledor.tools.SyledorGalleryActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadPollActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginActivityTest;
import com.syledor.tapatalkpro.link.MyClickSpan;
import com.syledor.tapatalkpro.view.ShortContentView;
import com.kin.ecosystem.Kin;
import com.tapatalk.postlib.model.PostData;
import com.tapatalk.postlib.util.OpenThreadBuilder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;

import app.client.core.forum.attachment.AttachmentPresenterImpl;
import core.app.feature.util.UiHelper;

import app.client.base.ForumActivity;
import app.feed.card.UniversalCardView;
import app.shared.core.helper.ForumStatusStore;
import lib.post.image.PostImageView;
import stubserver.ForumServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.syledor.tapatalkpro.ServerTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThreadFragmentTest {

    static ForumServer server;
    /**
     * Set by open(); row(), attachment() and tapLink() all read their views from the fragment last
     * opened.
     */
    ThreadFragment fragment;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerTest.newServer();
        // Forum 12 allows moderation, which the moderate test relies on, and caps polls at 4
        // options, which CreatePollActivity shows as its tip; "me"/"pw" is the only account
        // logIn() can use.
        server.data.put("forums", new JSONArray().put(new JSONObject("{id: 12, name: 'Bikes', url: 'https://forum.forumhub.example',"
                + " can_moderate: true, max_poll_options: 4, users: [{username: 'me', password: 'pw'}]}")));
        // Topic 345 is the default for open(): two posts, a poll with max_options 2 so both
        // options can be picked, a pdf and a png attachment on p1, a like by "me" on p1 and a
        // thank by alice on p2.
        server.data.put("topics", new JSONObject().put("345", new JSONObject(
                "{forum_id: 12, title: 'Tyres', url: 'https://forum.forumhub.example/t/345',"
                + " poll: {title: 'Best tyre', max_options: 2, options: [{id: 'o1', title: 'Soft'}, {id: 'o2', title: 'Hard'}]},"
                + " author_name: 'alice', create_time: 1000, posts: ["
                        + "{post_id: 'p1', author: {fuid: 3, username: 'alice'}, body: 'Which [url=https://a.example/t]tyres[/url]?',"
                        + " time: 1700000000, attachments: [{name: 'tyre.pdf', size: 7, url: 'https://forum.forumhub.example/api/attachment?name=tyre.pdf'},"
                        + " {name: 'tyre.png', content_type: 'image/png', size: 9, url: 'https://forum.forumhub.example/api/attachment?name=tyre.png'}],"
                        + " likes: [{fuid: 1, username: 'me'}], thanks: []},"
                        + "{post_id: 'p2', author: {fuid: 4, username: 'bob'}, body: 'Slicks, see [url=https://forum.forumhub.example/t/345]this[/url]', time_text: 'yesterday',"
                        + " likes: [], thanks: [{fuid: 3, username: 'alice'}]}]}")));
        // Topic 346 has one post with four [url] links; three have entries in its cards map and
        // the fourth, plain.example, has none, so it is shown as plain link text.
        server.data.getJSONObject("topics").put("346", new JSONObject("{forum_id: 12, title: 'Links', posts: [{post_id: 'c1',"
                + " author: {fuid: 3, username: 'alice'}, body: '[url]https://forum.forumhub.example/t/345[/url][url]https://news.example/a[/url]"
                + "[url]https://www.youtube.com/watch?v=abc[/url][url]https://plain.example/x[/url]', cards: {"
                + " 'https://forum.forumhub.example/t/345': {type: 'topic', title: 'Tyres', url: 'https://forum.forumhub.example/t/345'},"
                + " 'https://news.example/a': {type: 'web', title: 'News', summary: 'Sum', site_name: 'News site', url: 'https://news.example/a',"
                + " preview: {type: 'image', url: 'https://news.example/a.png', width: 800, height: 400}},"
                + " 'https://www.youtube.com/watch?v=abc': {type: 'tk-self-analyse'}}}]}"));
        // Topic 347 is a single one-line post by carol, used as the target of the quote test.
        server.data.getJSONObject("topics").put("347", new JSONObject("{forum_id: 12, title: 'Grip', posts: [{post_id: 'q1',"
                + " author: {fuid: 5, username: 'carol'}, body: 'Grip?'}]}"));
        // Topic 348's author carries a wallet address and one award, used by the gift, award and
        // profile tests.
        server.data.getJSONObject("topics").put("348", new JSONObject("{forum_id: 12, title: 'Gifts', posts: [{post_id: 'g1',"
                + " author: {fuid: 5, au_id: 21, username: 'carol', kin_wallet_address: 'wallet-of-carol'}, body: 'Hi',"
                + " awards: [{name: 'Gold', from: 'bob'}]}]}"));
        // Topic 349's post is flagged, which gives the moderator something to act on.
        server.data.getJSONObject("topics").put("349", new JSONObject("{forum_id: 12, title: 'Spam', posts: [{post_id: 'm1',"
                + " author: {fuid: 5, username: 'carol'}, body: 'Buy', is_flagged: true}]}"));
        // The stub serves "PDFDATA" as the content of tyre.pdf, which the download test reads back
        // from disk.
        server.data.put("files", new JSONObject().put("tyre.pdf", "PDFDATA"));
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        // Stops the one server started in startServer, after the last test of the class.
        server.stop();
    }

    /** Each test starts as a new run of the app: no forum opened, nobody logged in. */
    @Before
    public void coldStart() {
        // Clearing the per-forum status map drops any login an earlier test made, so a test that
        // never calls logIn() really runs as a guest.
        ForumStatusStore.Holder.instance.forumStatusMap.clear();
        // lastClick is a static field, so it lives on between tests in the same JVM; it is set
        // back to 0 so a value left by an earlier test does not carry into this one.
        ReflectionHelpers.setStaticField(UiHelper.class, "lastClick", 0L);
    }

    /** The user "me" logs in to forum 12 through its login form. */
    static void logIn() throws InterruptedException {
        ForumLoginActivityTest.logIn(12, "me", "pw");
    }

    /**
     * Opens the default topic 345 and waits for its two posts.
     */
    ThreadFragment open() throws InterruptedException {
        return open("345", 2);
    }

    /**
     * Hosts a new ThreadFragment for the topic in a fresh ForumActivity and returns once the
     * adapter holds exactly posts items, so a wrong count makes the wait fail rather than pass
     * early.
     */
    ThreadFragment open(String topicId, int posts) throws InterruptedException {
        // The extra puts the host activity in forum 12, the forum the stub server seeds.
        ForumActivity activity = Robolectric.buildActivity(ForumActivity.class,
                new Intent().putExtra("tapatalk_forum_id", 12)).setup().get();
        OpenThreadBuilder.ThreadParams params = new OpenThreadBuilder.ThreadParams(topicId);
        params.forumId = 12;
        fragment = ThreadFragment.newInstance(params);
        // commitNow adds the fragment at once, so its adapter and recyclerView exist before the
        // wait below reads them.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The posts arrive from the server asynchronously, hence the wait rather than a direct
        // check.
        waitFor(() -> fragment.adapter.getItemCount() == posts);
        // Robolectric does no real layout pass, so the list is measured and laid out by hand at
        // 1000 by 4000 pixels; without this the layout manager has no child views and row()
        // returns null.
        fragment.recyclerView.measure(0, 0);
        fragment.recyclerView.layout(0, 0, 1000, 4000);
        return fragment;
    }

    /**
     * Only positions the layout has placed have a view; a row added after the last layout (as in
     * the quote test) needs another layout call first.
     */
    View row(int position) {
        return fragment.layoutManager.findViewByPosition(position);
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView, and
     * NullPointerException if the row has no such view.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePostsOfTheThread() throws Exception {
        logIn();
        open();
        View first = row(0);
        // Post 1 is alice's: floor number "#1", and the topic title is shown only on this first
        // row.
        assertEquals("alice", text(first, R.id.post_author_name));
        assertEquals("#1", text(first, R.id.post_reply_floornumber));
        assertEquals("Tyres", text(first, R.id.topic_title));
        LinearLayout body = (LinearLayout) ((LinearLayout) first.findViewById(R.id.post_content)).getChildAt(0);
        // The bbcode [url] tag is rendered as plain text "tyres", so the body reads "Which
        // tyres?".
        assertEquals("Which tyres?", ((TextView) body.getChildAt(0)).getText().toString());
        assertEquals("tyre.pdf", text(attachment(0), R.id.attachment_name));
        // "Liked" with a count of 1 because the seeded likes of p1 hold "me", the user logged in.
        assertEquals("Liked", text(first, R.id.like_action));
        assertEquals("1", text(first, R.id.like_count));
        View second = row(1);
        assertEquals("#2", text(second, R.id.post_reply_floornumber));
        // p2 has time_text but no numeric time, and the row shows that text as it is.
        assertEquals("yesterday", text(second, R.id.post_reply_time));
        assertEquals("1", text(second, R.id.thank_count));
        // The topic title view is hidden on every row after the first.
        assertEquals(View.GONE, second.findViewById(R.id.topic_title).getVisibility());
    }

    @Test
    public void likeAndThankReachTheServerAndUpdateTheRow() throws Exception {
        logIn();
        open();
        // p2 starts with no likes, so this click adds the first one.
        row(1).findViewById(R.id.like_action).performClick();
        waitFor(() -> "Liked".equals(text(row(1), R.id.like_action)));
        assertEquals("1", text(row(1), R.id.like_count));
        // p1 starts with an empty thanks list; after the click the stub has stored "me" as its
        // first thank, which the check below reads from the server data.
        row(0).findViewById(R.id.thankuser_action).performClick();
        waitFor(() -> "Thanked".equals(text(row(0), R.id.thankuser_action)));
        assertEquals("1", text(row(0), R.id.thank_count));
        assertEquals("me", server.data.getJSONObject("topics").getJSONObject("345").getJSONArray("posts")
                .getJSONObject(0).getJSONArray("thanks").getJSONObject(0).getString("username"));
        // A second like click on the same row removes the like; with zero likes left the count
        // view is hidden and the label goes back to "Like".
        row(1).findViewById(R.id.like_action).performClick();
        waitFor(() -> "Like".equals(text(row(1), R.id.like_action)));
        assertEquals(View.GONE, row(1).findViewById(R.id.like_count).getVisibility());
    }

    @Test
    public void quoteOpensTheReplyComposerAndTheReplyShowsTheQuote() throws Exception {
        logIn();
        // Topic 347 has one post, so the reply posted below makes the count 2.
        open("347", 1);
        row(0).findViewById(R.id.quote_icon).performClick();
        ShadowActivity host = shadowOf(fragment.requireActivity());
        // The quote starts the composer for a result, so the started intent is read from the host
        // activity's shadow rather than the application's.
        waitFor(() -> host.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult reply = host.getNextStartedActivityForResult();
        CreateTopicActivity composer = Robolectric.buildActivity(CreateTopicActivity.class, reply.intent).setup().get();
        // The composer opens with carol's post wrapped in a quote tag and a trailing newline,
        // ready for the reply text.
        assertEquals("[quote=carol]Grip?[/quote]\n", composer.bodyEdit.getText().toString());
        composer.bodyEdit.append("Good");
        composer.findViewById(R.id.post_topic).performClick();
        waitFor(composer::isFinishing);
        // The result is handed back by hand, since Robolectric does not return it on its own; the
        // fragment then reloads the thread.
        host.receiveResult(reply.intent, Activity.RESULT_OK, null);
        waitFor(() -> fragment.adapter.getItemCount() == 2);
        assertEquals("me", ((PostData) fragment.adapter.getItem(1)).author.getForumUserDisplayNameOrUserName());
        // The new second row has not been laid out yet, so layout runs again before row(1) can
        // find it.
        fragment.recyclerView.layout(0, 0, 1000, 4000);
        LinearLayout body = (LinearLayout) ((LinearLayout) row(1).findViewById(R.id.post_content)).getChildAt(0);
        // The quoted block renders as "carol wrote:" plus the quoted text in the body's first
        // child, and the reply text sits in the second child.
        assertEquals("carol wrote:\nGrip?", ((TextView) body.getChildAt(0)).getText().toString());
        assertEquals("Good", ((TextView) body.getChildAt(1)).getText().toString());
    }

    @Test
    public void aGuestHasNoLikeOrThank() throws Exception {
        // No logIn(), so after coldStart the screen runs as a guest and hides like, thank and
        // quote.
        open();
        assertEquals(View.GONE, row(0).findViewById(R.id.like_action).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.thankuser_action).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.quote_icon).getVisibility());
    }

    /** The poll row opens the poll; picking options and Submit sends the vote, which the server counts. */
    @Test
    public void pollRowOpensThePollAndTheVoteIsCounted() throws Exception {
        logIn();
        open();
        assertEquals("Best tyre", text(row(0), R.id.tv_poll_title));
        row(0).findViewById(R.id.poll_area).performClick();
        // The poll activity is started from the application context, so it is read from the
        // application's shadow.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ThreadPollActivity.class.getName(), started.getComponent().getClassName());
        ThreadPollActivity poll = Robolectric.buildActivity(ThreadPollActivity.class, started).setup().get();
        // Three rows: the two options of the seeded poll sit at children 1 and 2, as the loop
        // below shows by tapping them.
        waitFor(() -> poll.adapter.getItemCount() == 3);
        for (int option = 1; option <= 2; option++) {
            // Layout runs again before each tap so getChildAt returns a laid-out row.
            poll.recyclerView.measure(0, 0);
            poll.recyclerView.layout(0, 0, 1000, 2000);
            poll.recyclerView.getChildAt(option).performClick();
        }
        // Menu item 0 is Submit; both picks fit within max_options 2.
        shadowOf(poll).clickMenuItem(0);
        waitFor(() -> "Your vote is counted".equals(ShadowToast.getTextOfLatestToast()));
        // The stub records the votes under the key "1" as an array of option ids, here both o1 and
        // o2.
        assertEquals("[\"o1\",\"o2\"]", server.data.getJSONObject("topics").getJSONObject("345")
                .getJSONObject("poll").getJSONObject("votes").getJSONArray("1").toString());
    }

    /** A refetch that answers the topic without its poll keeps the poll shown, and Submit still votes. */
    @Test
    public void aRefetchWithoutThePollKeepsItForTheVote() throws Exception {
        // Topic 350 is created in this test, so its poll starts with no votes left by other tests.
        server.data.getJSONObject("topics").put("350", new JSONObject("{forum_id: 12, title: 'Rims', poll: {title: 'Rim size',"
                + " max_options: 2, options: [{id: 'r1', title: '26'}, {id: 'r2', title: '29'}]}, posts: [{post_id: 'r0',"
                + " author: {fuid: 3, username: 'alice'}, body: 'Size?'}]}"));
        logIn();
        open("350", 1);
        row(0).findViewById(R.id.poll_area).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The poll is taken off the server after the click but before the poll activity is built,
        // so the fetch that the activity makes gets the topic without its poll.
        JSONObject topic = server.data.getJSONObject("topics").getJSONObject("350");
        Object stored = topic.remove("poll");
        // The count of topic requests is taken before the activity starts, so the wait below only
        // passes once the activity's own fetch has reached the server.
        int fetched = server.requestsTo("/api/topic").size();
        ThreadPollActivity poll = Robolectric.buildActivity(ThreadPollActivity.class, started).setup().get();
        waitFor(() -> server.requestsTo("/api/topic").size() > fetched);
        // Gives the fetch's answer time to come back, and the idle call then runs its handling on
        // the main looper, all while the server still lacks the poll.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // The poll is put back before the vote, so the server can record it.
        topic.put("poll", stored);
        waitFor(() -> poll.adapter.getItemCount() == 3);
        poll.recyclerView.measure(0, 0);
        poll.recyclerView.layout(0, 0, 1000, 2000);
        // Child 2 is the second option, r2, so the stored vote is ["r2"].
        poll.recyclerView.getChildAt(2).performClick();
        shadowOf(poll).clickMenuItem(0);
        waitFor(() -> "Your vote is counted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[\"r2\"]", topic.getJSONObject("poll").getJSONObject("votes").getJSONArray("1").toString());
    }

    /** The composer's poll: CreatePollActivity checks and saves it, the topic is posted with it and shows it. */
    @Test
    public void newTopicIsPostedWithThePollMadeInCreatePollWhichATapVotes() throws Exception {
        logIn();
        Intent composerIntent = new Intent().putExtra("tapatalk_forum_id", 12);
        ActivityController<CreateTopicActivity> composer = Robolectric.buildActivity(CreateTopicActivity.class, composerIntent).setup();
        // Tapping add poll starts CreatePollActivity for a result, which is read from the
        // composer's shadow.
        composer.get().findViewById(R.id.add_poll).performClick();
        ShadowActivity.IntentForResult pollRequest = shadowOf(composer.get()).getNextStartedActivityForResult();
        CreatePollActivity create = Robolectric.buildActivity(CreatePollActivity.class, pollRequest.intent).setup().get();
        // The 4 comes from max_poll_options of forum 12.
        assertEquals("You may add up to 4 options", create.pollTipView.getText().toString());
        // Menu item 0 saves the poll; the three failed saves show the checks run in this order:
        // question, then empty options, then poll length.
        shadowOf(create).clickMenuItem(0);
        assertEquals("The poll needs a question", ShadowToast.getTextOfLatestToast());
        create.subjectEdit.setText("Wet or dry?");
        shadowOf(create).clickMenuItem(0);
        assertEquals("An option is empty", ShadowToast.getTextOfLatestToast());
        ((EditText) create.optionsContainer.getChildAt(0).findViewById(R.id.poll_option_text)).setText("Wet");
        ((EditText) create.optionsContainer.getChildAt(1).findViewById(R.id.poll_option_text)).setText("Dry");
        shadowOf(create).clickMenuItem(0);
        assertEquals("Choose how long the poll runs", ShadowToast.getTextOfLatestToast());
        create.runPollForButton.performClick();
        // Choosing list item 3 of the length dialog gives "7 days", which reaches the server as 7
        // * 86400 = 604800 seconds.
        ListView lengths = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        lengths.performItemClick(lengths.getChildAt(3), 3, 3);
        assertEquals("7 days", create.pollTimeView.getText().toString());
        shadowOf(create).clickMenuItem(0);
        // Once all three checks pass, the save finishes the activity with RESULT_OK.
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

        // The poll result is handed back to the composer by hand, and the composer then shows the
        // poll's question.
        shadowOf(composer.get()).receiveResult(pollRequest.intent, Activity.RESULT_OK, null);
        assertEquals("Poll: Wet or dry?", ((TextView) composer.get().findViewById(R.id.topic_poll)).getText().toString());
        composer.get().subjectEdit.setText("Rain tyres");
        composer.get().bodyEdit.setText("Which?");
        composer.get().findViewById(R.id.post_topic).performClick();
        waitFor(() -> composer.get().isFinishing());
        // The topic id the server gave to the new topic comes back in the composer's result intent
        // and is then used to find it in the server data.
        String tid = shadowOf(composer.get()).getResultIntent().getStringExtra("topic_id");
        JSONObject stored = server.data.getJSONObject("topics").getJSONObject(tid);
        assertEquals("Rain tyres", stored.getString("title"));
        assertEquals(7 * 86400, stored.getJSONObject("poll").getLong("length"));
        assertEquals("Dry", stored.getJSONObject("poll").getJSONArray("options").getJSONObject(1).getString("title"));
        // The test never set a choice count or revoting, so the poll is stored with one choice and
        // without revoting.
        assertEquals(1, stored.getJSONObject("poll").getInt("max_options"));
        assertFalse(stored.getJSONObject("poll").getBoolean("can_revoting"));
        open(tid, 1);
        assertEquals("Wet or dry?", text(row(0), R.id.tv_poll_title));
        // One choice without revoting: no Submit, the tap on the option is the vote.
        row(0).findViewById(R.id.poll_area).performClick();
        ThreadPollActivity poll = Robolectric.buildActivity(ThreadPollActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        waitFor(() -> poll.adapter.getItemCount() == 3);
        // With no Submit item, menu item 0 is absent, so findItem returns null.
        assertEquals(null, shadowOf(poll).getOptionsMenu().findItem(0));
        poll.recyclerView.measure(0, 0);
        poll.recyclerView.layout(0, 0, 1000, 2000);
        poll.recyclerView.getChildAt(2).performClick();
        waitFor(() -> "Your vote is counted".equals(ShadowToast.getTextOfLatestToast()));
        // The new poll's options carry the ids o1 and o2, and the tap on child 2 (Dry) stores
        // ["o2"].
        assertEquals("[\"o2\"]", stored.getJSONObject("poll").getJSONObject("votes").getJSONArray("1").toString());
    }

    @Test
    public void backOffersToKeepADraftThatTheNextPollOffersBack() throws Exception {
        logIn();
        Intent intent = new Intent().putExtra("tapatalk_forum_id", 12);
        // Built straight from an intent, without a composer, so only the draft handling is tested.
        CreatePollActivity create = Robolectric.buildActivity(CreatePollActivity.class, intent).setup().get();
        create.subjectEdit.setText("Kept?");
        // Back is sent through onKeyDown so the activity's own back handling raises the exit
        // dialog.
        create.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button keeps the draft; the activity then closes with RESULT_CANCELED, and
        // no poll is returned.
        exit.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Runs work the click posted to the main looper before the finishing state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(create).getResultCode());

        // A new CreatePollActivity starts with an empty question and offers the kept draft in a
        // dialog; its positive button restores "Kept?".
        CreatePollActivity next = Robolectric.buildActivity(CreatePollActivity.class, intent).setup().get();
        assertEquals("", next.subjectEdit.getText().toString());
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Kept?", next.subjectEdit.getText().toString());
    }

    @Test
    public void authorOpensTheProfile() throws Exception {
        // Opened as a guest: the author's profile dialog still shows the username.
        open("348", 1);
        row(0).findViewById(R.id.post_author_name).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Username: carol", message.getText().toString());
    }

    /** A moderator is offered unapprove and delete; the chosen action reaches the forum. */
    @Test
    public void moderateOffersTheModeratorsActionsAndSendsTheChoice() throws Exception {
        logIn();
        // Only moderate for a logged-in user on forum 12, which the seed data marks can_moderate.
        open("349", 1);
        row(0).findViewById(R.id.moderate_action).performClick();
        ListView actions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The first action is Unapprove; index 1 is delete, which the stub records as is_deleted
        // on the post.
        assertEquals("Unapprove", actions.getAdapter().getItem(0));
        actions.performItemClick(actions.getChildAt(1), 1, 1);
        JSONObject post = server.data.getJSONObject("topics").getJSONObject("349").getJSONArray("posts").getJSONObject(0);
        waitFor(() -> post.optBoolean("is_deleted"));
    }

    @Test
    public void giftTipsTheAuthorsKinWallet() throws Exception {
        // The static payment stub starts with a balance of 3 and no payments, and both are reset
        // at the end so later tests do not see this test's balance or payment.
        Kin.balance = 3;
        Kin.payments.clear();
        open("348", 1);
        row(0).findViewById(R.id.giftAction).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One unit is paid to the wallet address carried by the post's author in topic 348.
        assertEquals(Long.valueOf(1), Kin.payments.get("wallet-of-carol"));
        Kin.balance = 0;
        Kin.payments.clear();
    }

    @Test
    public void awardCountListsTheAwards() throws Exception {
        open("348", 1);
        // Topic 348's post has one award, so the count reads "1"; the list shows each award as
        // name, middle dot, giver.
        assertEquals("1", text(row(0), R.id.award_count_text));
        row(0).findViewById(R.id.award_count_text).performClick();
        assertEquals("Gold · bob", ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(0));
    }

    /**
     * The attachment views of the first row in the order of the post's attachments array: 0 is
     * tyre.pdf and 1 is tyre.png.
     */
    View attachment(int index) {
        return ((LinearLayout) ((LinearLayout) row(0).findViewById(R.id.post_attach)).getChildAt(0)).getChildAt(index);
    }

    @Test
    public void attachmentsOpenTheImageAndDownloadTheFileWhichOpensThroughTheFileProvider() throws Exception {
        logIn();
        open();
        // The image attachment opens the gallery activity with the image URL as the first entry of
        // its "data" list.
        attachment(1).performClick();
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SyledorGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("https://forum.forumhub.example/api/attachment?name=tyre.png", gallery.getStringArrayListExtra("data").get(0));

        // Write access to storage is granted before the pdf click, so the click downloads the file
        // rather than asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        attachment(0).performClick();
        // The presenter is read after the click from the attachment view, and its isDownloaded
        // flag and localPath show where the file went.
        AttachmentPresenterImpl presenter = (AttachmentPresenterImpl) ((AttachmentViewImp) attachment(0)).presenter;
        waitFor(() -> presenter.isDownloaded);
        assertEquals("PDFDATA", new String(Files.readAllBytes(Paths.get(presenter.localPath))));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(presenter.getNotificationId());
        assertEquals("Download complete", shadowOf(notification).getContentText().toString());
        // The second click on the file that is now downloaded opens it with ACTION_VIEW through a
        // content URI under the app's file provider, not a file path.
        attachment(0).performClick();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.syledor.tapatalkpro.fileprovider/downloads/tyre.pdf", view.getDataString());
    }

    @Test
    public void aGuestIsAskedToLogInForAttachments() throws Exception {
        // The permission is granted so that the dialog below comes from the missing login and not
        // from storage access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        attachment(0).performClick();
        AttachmentPresenterImpl presenter = (AttachmentPresenterImpl) ((AttachmentViewImp) attachment(0)).presenter;
        // No download is started for a guest.
        assertFalse(presenter.isDownloading);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Log in to this forum to see its attachments", message.getText().toString());
    }

    /** Link cards: a rich preview, a video thumbnail, plain link text; their clicks open the link. */
    @Test
    public void linkCardsShowInTheirFormsAndOpen() throws Exception {
        // Opened as a guest; link cards are shown to guests too.
        open("346", 1);
        LinearLayout body = (LinearLayout) ((LinearLayout) row(0).findViewById(R.id.post_content)).getChildAt(0);
        // The body shows one card view per link, in the order of the four [url] tags in the post.
        UniversalCardView topic = (UniversalCardView) body.getChildAt(0);
        UniversalCardView news = (UniversalCardView) body.getChildAt(1);
        UniversalCardView video = (UniversalCardView) body.getChildAt(2);
        UniversalCardView plain = (UniversalCardView) body.getChildAt(3);
        assertEquals("ForumHub", text(topic.detailView, R.id.card_type_text));
        assertEquals("News", text(news.detailView, R.id.title));
        assertEquals("News site", text(news.detailView, R.id.card_type_text));
        assertTrue(news.detailView.findViewById(R.id.short_content) instanceof ShortContentView);
        assertEquals("Sum", text(news.detailView, R.id.short_content));
        // The third card has a media view, a PostImageView, here checked only for its type.
        assertTrue(video.mediaView instanceof PostImageView);
        // The fourth link has no entry in the cards map, so its card shows only the link text.
        assertEquals("https://plain.example/x", plain.linkText.getText().toString());

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        topic.detailView.performClick();
        // The topic card opens topic 345 in the thread screen, found through the
        // "forum_thread_params" extra.
        assertEquals("345", waitForStart(app).<OpenThreadBuilder.ThreadParams>getParcelableExtra("forum_thread_params").topicId);
        // The preview image opens the gallery with the image URL.
        news.previewImage.performClick();
        assertEquals("https://news.example/a.png", app.getNextStartedActivity().getStringArrayListExtra("data").get(0));
        // A browser activity is registered for the news URL's VIEW intent, so the package manager
        // can resolve it before the card's detail click starts it.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://news.example/a"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser.example";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(view, browser);
        news.detailView.performClick();
        assertEquals("https://news.example/a", app.getNextStartedActivity().getDataString());
    }

    /** The link of a post body, tapped: a topic's link opens the thread, another the browser. */
    @Test
    public void linkTapResolvesThroughTheServerAndOpens() throws Exception {
        // Opened as a guest; tapping a link works without a login.
        open();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // p1's link points off the forum, so it opens as ACTION_VIEW for the browser.
        tapLink(0);
        Intent web = waitForStart(app);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://a.example/t", web.getDataString());
        // p2's link is topic 345 on forum 12's own URL, so it opens ThreadActivity with that topic
        // and forum id.
        tapLink(1);
        Intent thread = waitForStart(app);
        assertEquals("com.syledor.tapatalkpro.forum.thread.ThreadActivity", thread.getComponent().getClassName());
        OpenThreadBuilder.ThreadParams params = thread.getParcelableExtra("forum_thread_params");
        assertEquals("345", params.topicId);
        assertEquals(12, params.forumId);
    }

    /**
     * The link is tapped by calling the span's onClick directly, since a click on the TextView
     * would not hit a span in Robolectric.
     */
    void tapLink(int position) {
        TextView body = (TextView) ((LinearLayout) ((LinearLayout) row(position).findViewById(R.id.post_content)).getChildAt(0)).getChildAt(0);
        MyClickSpan[] spans = ((Spanned) body.getText()).getSpans(0, body.length(), MyClickSpan.class);
        // Exactly one click span is required, so spans[0] is always the link of that post's body.
        assertEquals(1, spans.length);
        spans[0].onClick(body);
    }

    /**
     * peek waits without taking the intent, and get then removes it, so the next call sees only
     * later starts.
     */
    static Intent waitForStart(ShadowApplication app) throws InterruptedException {
        waitFor(() -> app.peekNextStartedActivity() != null);
        return app.getNextStartedActivity();
    }

}
