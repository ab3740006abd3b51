package app.common.core.file.path;

import android.content.Context;

import java.io.File;

/** Where the app keeps its files. */
public class FilePaths {

    /** The file the camera writes a photo to (in the cache, shared through the file provider). */
    public static String getCameraImagePath(Context context) {
        File dir = new File(context.getCacheDir(), "camera");
        dir.mkdirs();
        return new File(dir, "camera_image.jpg").getPath();
    }
}
