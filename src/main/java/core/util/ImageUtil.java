/*
 * Permission and camera helpers for picking an avatar image. A caller first checks the storage and
 * camera permissions: when any is missing, the user is asked and the check answers false. Once the
 * permissions are granted, openCamera starts the camera with a new file in the cache as its output
 * and returns that file's path, so the caller can read the photo when the camera's result arrives.
 */
package core.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.net.URLConnection;

import base.BaseActivity;

/** Camera and image-file helpers of the avatar picker. */
public class ImageUtil {
    /** The storage and camera permissions, asked for with request code 2. */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /** True when granted; otherwise asks the fragment's user for them and answers false. */
    public static boolean checkPermission(Activity activity, Fragment fragment) {
        // When this answers false, the user's reply reaches the fragment's
        // onRequestPermissionsResult.
        if (granted(activity)) {
            return true;
        }
        fragment.requestPermissions(PERMISSIONS, 2);
        return false;
    }

    public static boolean checkPermission(Activity activity) {
        if (granted(activity)) {
            return true;
        }
        // Here the user's reply reaches the activity's onRequestPermissionsResult instead.
        ActivityCompat.requestPermissions(activity, PERMISSIONS, 2);
        return false;
    }

    private static boolean granted(Context context) {
        for (String permission : PERMISSIONS) {
            // A null context counts as not granted, and one missing permission is enough to answer
            // false.
            if (context == null || ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Starts the camera writing to a new file in the cache; returns that file's path. */
    public static String openCamera(BaseActivity activity, Fragment fragment, int requestCode) {
        File dir = new File(activity.getCacheDir(), "camera");
        // mkdirs answers false when the directory already exists, which is why its result is not
        // needed.
        dir.mkdirs();
        // The millisecond timestamp gives each shot its own IMG_<millis>.jpg name.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // The authority must match a FileProvider declared as the package name plus
        // ".fileprovider" whose paths cover this cache directory. Otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        // The write grant lets the camera app write the photo through the content URI.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
        return file.getPath();
    }

    public static String openCamera(BaseActivity activity, int requestCode) {
        return openCamera(activity, null, requestCode);
    }

    /**
     * The type is guessed from the file name's extension only: "photo.jpg" gives "image/jpeg", and
     * an unknown extension gives null.
     */
    public static String getMimeType(File file) {
        return URLConnection.guessContentTypeFromName(file.getName());
    }
}
