/*
 * Builds the app's folder paths as plain strings under the internal cache or files directory, and
 * deletes a folder tree depth-first. The static dir fields are only declared here: no path getter
 * sets or reads them, and nothing here creates the folders.
 */
package lib.common.base.cache.disk;

import android.content.Context;

import java.io.File;

/** The app's folders, and deleting one with its content. */
public class FileUtil {
    public static String dataDir;
    public static String imageDir;
    public static String avatarDir;
    public static String attachmentDir;
    public static String favoriteLogoDir;
    public static String remoteImageDir;

    public static void deleteDir(String path) {
        delete(new File(path));
    }

    /**
     * Children go first because File.delete fails on a non-empty folder. listFiles gives null for
     * a plain file or a missing path, so those are just deleted.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static String getCachePath(Context context) {
        // Plain concatenation: a cache dir of /x/cache gives /x/cache/cache.
        return context.getCacheDir() + "/cache";
    }

    public static String getTempPath(Context context) {
        return context.getCacheDir() + "/temp";
    }

    public static String getDownloadPath(Context context) {
        return context.getFilesDir() + "/download";
    }

    public static String getDataPath(Context context) {
        return context.getFilesDir() + "/data";
    }

    public static String getImagePath(Context context) {
        return context.getFilesDir() + "/image";
    }

    public static String getAvatarPath(Context context) {
        return context.getFilesDir() + "/avatar";
    }

    public static String getAttachmentPath(Context context) {
        return context.getFilesDir() + "/attachment";
    }

    /** The folder that older versions cached into. */
    public static String getOldCachePath(Context context) {
        return context.getFilesDir() + "/tapatalk_cache";
    }
}
