package app.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;

import com.syledor.tapatalkpro.ServerTest;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.tapatalk.postlib.util.OpenThreadBuilder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pushservice.PushService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push delivered to the push receiver is shown as a notification whose tap opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class PushNotifierTest extends ServerTest {
    static final String AVATAR = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGP4z8AARwzEcQCukw/x0F8jngAAAABJRU5ErkJggg==";
    private Application app;

    @Before
    public void forums() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server.data.put("forums", new JSONArray().put(new JSONObject().put("id", 12).put("name", "Cats Forum")));
    }

    @After
    public void sdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    /** Delivers a push with these extras (key, value, ...) and answers the notification last posted. */
    private Notification push(String... extras) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < extras.length; i += 2) {
            data.put(extras[i], extras[i + 1]);
        }
        int before = posted().size();
        PushService.deliver(app, data);
        // The forum fetch and the icon load take a moment, the first one longer.
        for (int i = 0; i < 8 && posted().size() == before; i++) {
            settle();
        }
        List<Notification> all = posted();
        return all.size() == before ? null : all.get(all.size() - 1);
    }

    private List<Notification> posted() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private static String title(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static Intent tap(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void mentionIsTitledWithTheFetchedForumAndOpensTheThread() {
        Notification n = push("type", "tag", "fid", "12", "fname", "Pushed", "did", "345", "pid", "6", "author", "Ann",
                "title", "Hello", "author_avatar", AVATAR);
        assertEquals("mention", n.getChannelId());
        assertEquals("Cats Forum", title(n));
        assertEquals("Ann mentioned you in Hello", text(n));
        Intent open = tap(n);
        assertEquals(ThreadActivity.class.getName(), open.getComponent().getClassName());
        OpenThreadBuilder.ThreadParams params = open.getParcelableExtra("forum_thread_params");
        assertEquals("345", params.topicId);
        assertEquals("6", params.topic.getPostId());
        assertEquals(12, params.forumId);
        assertTrue(params.fromPush);
        assertEquals("tag", params.pushNotification.type);
    }

    @Test
    public void withoutTheForumThePushedNameIsTheTitleAndNoIcon() {
        Notification n = push("type", "quote", "fid", "99", "fname", "Dogs", "did", "345", "author", "Ann", "title", "Hi");
        assertEquals("quote", n.getChannelId());
        assertEquals("Dogs", title(n));
        assertEquals("Ann quoted your post in Hi", text(n));
        assertNull(n.getLargeIcon());
    }
}
