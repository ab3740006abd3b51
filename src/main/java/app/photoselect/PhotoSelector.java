package app.photoselect;

import android.app.Activity;
import android.content.Intent;

/** Opens the photo picker (PhotoSelectorActivity), which answers the picked paths as "select_result". */
public class PhotoSelector {
    private static final PhotoSelector instance = new PhotoSelector();

    public static PhotoSelector getInstance() {
        return instance;
    }

    public void open(Activity activity, int requestCode, boolean withCamera, int max) {
        Intent intent = new Intent().setClassName(activity, "com.syledor.tapatalkpro.photo_selector.PhotoSelectorActivity");
        intent.putExtra("show_camera", withCamera);
        intent.putExtra("max_select_count", max);
        activity.startActivityForResult(intent, requestCode);
    }
}
