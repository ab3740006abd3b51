package lib.ext.user.data.support.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.syledor.tapatalkpro.bean.InterestTag;

import java.util.ArrayList;

import app.extra.lib.core.data.prefs.UserDataPrefs;

public class UserDataHelper {

    /** The file of the user's data picked before signing in (the same as UserDataPrefs's). */
    public static SharedPreferences getPrefs() {
        return UserDataPrefs.getPrefs();
    }

    /** Keeps the tags the user follows, as their names separated by commas. */
    public static void saveInterestTags(Context context, ArrayList<InterestTag> tags) {
        StringBuilder names = new StringBuilder();
        for (InterestTag tag : tags) {
            names.append(names.length() == 0 ? "" : ",").append(tag.tag);
        }
        context.getSharedPreferences("interest_tags", Context.MODE_PRIVATE).edit().putString("tags", names.toString()).apply();
    }

    /** Opens the mail app on a feedback mail; the SIM operator, when known, goes into the text. */
    public static void sendFeedback(Activity activity, String subject, String text, String simOperator) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@forumhub.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, simOperator == null ? text : text + "\nOperator: " + simOperator);
        activity.startActivity(intent);
    }
}
