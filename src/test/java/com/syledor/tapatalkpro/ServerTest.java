package com.syledor.tapatalkpro;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.brandio.ads.Controller;
import com.brandio.ads.device.PermissionsHandler;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import core.shared.common.helper.AppUtils;
import stubserver.AccountEndpoints;
import stubserver.ForumServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the tests against the server stand-in: it runs for the whole class. */
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class ServerTest {
    protected static ForumServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = newServer();
        server.start();
    }

    /** A server stand-in for a user to whom the GDPR does not apply: the consent notice (its own tests) stays away. */
    public static ForumServer newServer() throws Exception {
        ForumServer server = new ForumServer(null);
        server.data.getJSONObject("privacy_manager").getJSONObject("configuration").put("gdprApplies", false);
        return server;
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Each test has its own data folder, while FileProvider keeps the roots it read in a static
     * cache: forget them so that the camera's file is found under this test's folder.
     */
    @Before
    public void setUpFileProvider() throws ReflectiveOperationException {
        forgetFileProviderRoots();
    }

    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The ad SDK as a new process has it (its state outlives a test's app): the next app start begins the SDK's start. */
    public static void newAdSdk() {
        Controller.b().m = Controller.b().o = false;
    }

    /**
     * A new process's app start begins the ad SDK's start, which asks for the location permission in
     * its own screen before any other: the user denies it, which ends the start.
     */
    @Before
    public void answerAdSdkPermissionFirst() {
        answerAdSdkPermission();
    }

    public static void answerAdSdkPermission() {
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        if (ask == null || !new ComponentName(RuntimeEnvironment.getApplication(), PermissionsHandler.class).equals(ask.getComponent())) {
            return;
        }
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<PermissionsHandler> screen = Robolectric.buildActivity(PermissionsHandler.class, ask).setup();
        PermissionsHandler handler = screen.get();
        shadowOf(handler).getNextStartedActivity();
        String[] asked = shadowOf(handler).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        handler.onRequestPermissionsResult(0, asked, denied);
        assertTrue(handler.isFinishing());
        screen.pause().stop().destroy();
    }

    /**
     * The account server's member of that name (password "pw"; the one of an earlier test of the class, else a new one)
     * in these forums; a test sets on it what the app fetches before signIn.
     */
    public static JSONObject member(String name, JSONObject... forums) throws JSONException {
        JSONObject user = AccountEndpoints.findByName(server.data, name);
        if (user == null) {
            user = AccountEndpoints.newUser(server.data, name, name + "@mail.example", AppUtils.encodePassword("pw"));
        }
        return user.put("forums", new JSONArray(Arrays.asList(forums)));
    }

    /** The member of that name in these forums signs in through the login form; answers the stand-in's user. */
    public static JSONObject signIn(String name, JSONObject... forums) throws Exception {
        JSONObject user = member(name, forums);
        signIn(user);
        return user;
    }

    /** The member signs in through the login form, as the user does; answers the home screen's Intent the form starts. */
    public static Intent signIn(JSONObject member) throws InterruptedException {
        ObJoinActivity login = Robolectric.buildActivity(ObJoinActivity.class, new Intent().putExtra("from", "data_from_entry_profile")).setup().get();
        login.usernameView.setText(member.optString("username"));
        login.passwordView.setText("pw");
        ((ViewGroup) login.usernameView.getParent()).getChildAt(3).performClick();
        waitFor(login::isFinishing);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Lets the requests answer and the main thread run what they posted; longer while requests still come in. */
    protected static void settle() {
        for (int i = 0, seen = -1, quiet = 0; i < 50 && (i < 15 || quiet < 5); i++) {
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
            int count = server == null ? 0 : server.requests.size();
            quiet = count == seen ? quiet + 1 : 0;
            seen = count;
        }
    }

    /** Idles the main thread until the condition holds (at most 5 s), then asserts it. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
