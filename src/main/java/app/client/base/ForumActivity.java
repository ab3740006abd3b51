package app.client.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.base.model.TapatalkForum;

import app.base.core.helper.ActivityContext;
import app.client.core.data.cache.ForumCache;
import app.common.base.theme.ThemeStyle;
import app.shared.core.helper.ForumStatusStore;
import base.BaseActivity;
import rx.Observable;

/**
 * A screen of one forum (extra tapatalk_forum_id): the forum as opened in this run, else the one of
 * the user's forums with that id, else loaded from its server.
 */
public class ForumActivity extends BaseActivity implements ActivityContext {
    public int forumId;
    public ForumStatus forumStatus;
    public TapatalkForum tapatalkForum;
    public final BaseActivity baseActivity = this;
    public final Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forumId = getIntent().getIntExtra("tapatalk_forum_id", 0);
        forumStatus = ForumStatusStore.Holder.instance.getForumStatus(forumId);
        if (forumStatus == null && ForumCache.forums != null) {
            for (TapatalkForum forum : ForumCache.forums) {
                if (forum.getId() == forumId) {
                    loadForumStatus(forum);
                }
            }
        }
        tapatalkForum = forumStatus == null ? null : forumStatus.tapatalkForum;
        if (tapatalkForum != null) {
            ThemeStyle.forums.put(forumId, tapatalkForum);
        } else if (forumId != 0) {
            // Opened cold (a push while the app was not running): the forum comes from its server.
            forumLoad = loadForum(forumId).cache();
            forumLoad.subscribe(status -> ThemeStyle.forums.put(forumId, status.tapatalkForum), error -> {
            });
        }
    }

    /** The forum's load onCreate started, when neither the store nor ForumCache held the forum. */
    Observable<ForumStatus> forumLoad;

    /** The forum's status: at once when this screen has it, else once the load onCreate started answers. */
    public Observable<ForumStatus> forumReady() {
        return forumStatus != null ? Observable.just(forumStatus) : forumLoad;
    }

    public void setSupportToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /** The forum as opened in this run (an error when it is not). */
    public Observable<TapatalkForum> fetchForum(Integer forumId) {
        ForumStatus status = ForumStatusStore.Holder.instance.getForumStatus(forumId);
        return status == null ? Observable.error(new IllegalStateException("forum " + forumId + " not opened"))
                : Observable.just(status.tapatalkForum);
    }

    /** The forum's status, kept in ForumStatusStore and in forumStatus. */
    public Observable<ForumStatus> loadForumStatus(TapatalkForum forum) {
        ForumStatus status = ForumStatusStore.Holder.instance.getForumStatus(forum.getId());
        if (status == null) {
            status = new ForumStatus(forum);
            ForumStatusStore.Holder.instance.forumStatusMap.put(forum.getId(), status);
        }
        forumStatus = status;
        return Observable.just(status);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /** Loads the forum from its server (the status as loadForum). */
    public Observable<TapatalkForum> loadTapatalkForum(Integer forumId) {
        return loadForum(forumId).map(status -> status.tapatalkForum);
    }

    /** The forum ready for its screens: its status. */
    public Observable<ForumStatus> prepareForum(TapatalkForum forum) {
        return loadForumStatus(forum);
    }

    /** Loads the forum's status from its server into forumStatus and tapatalkForum (the screen's own forum once). */
    public Observable<ForumStatus> loadForum(int forumId) {
        if (forumLoad != null && forumId == this.forumId) {
            return forumLoad;
        }
        return ForumStatusStore.Holder.instance.loadForumStatus(this, forumId).doOnNext(status -> {
            forumStatus = status;
            tapatalkForum = status.tapatalkForum;
        });
    }
}
