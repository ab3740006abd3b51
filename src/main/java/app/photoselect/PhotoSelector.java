/*
 * Starts the picker activity by class name, with its options as intent extras. open sends only the
 * camera flag and the maximum. startFromFragment and startFromActivity also send "crop" through
 * the shared intent helper. The picked paths come back to the caller's onActivityResult under the
 * given request code. Both getInstance methods return the one eagerly built instance.
 */
package app.photoselect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/** Opens the photo picker (PhotoSelectorActivity), which answers the picked paths as "select_result". */
public class PhotoSelector {
    private static final PhotoSelector instance = new PhotoSelector();

    public static PhotoSelector getInstance() {
        return instance;
    }

    public void open(Activity activity, int requestCode, boolean withCamera, int max) {
        // The target is named by a string, so renaming the picker class is not caught at compile
        // time.
        Intent intent = new Intent().setClassName(activity, "com.syledor.tapatalkpro.photo_selector.PhotoSelectorActivity");
        intent.putExtra("show_camera", withCamera);
        intent.putExtra("max_select_count", max);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The picker for an avatar crops the picked image. */
    public void startFromFragment(Fragment fragment, int requestCode, boolean withCamera, int max, boolean isAvatar) {
        // Starting from the fragment sends the result to the fragment's own onActivityResult.
        fragment.startActivityForResult(intent(fragment.requireContext(), withCamera, max, isAvatar), requestCode);
    }

    public void startFromActivity(Activity activity, int requestCode, boolean withCamera, int max, boolean isAvatar) {
        activity.startActivityForResult(intent(activity, withCamera, max, isAvatar), requestCode);
    }

    private static Intent intent(Context context, boolean withCamera, int max, boolean isAvatar) {
        return new Intent().setClassName(context, "com.syledor.tapatalkpro.photo_selector.PhotoSelectorActivity")
                .putExtra("show_camera", withCamera).putExtra("max_select_count", max).putExtra("crop", isAvatar);
    }

    /**
     * A second way to reach the same shared instance; it builds nothing of its own.
     */
    public static class InstanceHolder {
        public static PhotoSelector getInstance() {
            return instance;
        }
    }
}
