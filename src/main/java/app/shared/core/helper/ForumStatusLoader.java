package app.shared.core.helper;

import android.app.Activity;

import com.tapatalk.base.model.TapatalkForum;
import com.tapatalk.base.network.engine.TapatalkEngine;

import app.client.feature.settings.LoadForumCallback;

/** Loads a forum's status (from this run, else from its server; with force always from the server). */
public class ForumStatusLoader {
    private final Activity activity;
    private final TapatalkForum forum;

    public ForumStatusLoader(Activity activity, TapatalkForum forum, TapatalkEngine.CallMethod method) {
        this.activity = activity;
        this.forum = forum;
    }

    public void load(boolean force, LoadForumCallback callback) {
        ForumStatusStore store = ForumStatusStore.Holder.instance;
        (force ? store.loadForumStatus(activity, forum.getId()) : store.loadForumStatus(activity, forum))
                .subscribe(callback::onLoaded, error -> {
                });
    }
}
