/*
 * Exercises PhotoSelectorActivity over a media store provider registered under
 * MediaStore.AUTHORITY, which answers the external images URI with three paths and a number for
 * each. open passes the count mode, the maximum and the camera flag, then sets up, shows and idles
 * the screen. grid finds the RecyclerView inside image_grid, and tap clicks a cell by adapter
 * position and then idles the looper. The tests cover single mode returning the tapped image at
 * once, multi mode capping the selection and returning it through menu item 1, a selection kept
 * across recreation, and the camera cell returning the captured file.
 */
package com.syledor.tapatalkpro.photo_selector;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkcrackbreey.activity.R;

import org.junit.Before;
import com.syledor.tapatalkpro.ServerTest;
import com.syledor.tapatalkpro.photo_selector.bean.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoSelectorActivityTest {

    /** The device's media store: three images, the newest being /sdcard/DCIM/c.jpg. */
    public static class MediaProvider extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Selection and sort order are ignored, and rows come out of order (a 100, c 300, b 200),
         * so the screen itself must order them; the tests show them as c, b, a, with the largest
         * number first.
         */
        public Cursor query(Uri uri, String[] columns, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(columns);
            // Only the external images URI gets rows; any other URI gets an empty cursor with the
            // requested columns. Each row has two values, so the caller must ask for exactly two
            // columns, path then number, or MatrixCursor.addRow rejects the row.
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                cursor.addRow(new Object[]{"/sdcard/DCIM/a.jpg", 100L});
                cursor.addRow(new Object[]{"/sdcard/DCIM/c.jpg", 300L});
                cursor.addRow(new Object[]{"/sdcard/DCIM/b.jpg", 200L});
            }
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    @Before
    public void setUp() throws ReflectiveOperationException {
        ServerTest.forgetFileProviderRoots();
        // Registering under the media store authority routes the screen's MediaStore queries to
        // MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    private PhotoSelectorActivity open(int mode, int max, boolean camera) {
        Intent intent = new Intent().putExtra("select_count_mode", mode).putExtra("max_select_count", max).putExtra("show_camera", camera);
        PhotoSelectorActivity activity = Robolectric.buildActivity(PhotoSelectorActivity.class, intent).setup().visible().get();
        // Idling the main looper lets work posted during setup, such as loading the images, finish
        // before the grid is inspected.
        shadowOf(activity.getMainLooper()).idle();
        return activity;
    }

    private RecyclerView grid(Activity activity) {
        // The RecyclerView is the first child of image_grid, not the image_grid view itself.
        return (RecyclerView) ((android.view.ViewGroup) activity.findViewById(R.id.image_grid)).getChildAt(0);
    }

    private void tap(Activity activity, int position) {
        grid(activity).findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(activity.getMainLooper()).idle();
    }

    @Test
    public void singleModeReturnsTheTappedImage() {
        // Mode 0 is the single-pick mode here; with no camera cell there are three cells, one per
        // image.
        PhotoSelectorActivity activity = open(0, 9, false);
        assertEquals("Choose photo", activity.getSupportActionBar().getTitle().toString());
        assertEquals(3, grid(activity).getAdapter().getItemCount());
        View cell = grid(activity).getChildAt(0);
        // Cells must be laid out square and with a non-zero width, which needs the visible() call
        // made in open.
        assertTrue(cell.getWidth() > 0 && cell.getWidth() == cell.getHeight());
        // Position 0 holds c.jpg, the image with the largest number (300), so that path is
        // returned both in the list and as the Image extra.
        tap(activity, 0);
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(Arrays.asList("/sdcard/DCIM/c.jpg"), shadow.getResultIntent().getStringArrayListExtra("select_result"));
        assertEquals("/sdcard/DCIM/c.jpg", ((Image) shadow.getResultIntent().getSerializableExtra("image")).path);
    }

    @Test
    public void multiModeSelectsUpToTheMaximumAndDoneReturnsThem() {
        // Mode 1 allows several picks, at most 2 here; the camera cell takes position 0, so the
        // positions run camera, c, b, a.
        PhotoSelectorActivity activity = open(1, 2, true);
        assertEquals(4, grid(activity).getAdapter().getItemCount());
        // Picking c.jpg (position 1) and a.jpg (position 3) fills both slots, so the third tap on
        // b.jpg is refused with the toast.
        tap(activity, 1);
        tap(activity, 3);
        tap(activity, 2);
        assertEquals("You can pick at most 2 images", ShadowToast.getTextOfLatestToast());
        // The checkmark shows the pick order number: a.jpg was picked second, so it reads 2.
        assertEquals("2", ((TextView) grid(activity).findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.checkmark)).getText().toString());
        // Untapping c.jpg frees a slot so b.jpg can be picked; Done then returns the picks in the
        // order they were made, a then b.
        tap(activity, 1);
        tap(activity, 2);
        // Menu item id 1 is Done, which returns the current selection.
        shadowOf(activity).clickMenuItem(1);
        assertEquals(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg"),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("select_result"));
    }

    /** Images picked before the screen is recreated, as on rotation, are all returned by Done. */
    @Test
    public void selectionSurvivesRecreation() {
        // No maximum is given, and two picks must still be accepted.
        Intent intent = new Intent().putExtra("select_count_mode", 1).putExtra("show_camera", false);
        ActivityController<PhotoSelectorActivity> controller = Robolectric.buildActivity(PhotoSelectorActivity.class, intent).setup().visible();
        // Without the camera cell, positions 0 and 1 are c.jpg and b.jpg.
        tap(controller.get(), 0);
        tap(controller.get(), 1);
        // Recreation rebuilds the activity as a rotation would; the picks must come back from
        // saved state in their original order.
        PhotoSelectorActivity activity = controller.recreate().get();
        shadowOf(activity.getMainLooper()).idle();
        shadowOf(activity).clickMenuItem(1);
        assertEquals(Arrays.asList("/sdcard/DCIM/c.jpg", "/sdcard/DCIM/b.jpg"),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("select_result"));
    }

    @Test
    public void cameraCellTakesAPhotoAndReturnsIt() throws Exception {
        // The camera cell is at position 0 when show_camera is true.
        PhotoSelectorActivity activity = open(1, 9, true);
        tap(activity, 0);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture intent's EXTRA_OUTPUT URI names a file in the cache directory by its last
        // path segment; the test creates that file itself, since no camera app runs.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(activity.getCacheDir(), output.getLastPathSegment());
        assertTrue(photo.createNewFile());
        // The result intent is null, so the screen has to take the photo's path from the output
        // URI it chose, not from the returned data.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(photo.getAbsolutePath()), shadowOf(activity).getResultIntent().getStringArrayListExtra("select_result"));
    }
}
