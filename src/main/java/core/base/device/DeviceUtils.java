package core.base.device;

import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.base.model.TapatalkForum;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Facts about the device, and icon addresses built for it. */
public class DeviceUtils {

    /** Width and height of the screen in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /** The icon of a subforum, served by its forum. */
    public static String getSubforumIconUrl(ForumStatus forumStatus, String subforumId) {
        return forumStatus.getUrl() + "/mobiquo/subforum_icon.php?fid=" + subforumId;
    }

    /** The icon of a subforum of a group forum. */
    public static String getTtgSubforumIconUrl(TapatalkForum forum, String subforumId) {
        return getSubforumIconUrl(new ForumStatus(forum), subforumId);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** A device id made from the Android id: its MD5 in hex. */
    public static String toDeviceId(String androidId) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(String.valueOf(androidId).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getLocale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).toString();
    }
}
