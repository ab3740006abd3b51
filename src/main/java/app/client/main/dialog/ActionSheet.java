/*
 * Shows a list dialog of named actions and routes the chosen one. Camera and gallery start other
 * screens for a result under request codes the caller sets, and any other name goes to a callback
 * registered in the map. Callers set the actions, request codes and callbacks before calling show.
 */
package app.client.main.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.syledor.tapatalkcrackbreey.activity.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.common.core.file.path.FilePaths;
import app.photoselect.PhotoSelector;
import core.util.ImageUtil;

/**
 * A list of actions: "action_camera_photo" takes a photo into FilePaths.getCameraImagePath (once
 * storage and camera are granted, else they are asked for with request code 2), "action_gallery"
 * picks up to the given count of images (the result carries an Image under "image"); any other
 * action runs its callback.
 */
public class ActionSheet {

    public interface ItemCallback {
        void onAction();
    }

    /**
     * Every action passed to setActions needs a label here: an unknown name makes get return null,
     * and unboxing that null for getString throws.
     */
    private static final Map<String, Integer> LABELS = new HashMap<>();

    static {
        LABELS.put("action_camera_photo", R.string.take_photo);
        LABELS.put("action_gallery", R.string.choose_from_gallery);
        LABELS.put("action_remove_logo", R.string.remove_logo);
        LABELS.put("action_remove_cover", R.string.remove_cover);
    }

    private final Activity activity;
    private final int maxCount;
    private String[] actions = new String[0];
    /**
     * Both codes are 0 until the caller sets them, and the activity's onActivityResult tells
     * camera and gallery results apart by these codes.
     */
    public int cameraRequestCode;
    public int galleryRequestCode;
    public final Map<String, ItemCallback> callbacks = new HashMap<>();

    public ActionSheet(Activity activity, int maxCount) {
        this.activity = activity;
        this.maxCount = maxCount;
    }

    public void setActions(String[] actions) {
        this.actions = actions;
    }

    public void show() {
        String[] labels = new String[actions.length];
        for (int i = 0; i < actions.length; i++) {
            labels[i] = activity.getString(LABELS.get(actions[i]));
        }
        // which is an index into labels, and labels were built in action order, so actions[which]
        // is the action that was tapped.
        new AlertDialog.Builder(activity).setItems(labels, (dialog, which) -> run(actions[which])).show();
    }

    private void run(String action) {
        if ("action_camera_photo".equals(action)) {
            // When the check fails, this call opens no camera screen.
            if (ImageUtil.checkPermission(activity)) {
                File file = new File(FilePaths.getCameraImagePath(activity));
                // The camera app writes the photo to the file through a content URI from the app's
                // fileprovider authority, and the write flag grants it permission to do so.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                        .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
                activity.startActivityForResult(intent, cameraRequestCode);
            }
        } else if ("action_gallery".equals(action)) {
            // maxCount caps how many images the user can pick.
            PhotoSelector.getInstance().open(activity, galleryRequestCode, false, maxCount);
        } else if (callbacks.containsKey(action)) {
            // A name with neither a built-in branch nor a registered callback does nothing.
            callbacks.get(action).onAction();
        }
    }
}
