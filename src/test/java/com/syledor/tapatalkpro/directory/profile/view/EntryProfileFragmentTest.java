/*
 * Robolectric tests of the Me tab on the home screen: picking an avatar by camera or gallery,
 * uploading or removing it, the permission requests, logging out through settings, inviting
 * contacts and the Kin rewards rows. meTab builds the home screen, settles it and taps the Me tab;
 * the other helpers then drive the fragment's views. Results of the screens it starts are fed back
 * with shadowOf(activity).receiveResult, standing in for those screens. The activity field is set
 * by meTab and read by logOut, pick and nextPreview, so meTab must run first in each test. Some
 * tests break a server endpoint by replacing an entry in server.data and put the original back
 * afterwards.
 */
package com.syledor.tapatalkpro.directory.profile.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.provider.MediaStore;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.ServerTest;
import com.syledor.tapatalkpro.activity.directory.ics.KinDescriptionActivity;
import com.syledor.tapatalkpro.settings.SettingsActivity;
import com.syledor.tapatalkpro.settings.SettingsActivityTest;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.directory.email_invate.EmailContactActivity;
import com.syledor.tapatalkpro.photo_selector.PreviewImageActivity;
import com.syledor.tapatalkpro.photo_selector.bean.Image;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.push.PushNotifierTest;
import core.user.UserAvatarPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.view.ViewGroup;
import android.widget.TextView;
import com.syledor.tapatalkpro.view.TaskProgressBar;
import org.json.JSONArray;

@RunWith(RobolectricTestRunner.class)
public class EntryProfileFragmentTest extends ServerTest {
    /**
     * Assigned by meTab; logOut, pick and nextPreview all read the started activities and results
     * of this one activity.
     */
    private AccountEntryActivity activity;

    /** The API server turns Kin rewards on before the app's start fetches its switches. */
    @BeforeClass
    public static void kinOn() throws Exception {
        // @BeforeClass runs once before any test of the class, so Kin is switched on before any
        // home screen starts and fetches its switches.
        server.data.put("function_config", new JSONObject().put("enable_kin", true));
    }

    /** The Me tab of the home screen, storage and camera granted or not. */
    private EntryProfileFragment meTab(boolean granted) {
        if (granted) {
            // Granting both permissions up front lets a tap on the avatar open the picker at once;
            // without it the tap only requests permissions.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        }
        activity = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        // Lets the home screen's startup work finish before the Me tab is tapped.
        settle();
        ((View) activity.meTab.getParent()).performClick();
        return activity.profileFragment;
    }

    /** The user taps "Log out" in the Me tab's settings; answers the step that hands it back to the home screen, which signs out. */
    private Runnable logOut(EntryProfileFragment me) {
        // Opens settings for a result, runs SettingsActivity with that intent and taps its "Log
        // out" row. The returned Runnable delivers the settings' result code to the home screen
        // only when run, so a test can choose when the sign-out happens, for example while an
        // upload is still running.
        me.settingsView.performClick();
        IntentForResult toSettings = shadowOf(activity).getNextStartedActivityForResult();
        Activity settings = SettingsActivityTest.open(SettingsActivity.class, toSettings.intent);
        SettingsActivityTest.tapRow(settings, "Log out");
        return () -> shadowOf(activity).receiveResult(toSettings.intent, shadowOf(settings).getResultCode(), null);
    }

    /** Taps the avatar and picks the picker's item; returns the Intent started for a result. */
    private IntentForResult pick(EntryProfileFragment me, int item) {
        me.avatarView.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // The picker item's action is read back as the next activity started for a result.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** The preview screen started for a result, if any (other requests, such as permissions, skipped). */
    private Intent nextPreview() {
        // Drains the queue of activities started for a result and returns the first one aimed at
        // PreviewImageActivity; entries before it, such as permission requests, are consumed and
        // dropped.
        for (IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(PreviewImageActivity.class.getName())) {
                return next.intent;
            }
        }
        return null;
    }

    /**
     * Base64-decodes the part of PushNotifierTest.AVATAR after its first comma, giving the image
     * bytes that the upload tests compare against by length.
     */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(PushNotifierTest.AVATAR.substring(PushNotifierTest.AVATAR.indexOf(',') + 1));

    private static File photo() throws Exception {
        // Writes the same cache file each time, so every call overwrites it and returns the same
        // path.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        Files.write(file.toPath(), PNG);
        return file;
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String avatarUrl() {
        // The avatar URL as the app stores it locally; an empty string means no avatar is kept.
        return UserAvatarPrefs.getInstance(RuntimeEnvironment.getApplication()).getAvatarUrl();
    }

    @Test
    public void tappingTheAvatarAsksForStorageAndCameraAndADenialIsExplained() throws Exception {
        signIn("ann");
        EntryProfileFragment me = meTab(false);
        me.avatarView.performClick();
        // Storage and camera are requested in one request, with CAMERA as the second entry.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);

        // Calls the fragment's handler directly with request code 2 and a denied result, which
        // brings up a dialog explaining the denial.
        me.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.permission_denied_storage_camera), shadowOf(denied).getMessage().toString());
    }

    @Test
    public void thePickerOffersRemovalOnlyToASignedInUser() throws Exception {
        signIn("ben");
        EntryProfileFragment me = meTab(true);
        me.avatarView.performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // A signed-in user gets three items, the third being removal; after logging out only two
        // are offered.
        assertEquals(3, picker.getListView().getAdapter().getCount());
        assertEquals("Remove avatar", picker.getListView().getAdapter().getItem(2));

        // Running the Runnable at once delivers the settings' result straight away, signing the
        // user out before the next tap.
        logOut(me).run();
        me.avatarView.performClick();
        assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
    }

    @Test
    public void aTakenPhotoOpensThePreviewAndAMissingOneNothing() throws Exception {
        signIn("cy");
        EntryProfileFragment me = meTab(true);
        // Item 0 is the camera. EXTRA_OUTPUT means the camera is told to write its photo to a file
        // the presenter names.
        IntentForResult camera = pick(me, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertTrue(camera.intent.hasExtra(MediaStore.EXTRA_OUTPUT));

        // An OK result while the file does not exist yet starts no preview.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        settle();
        assertNull(nextPreview());

        camera = pick(me, 0);
        // Writes two bytes at the presenter's path so the file exists; the next OK result then
        // opens the preview carrying that path.
        Files.write(new File(me.avatarPresenter.getImagePath()).toPath(), new byte[]{1, 2});
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        settle();
        Intent preview = nextPreview();
        assertEquals(me.avatarPresenter.getImagePath(), ((Image) preview.getSerializableExtra("image")).path);
    }

    @Test
    public void thePreviewReturnsTheConfirmedImage() throws Exception {
        Image image = new Image(photo().getPath());
        PreviewImageActivity preview = Robolectric.buildActivity(PreviewImageActivity.class,
                new Intent().putExtra("image", image).putExtra("confirm", true)).setup().get();
        // With the confirm extra set, the confirm button returns the same image path with
        // RESULT_OK and closes the preview.
        preview.confirmButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals(image.path, ((Image) shadowOf(preview).getResultIntent().getSerializableExtra("image")).path);
        assertTrue(preview.isFinishing());
    }

    @Test
    public void aGalleryImageIsUploadedAndBecomesTheAvatar() throws Exception {
        JSONObject user = signIn("dee");
        EntryProfileFragment me = meTab(true);
        IntentForResult gallery = pick(me, 1);
        assertEquals("com.syledor.tapatalkpro.photo_selector.PhotoSelectorActivity", gallery.intent.getComponent().getClassName());
        // The gallery is limited to one image and hides its camera tile.
        assertEquals(1, gallery.intent.getIntExtra("max_select_count", 0));
        assertFalse(gallery.intent.getBooleanExtra("show_camera", true));

        // The OK result carries the chosen image, as the photo selector would return it.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("image", new Image(photo().getPath())));
        settle();
        // The last entry of the server's uploads array is the upload this test just made.
        JSONObject upload = server.data.getJSONArray("uploads").getJSONObject(server.data.getJSONArray("uploads").length() - 1);
        assertEquals(user.getInt("au_id"), upload.getInt("au_id"));
        // The uploaded size equals the decoded PNG bytes, so the whole file was sent.
        assertEquals(PNG.length, upload.getInt("size"));
        assertEquals(text(R.string.avatar_upload_success), ShadowToast.getTextOfLatestToast());
        // The stored URL is the one the server gave the user's avatar.
        assertEquals(user.getString("avatar"), avatarUrl());
        // The Me tab shows the image the upload server serves at that URL (fitted to its 160 px view), not the 48 px default.
        waitFor(() -> ((BitmapDrawable) me.avatarView.getDrawable()).getBitmap().getWidth() == 160);
    }

    @Test
    public void anUploadKeepsTheURLOnlyForTheSameUserAndReportsFailures() throws Exception {
        signIn("eve");
        EntryProfileFragment me = meTab(true);
        Intent image = new Intent().putExtra("image", new Image(photo().getPath()));
        // The user signs out while the upload is under way.
        Runnable signOut = logOut(me);
        // Request code 1000 with an image result starts the upload directly, without going through
        // a picker.
        me.avatarPresenter.handleActivityResult(1000, Activity.RESULT_OK, image);
        signOut.run();
        settle();
        assertEquals(text(R.string.avatar_upload_success), ShadowToast.getTextOfLatestToast());
        // The upload succeeded, but the URL is not kept because the account that started it has
        // signed out.
        assertEquals("", avatarUrl());

        // The account server forgot the session.
        signIn("fay").remove("token");
        me.avatarPresenter.handleActivityResult(1000, Activity.RESULT_OK, image);
        settle();
        assertEquals("Not signed in", ShadowToast.getTextOfLatestToast());

        signIn("gus");
        // Replacing the uploads array with a string makes the upload endpoint fail; it is removed
        // again before the next test step.
        server.data.put("uploads", "broken");
        me.avatarPresenter.handleActivityResult(1000, Activity.RESULT_OK, image);
        settle();
        server.data.remove("uploads");
        assertEquals(text(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removingTheAvatarClearsIt() throws Exception {
        JSONObject user = signIn("hal");
        // The server's record and the local prefs both start with the same avatar URL.
        user.put("avatar", "http://127.0.0.1/avatars/1/hal.jpg");
        UserAvatarPrefs.getInstance(RuntimeEnvironment.getApplication()).setAvatarUrl(user.getString("avatar"));
        EntryProfileFragment me = meTab(true);
        me.avatarView.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        settle();
        // Removal sends remove_avatar=1 to update_profile; the server drops the avatar and the
        // local URL is cleared.
        assertEquals("1", server.requestsTo("/v2/user/update_profile").get(0).params.get("remove_avatar"));
        assertFalse(user.has("avatar"));
        assertEquals("", avatarUrl());
        assertEquals(text(R.string.remove_avatar_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedOrFailedRemovalIsReported() throws Exception {
        JSONObject user = signIn("ivy");
        UserAvatarPrefs.getInstance(RuntimeEnvironment.getApplication()).setAvatarUrl("http://127.0.0.1/avatars/1/ivy.jpg");
        EntryProfileFragment me = meTab(true);
        // The account server forgot the session.
        user.remove("token");
        pick(me, 2);
        settle();
        assertEquals(text(R.string.remove_avatar_failed), ShadowToast.getTextOfLatestToast());
        // A refused removal leaves the stored URL unchanged.
        assertEquals("http://127.0.0.1/avatars/1/ivy.jpg", avatarUrl());

        // The second failure shows the same message, so the toasts are reset to make sure a new
        // one is shown.
        ShadowToast.reset();
        // The users entry is saved so it can be put back after being replaced by a string that
        // breaks the endpoint.
        Object users = server.data.get("users");
        server.data.put("users", "broken");
        pick(me, 2);
        settle();
        server.data.put("users", users);
        assertEquals(text(R.string.remove_avatar_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteContactsAsksForTheContactsAndOpensTheInvite() throws Exception {
        signIn("lea");
        // The location the home screen asks for at its start was allowed before: no other request is pending.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        EntryProfileFragment me = meTab(false);
        me.inviteView.performClick();
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, asked.requestedPermissions[0]);
        // The user allows the contacts: the system grants the contacts group, accounts included.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS);
        // The result goes to the activity with the request's own code, which then starts the
        // invite screen.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent invite = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmailContactActivity.class.getName(), invite.getComponent().getClassName());
        EmailContactActivity screen = Robolectric.buildActivity(EmailContactActivity.class, invite).setup().get();
        ViewGroup lines = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // The second line of the invite screen's first view holds the default invite text.
        assertEquals(text(R.string.settings_invite_default), ((TextView) lines.getChildAt(1)).getText().toString());
    }

    @Test
    public void withKinRewardsOnTheMeTabOpensWhatKinIs() throws Exception {
        signIn("jo");
        EntryProfileFragment me = meTab(false);
        // The Kin row is hidden until the user turns Kin rewards on in settings.
        assertEquals(View.GONE, me.kinView.getVisibility());
        me.settingsView.performClick();
        IntentForResult toSettings = shadowOf(activity).getNextStartedActivityForResult();
        Activity settings = SettingsActivityTest.open(SettingsActivity.class, toSettings.intent);
        SettingsActivityTest.tapRow(settings, "Kin rewards");
        settings.finish();
        // The settings return RESULT_CANCELED, yet the Kin row becomes visible, so the tapped
        // setting and not the result code decides visibility.
        shadowOf(activity).receiveResult(toSettings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, me.kinView.getVisibility());
        me.kinView.performClick();
        assertEquals(KinDescriptionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void meTabShowsTheKinTasksProgress() throws Exception {
        JSONObject user = signIn("kai");
        // Kin tasks are keyed by the user's au_id as a string; one task is at 1 of 4.
        server.data.put("kin_tasks", new JSONObject().put(String.valueOf(user.getInt("au_id")), new JSONArray()
                .put(new JSONObject().put("id", "new_topic").put("title", "Start a topic").put("progress", 1).put("total", 4))));
        int fetched = server.requestsTo("/api/kin/tasks").size();
        ViewGroup row = (ViewGroup) meTab(false).taskList.getChildAt(0);
        TaskProgressBar progress = (TaskProgressBar) row.getChildAt(0);
        assertEquals("1/4", progress.text);
        // A progress of 1 of a total of 4 gives the text "1/4" and 1 / 4 = 0.25.
        assertEquals(0.25f, progress.percent, 0.001f);
        assertEquals("Start a topic", ((TextView) row.getChildAt(1)).getText().toString());
        assertEquals(fetched + 1, server.requestsTo("/api/kin/tasks").size());
    }
}
