/*
 * Tests the group settings screen against the test server's forum list. signIn() creates user ann,
 * makes group 7 "Cats", owned by her, the only forum, and clears the cached forum statuses. open()
 * builds the group's home and then the settings screen from the same intent. pick(), field(),
 * confirm() and photo() stand in for the user: they tap a row and choose from its dialog, type
 * into and confirm the text dialog, and write a small image file. The tests cover the initial row
 * values, missing groups, who is offered the settings, logo and cover uploads and removals, camera
 * permissions, failures, colour and text edits, ownership checks and deletion.
 */
package com.syledor.tapatalkpro.forum.createforum;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syledor.tapatalkcrackbreey.activity.R;
import com.syledor.tapatalkpro.ServerTest;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.view.ForumUpdateOption;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.client.core.data.cache.ForumCache;
import app.common.core.file.path.FilePaths;
import app.shared.core.helper.ForumStatusStore;
import core.shared.common.helper.AppUtils;
import lib.common.base.util.Event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ManageGroupActivityTest extends ServerTest {
    /**
     * Set by each open(); row() and the assertions always read the screen built last.
     */
    private ManageGroupActivity activity;
    /**
     * Both objects sit inside the server data, so tests read them afterwards to see what the
     * server stored, and change them (for example the owner) to change what the server answers.
     */
    private JSONObject group, user;
    private final List<Event> events = new ArrayList<>();

    @Subscribe
    public void onEvent(Event event) {
        events.add(event);
    }

    /** A signed-in user; group 7 "Cats" run by that user (or by someone else), the user's only group. */
    @Before
    public void signIn() throws Exception {
        user = signIn("ann");
        // The owner is the signed-in user's au_id, which makes ann the admin. Tests that need a
        // non-admin overwrite it with 999.
        group = new JSONObject().put("id", 7).put("name", "Cats").put("owner", user.getInt("au_id"))
                .put("description", "All about cats").put("welcome_message", "Hello").put("color", "#E53935");
        // Removing "uploads" makes its absence mean that nothing was uploaded, which
        // anUnreadableImageOrNoNetworkUploadsNothing checks with has("uploads").
        server.data.put("forums", new JSONArray().put(group)).remove("uploads");
        // Cached forum statuses are cleared so the screens in this test load the group set up here
        // rather than state left by an earlier test.
        ForumStatusStore.Holder.instance.forumStatusMap.clear();
        // Registered for the whole test, so events collects everything posted after setup, and the
        // first upload's event is at index 0.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    private ManageGroupActivity open() {
        return open(7);
    }

    /** The settings of the group, opened from its home once the home loaded the group. */
    private ManageGroupActivity open(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class).putExtra("tapatalk_forum_id", id);
        Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup();
        settle();
        // setClass retargets the same intent, so the settings screen receives the same forum id
        // extra as the home.
        activity = Robolectric.buildActivity(ManageGroupActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), ManageGroupActivity.class)).setup().get();
        settle();
        return activity;
    }

    private ForumUpdateOption row(int id) {
        // optionViews maps a row's view id to its ForumUpdateOption.
        return activity.optionViews.get(id);
    }

    /** Taps the row and picks the item of the action sheet (or colour list); answers the items offered. */
    private int pick(int rowId, int item) {
        row(rowId).performClick();
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        // Counted before any click so callers can check how many choices were offered. For the
        // logo it is 2 while no logo is set and 3 once one is, the extra item being removal.
        int count = sheet.getListView().getAdapter().getCount();
        // A negative item only opens the dialog and picks nothing.
        if (item >= 0) {
            shadowOf(sheet).clickOnItem(item);
        }
        settle();
        return count;
    }

    private static androidx.appcompat.app.AlertDialog latestDialog() {
        return (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static EditText field() {
        FrameLayout custom = latestDialog().findViewById(R.id.custom);
        // The text field sits inside a FrameLayout that is the first child of the dialog's custom
        // panel; this cast chain relies on exactly that nesting.
        return (EditText) ((FrameLayout) custom.getChildAt(0)).getChildAt(0);
    }

    private static void confirm() {
        // Presses the positive button of the newest appcompat dialog, then settles so the result
        // can be read right away.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private Image photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logo.jpg");
        // Three bytes are enough, because the tests check the upload record and the URL, never the
        // image content.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return new Image(file.getPath());
    }

    @Test
    public void theSettingsRowsShowTheGroupAsTheServerHasIt() {
        open();
        // Once open() returns, the loading view is hidden and the rows show the server's values.
        assertFalse(activity.loadingView.isShown());
        assertEquals("Cats", row(R.id.update_group_name).getDescription());
        assertEquals("All about cats", row(R.id.update_group_desc).getDescription());
        assertEquals("Hello", row(R.id.update_group_welcome_message).getDescription());
        assertEquals("#E53935", row(R.id.update_group_primary_color).getDescription());
        // With no icon_url the logo row holds an empty string, not null.
        assertEquals("", row(R.id.update_group_logo).iconUrl);
        // ann owns the group, so deletion is allowed. onlyTheAdminMayChangeOrDeleteTheGroup shows
        // it turning false for owner 999.
        assertTrue(activity.canDelete);
    }

    @Test
    public void aGroupNotOpenedClosesTheScreenAndOneUnknownToTheServerSaysSo() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageGroupActivity.class).putExtra("tapatalk_forum_id", 99);
        // No home has loaded group 99, which is not on the server either, so the screen finishes
        // during setup.
        assertTrue(Robolectric.buildActivity(ManageGroupActivity.class, intent).setup().get().isFinishing());
        // Opened again once the group is deleted on the server.
        open();
        server.data.put("forums", new JSONArray());
        // Group 7 now has a loaded status from the first open() but is gone from the server.
        // Opening it again toasts "No such group" and leaves the loading view up.
        open();
        assertEquals("No such group", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.loadingView.isShown());
    }

    @Test
    public void theGroupsHomeOffersItsSettingsToItsAdminOnly() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class).putExtra("tapatalk_forum_id", 7);
        SlidingMenuActivity home = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
        settle();
        RoboMenu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        // Selecting manage_group must start ManageGroupActivity carrying the same forum id.
        home.onOptionsItemSelected(menu.findItem(R.id.manage_group));
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ManageGroupActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(7, started.getIntExtra("tapatalk_forum_id", 0));

        // With a new owner and the cached statuses cleared, the rebuilt home reloads the group,
        // sees ann is not its admin and leaves out the manage_group item.
        group.put("owner", 999);
        ForumStatusStore.Holder.instance.forumStatusMap.clear();
        home = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
        settle();
        menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.manage_group));
    }

    @Test
    public void aLogoFromTheGalleryIsUploadedAndThenOfferedForRemoval() throws Exception {
        open();
        // Item 1 is the gallery. With no logo set, only two items are offered.
        assertEquals(2, pick(R.id.update_group_logo, 1));
        IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 1022 marks the gallery result. anUnreadableImageOrNoNetworkUploadsNothing
        // feeds a result with this code straight to onActivityResult.
        assertEquals(1022, gallery.requestCode);
        // The picked Image travels under the "image" extra, and RESULT_OK starts the upload.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("image", photo()));
        settle();
        // The URL the server stored as icon_url must appear in the row, in the screen's cached
        // forum and in the update_forum_icon event's param_forum_update_content.
        String url = group.getString("icon_url");
        assertEquals(url, row(R.id.update_group_logo).iconUrl);
        assertEquals(url, activity.forumStatus.tapatalkForum.getIconUrl());
        assertEquals("logo", server.data.getJSONArray("uploads").getJSONObject(0).getString("type"));
        assertEquals("update_forum_icon", events.get(0).getName());
        assertEquals(url, events.get(0).getParams().get("param_forum_update_content"));

        // With a logo set, a third item appears. Picking it clears icon_url on the server, empties
        // the row and toasts "Removed".
        assertEquals(3, pick(R.id.update_group_logo, 2));
        assertFalse(group.has("icon_url"));
        assertEquals("", row(R.id.update_group_logo).iconUrl);
        assertEquals("Removed", ShadowToast.getTextOfLatestToast());
        // Refreshing the rows again still shows an empty URL, so the removal holds beyond the
        // local row.
        ManageGroupActivity.refreshOptions(activity);
        assertEquals("", row(R.id.update_group_logo).iconUrl);
    }

    @Test
    public void aCoverFromTheCameraIsUploadedAndACancelledOneIsNot() throws Exception {
        // Both permissions are granted up front, so choosing the camera launches capture at once
        // instead of asking for them as theCameraNeedsItsPermissionsAndExplainsADenial does.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        open();
        // Request code 1012 marks the camera result. The cover lands in header_img_url and posts
        // update_forum_background.
        assertEquals(1012, takePhoto(Activity.RESULT_OK).requestCode);
        assertEquals(group.getString("header_img_url"), row(R.id.update_group_cover_photo).iconUrl);
        assertEquals("update_forum_background", events.get(0).getName());
        assertEquals(1, server.data.getJSONArray("uploads").length());

        // A cancelled capture adds no upload even though a photo file was written, so the count
        // stays at 1.
        takePhoto(Activity.RESULT_CANCELED);
        assertEquals(1, server.data.getJSONArray("uploads").length());
        // Item 2 removes the cover and clears header_img_url on the server.
        assertEquals(3, pick(R.id.update_group_cover_photo, 2));
        assertFalse(group.has("header_img_url"));
    }

    /** Takes a cover photo with the camera, which answers the result code. */
    private IntentForResult takePhoto(int resultCode) throws Exception {
        // Item 0 of the cover dialog is the camera.
        pick(R.id.update_group_cover_photo, 0);
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The photo is written to the path from FilePaths.getCameraImagePath before the result
        // arrives. The result intent itself is null, so the file at that path is the only image
        // data.
        Files.write(new File(FilePaths.getCameraImagePath(activity)).toPath(), new byte[]{4, 5});
        shadowOf(activity).receiveResult(camera.intent, resultCode, null);
        settle();
        return camera;
    }

    @Test
    public void theCameraNeedsItsPermissionsAndExplainsADenial() {
        open();
        pick(R.id.update_group_cover_photo, 0);
        // Without permissions granted, choosing the camera asks for them with request code 2.
        // Denying storage then shows the permission_storage explanation.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.permission_storage), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void anUnreadableImageOrNoNetworkUploadsNothing() throws Exception {
        open();
        // /none.jpg does not exist, so the upload fails with a toast.
        activity.onActivityResult(1022, Activity.RESULT_OK, new Intent().putExtra("image", new Image("/none.jpg")));
        assertEquals("Upload failed", ShadowToast.getTextOfLatestToast());

        // With no active network, tapping the logo row opens no dialog at all. reset() clears
        // earlier dialogs so that a null latest dialog proves it, and no uploads are recorded.
        shadowOf((ConnectivityManager) activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ShadowAlertDialog.reset();
        row(R.id.update_group_logo).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(server.data.has("uploads"));
    }

    @Test
    public void aPickedColourIsSaved() throws Exception {
        open();
        // Item 1 of the colour list is #43A047. The colour is saved on the server, in the row and
        // in the screen's forum object.
        pick(R.id.update_group_primary_color, 1);
        assertEquals("#43A047", group.getString("color"));
        assertEquals("#43A047", row(R.id.update_group_primary_color).getDescription());
        assertEquals("#43A047", activity.tapatalkForum.getColor());
    }

    @Test
    public void nameDescriptionAndWelcomeMessageAreSavedAndAnEmptyNameIsRefused() throws Exception {
        open();
        int[] rows = {R.id.update_group_name, R.id.update_group_desc, R.id.update_group_welcome_message};
        String[] fields = {"name", "description", "welcome_message"};
        // Each text row saves the entered value under its JSON field, for example
        // update_group_desc stores "New description" under "description".
        for (int i = 0; i < rows.length; i++) {
            row(rows[i]).performClick();
            field().setText("New " + fields[i]);
            confirm();
            assertEquals("New " + fields[i], group.getString(fields[i]));
            assertEquals("New " + fields[i], row(rows[i]).getDescription());
        }
        row(R.id.update_group_name).performClick();
        // The dialog opens prefilled with the current name.
        assertEquals("New name", field().getText().toString());
        // A name made only of whitespace counts as empty: it is refused with a toast and the row
        // keeps "New name".
        field().setText(" ");
        confirm();
        assertEquals("The group needs a name", ShadowToast.getTextOfLatestToast());
        assertEquals("New name", row(R.id.update_group_name).getDescription());
    }

    @Test
    public void onlyTheAdminMayChangeOrDeleteTheGroup() throws Exception {
        group.put("owner", 999);
        open();
        assertFalse(activity.canDelete);
        // As a non-admin, ann gets a toast for the colour change and the server keeps #E53935.
        pick(R.id.update_group_primary_color, 0);
        assertEquals("Only the group's admin can change it", ShadowToast.getTextOfLatestToast());
        assertEquals("#E53935", group.getString("color"));
        // Confirming delete as a non-admin leaves the group on the server and the screen open.
        activity.deleteView.performClick();
        confirm();
        assertEquals(1, server.data.getJSONArray("forums").length());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deletingTheGroupRemovesItAndTheLastOneIsToldSo() throws Exception {
        int owner = group.getInt("owner");
        // A second group, 8 "Dogs", with the same owner means deleting Cats does not remove ann's
        // last group.
        server.data.getJSONArray("forums").put(new JSONObject().put("id", 8).put("name", "Dogs").put("owner", owner));
        user.getJSONArray("forums").put(new JSONObject().put("id", 7).put("name", "Cats"));
        // Cats is added to ann's own forum list and the list refreshed, which fills ForumCache so
        // the test can see the delete empty it.
        AppUtils.refreshForumList(RuntimeEnvironment.getApplication(), true);
        settle();
        open();
        // Menu item id 0 is the delete action here, and confirming its dialog deletes group 7.
        activity.onOptionsItemSelected(new RoboMenuItem(0));
        confirm();
        assertEquals("Dogs", server.data.getJSONArray("forums").getJSONObject(0).getString("name"));
        assertEquals(1, server.data.getJSONArray("forums").length());
        assertTrue(activity.isFinishing());
        assertTrue(ForumCache.forums.isEmpty());

        // Dogs is now the last group. Deleting it removes it but keeps the screen open to show
        // delete_group_msg, and only confirming that message finishes it.
        open(8).deleteView.performClick();
        confirm();
        assertFalse(activity.isFinishing());
        assertEquals(0, server.data.getJSONArray("forums").length());
        assertEquals(activity.getString(R.string.delete_group_msg),
                ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        confirm();
        assertTrue(activity.isFinishing());
    }
}
