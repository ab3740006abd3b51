package app.client.feature.forum.poll;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The poll draft of a forum, in the "poll_draft" preferences: forumId, subject, item_size with
 * item_0 ..., time_length (days), and submit (true: saved for the new topic, false: kept on exit).
 */
public class PollDraftStore {
    public final Context context;
    public final int forumId;

    public PollDraftStore(Context context, int forumId) {
        this.context = context;
        this.forumId = forumId;
    }

    SharedPreferences prefs() {
        return context.getSharedPreferences("poll_draft", Context.MODE_PRIVATE);
    }

    /** A poll saved for this forum's new topic. */
    public boolean hasDraft() {
        return prefs().getBoolean("submit", false) && prefs().getInt("forumId", -1) == forumId;
    }

    public String getSubject(int forumId) {
        return prefs().getString("subject", "");
    }

    public List<String> getOptions(int forumId) {
        List<String> options = new ArrayList<>();
        for (int i = 0; i < prefs().getInt("item_size", 0); i++) {
            options.add(prefs().getString("item_" + i, ""));
        }
        return options;
    }

    public int getTimeLength(int forumId) {
        return prefs().getInt("time_length", -1);
    }

    public void clear() {
        prefs().edit().clear().apply();
    }
}
