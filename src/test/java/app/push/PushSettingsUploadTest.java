package app.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.syledor.tapatalkpro.ServerTest;
import com.syledor.tapatalkpro.push.PushChannel;
import com.tapatalk.base.model.TapatalkForum;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lib.common.base.account.TapatalkId;
import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;

/** The notification switches go to the push-settings server as the push settings page sends them. */
@RunWith(RobolectricTestRunner.class)
public class PushSettingsUploadTest extends ServerTest {
    private NotificationManager manager;

    /** The user turned the PM channel off; every other channel is on. */
    @Before
    public void channels() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(PushChannel.PM_OR_CONV.id(), "PM", NotificationManager.IMPORTANCE_NONE));
        NotificationChannels.createChannels(context);
        TapatalkId.getInstance().saveAccount(new JSONObject().put("au_id", 7).put("token", "tk"), false);
    }

    private static void send(Action1<Emitter<Boolean>> job) {
        Observable.create(job, Emitter.BackpressureMode.NONE).subscribeOn(Schedulers.io())
                .subscribe(NoOpBooleanAction.INSTANCE, NoOpErrorAction.INSTANCE);
        settle();
    }

    private static TapatalkForum forum(String userId) {
        TapatalkForum forum = new TapatalkForum();
        forum.id = 12;
        forum.userId = userId;
        return forum;
    }

    @Test
    public void uploaderStoresEveryChannelSwitch() throws Exception {
        send(new NotificationSettingsUploader(manager));
        JSONObject stored = server.data.getJSONObject("push_settings").getJSONObject("7");
        assertEquals(0, stored.getInt("NT_PM"));
        assertEquals(1, stored.getInt("NT_QUOTE"));
        assertEquals(1, stored.getInt("NotificationFollow"));
        assertEquals(11, stored.length());
    }

    @Test
    public void forumSyncStoresTheForumUsersSwitches() throws Exception {
        send(new NotificationChannelSettingsSync(manager, forum("42")));
        JSONObject stored = server.data.getJSONObject("byo_push_settings").getJSONObject("42");
        assertEquals(0, stored.getInt("pm"));
        assertEquals(1, stored.getInt("tag"));
        assertEquals(6, stored.length());
    }

    @Test
    public void forumSyncSendsNothingWithoutAForumUser() {
        int before = server.requestsTo("/api/user/byo_push_settings/update").size();
        send(new NotificationChannelSettingsSync(manager, forum(" 0 ")));
        send(new NotificationChannelSettingsSync(manager, forum("")));
        assertEquals(before, server.requestsTo("/api/user/byo_push_settings/update").size());
    }
}
