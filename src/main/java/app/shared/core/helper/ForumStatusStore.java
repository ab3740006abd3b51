/*
 * Caches one ForumStatus per forum id for the whole process and fills it from the forum's config
 * endpoint. The first loadForumStatus answers from the map when it has an entry and otherwise
 * falls through to the second, which requests the config, reuses the forum's existing status
 * object or creates one, overwrites its fields from the "forum" object, stores it and emits it
 * once. The map is a ConcurrentHashMap reached through Holder.instance, so getForumStatus callers
 * see an entry as soon as a load has put it. An answer without a "forum" object leaves the map
 * untouched and ends the observable with an error.
 */
package app.shared.core.helper;

import android.content.Context;

import com.tapatalk.base.config.RebrandingTab;
import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.base.model.TapatalkForum;
import com.tapatalk.base.network.action.OkTkAjaxAction;

import lib.common.base.account.TapatalkId;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Emitter;
import rx.Observable;

/** The statuses of the forums loaded in this run, by forum id. */
public class ForumStatusStore {

    /**
     * The JVM builds instance when Holder is first used, through class initialisation, so the
     * single store needs no locking of its own.
     */
    public static class Holder {
        public static final ForumStatusStore instance = new ForumStatusStore();
    }

    public final Map<Integer, ForumStatus> forumStatusMap = new ConcurrentHashMap<>();

    public ForumStatus getForumStatus(int forumId) {
        return forumStatusMap.get(forumId);
    }

    /** The forum's status as loaded in this run, else loaded from its server. */
    public Observable<ForumStatus> loadForumStatus(Context context, TapatalkForum forum) {
        ForumStatus status = getForumStatus(forum.getId());
        // A forum already in the map gets its status at once with no request, so a cached entry is
        // not refreshed here; only the id overload reloads it.
        return status != null ? Observable.just(status) : loadForumStatus(context, forum.getId());
    }

    /** Loads the forum from its server and keeps its status here; an error when it cannot. */
    public Observable<ForumStatus> loadForumStatus(Context context, int forumId) {
        // Observable.create starts the request on subscription, so each subscriber sends its own
        // request; BUFFER keeps the one status until the subscriber asks for it.
        return Observable.create(emitter -> new OkTkAjaxAction(context).request(
                "http://forum.forumhub.example/mobiquo/config?fid=" + forumId, result -> {
                    // A result that is not a JSONObject, or one without a "forum" object, leaves
                    // config null and the load fails.
                    JSONObject config = result instanceof JSONObject ? ((JSONObject) result).optJSONObject("forum") : null;
                    if (config == null) {
                        emitter.onError(new IllegalStateException("forum " + forumId + " not loaded"));
                        return;
                    }
                    // A forum loaded before keeps its status object, so the screens holding it see the reload and the user's login.
                    ForumStatus status = forumStatusMap.get(forumId);
                    if (status == null) {
                        TapatalkForum forum = new TapatalkForum();
                        forum.id = forumId;
                        status = new ForumStatus(forum);
                    }
                    status.tapatalkForum.name = config.optString("name");
                    // url and maxPollOptions keep their earlier values when the config omits them,
                    // while name and system become "" and the booleans false, since optString and
                    // optBoolean fall back to those.
                    status.tapatalkForum.url = config.optString("url", status.tapatalkForum.url);
                    status.forumSystem = config.optString("system");
                    status.canApprove = config.optBoolean("can_approve");
                    status.canModerate = config.optBoolean("can_moderate");
                    status.guestReplyPost = config.optBoolean("guest_post");
                    status.maxPollOptions = config.optInt("max_poll_options", status.maxPollOptions);
                    status.supportGetMemberList = config.optBoolean("support_member_list");
                    // An absent "owner" reads as -1; the flag is set only for a logged-in user
                    // whose auid equals the owner id.
                    status.canManageGroup = TapatalkId.getInstance().isLoggedIn()
                            && config.optInt("owner", -1) == TapatalkId.getInstance().getAuid();
                    status.liteMode = config.optBoolean("lite_mode");
                    // The lists are cleared and refilled in place rather than replaced, so screens
                    // holding this object see the new contents; a menu entry that is not a number
                    // is read as 0 by optInt.
                    status.menu.clear();
                    JSONArray menu = config.optJSONArray("menu");
                    for (int i = 0; menu != null && i < menu.length(); i++) {
                        status.menu.add(menu.optInt(i));
                    }
                    status.rebrandingTabs.clear();
                    status.rebrandingTabs.addAll(RebrandingTab.parse(config.optJSONArray("tabs")));
                    status.webLoginUrl = config.optString("web_login_url", null);
                    status.newPostSubforums.clear();
                    JSONArray newPosts = config.optJSONArray("new_post_subforums");
                    for (int i = 0; newPosts != null && i < newPosts.length(); i++) {
                        status.newPostSubforums.add(newPosts.optString(i));
                    }
                    forumStatusMap.put(forumId, status);
                    emitter.onNext(status);
                    emitter.onCompleted();
                }), Emitter.BackpressureMode.BUFFER);
    }
}
