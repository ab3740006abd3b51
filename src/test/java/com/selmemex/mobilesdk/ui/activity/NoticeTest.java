/*
 * Abstract base for the notice tests. It starts one test server per class and saves its
 * privacy_manager JSON as text. After each test it restores that JSON, so configuration edits made
 * by one test never reach the next. Before each test it answers the ad SDK's permission screen,
 * waits until some activity has been started, and opens that intent as the notice screen. The
 * helpers lay out and read the home list's rows, click buttons, confirm the latest dialog and read
 * the stored purpose consents.
 */
package com.selmemex.mobilesdk.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmemex.mobilesdk.LRPrivacyManagerHelper;
import com.selmemex.mobilesdk.LRPrivacyManagerHelper.ConsentState;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.consent.R;
import app.privacy.manager.PrivacyConfigHolder;
import stubserver.ForumServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static com.syledor.tapatalkpro.ServerTest.answerAdSdkPermission;
import static com.syledor.tapatalkpro.ServerTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** Opens the consent notice as the app shows it, against the server stand-in. */
public abstract class NoticeTest {

    /**
     * Static and shared by every test of a class; tests edit its data directly.
     */
    static ForumServer server;
    /**
     * Saved before the server starts. Parsing this text in restoreConfiguration gives each test a
     * fresh copy.
     */
    static String configuration;
    ParentHomeScreen screen;
    ActivityController<ParentHomeScreen> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ForumServer(null);
        configuration = server.data.getJSONObject("privacy_manager").toString();
        server.start();
    }

    @After
    public void restoreConfiguration() throws Exception {
        // Replacing the whole object discards any nested edits a test made, such as vendor fields
        // or the disclosure.
        server.data.put("privacy_manager", new JSONObject(configuration));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The SDK, started by the app, asks for consent: the notice it starts is opened. */
    @Before
    public void openTheNotice() throws Exception {
        // The permission screen is started first, so it is answered before waiting for the next
        // started activity, the notice.
        answerAdSdkPermission();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        open();
    }

    void open() {
        // Taking the intent consumes it, so later checks of the next started activity only see
        // newer starts.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ParentHomeScreen.class.getName(), started.getComponent().getClassName());
        // setup takes the activity through create, start and resume. The idle then runs what those
        // steps posted.
        controller = Robolectric.buildActivity(ParentHomeScreen.class, started).setup();
        screen = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The SDK started again, as the app starts it, opens the notice with the stand-in's configuration. */
    void reopen() throws Exception {
        // The callback only records success, so a failed start makes waitFor's assertion fail the
        // test.
        AtomicBoolean loaded = new AtomicBoolean();
        LRPrivacyManagerHelper.INSTANCE.start(RuntimeEnvironment.getApplication(), (success, error) -> loaded.set(success));
        waitFor(loaded::get);
        open();
    }

    RecyclerView rows() {
        return laidOut(screen.findViewById(R.id.pmHomeRv));
    }

    /** The list laid out tall enough to hold every row. */
    static RecyclerView laidOut(RecyclerView list) {
        // 4000 pixels is tall enough for the list to lay out every row as a child.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    List<String> rowNames() {
        List<String> names = new ArrayList<>();
        RecyclerView list = rows();
        // Names come in display order, so tests can compare them with the configured order.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvGroupName)).getText().toString());
        }
        return names;
    }

    String description() {
        return ((TextView) screen.findViewById(R.id.pmTitleDescTv)).getText().toString();
    }

    View row(String name) {
        RecyclerView list = rows();
        // Returns the first row whose name matches exactly; a missing row fails the test.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tvGroupName);
            if (title.getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    void click(int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void confirm() {
        // Clicks OK on the most recently shown dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.pmDialogOkBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String purposeConsents() {
        // The IAB TCF purpose-consent string holds one character per purpose, starting at purpose
        // 1: "0100" means only purpose 2. It is empty when nothing has been stored yet.
        return PreferenceManager.getDefaultSharedPreferences(screen).getString("IABTCF_PurposeConsents", "");
    }

}
