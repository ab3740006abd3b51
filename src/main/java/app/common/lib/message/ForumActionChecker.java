package app.common.lib.message;

import android.app.Activity;

import com.tapatalk.base.forum.ForumStatus;

import rx.Observable;

/** Whether the user may do an action in a forum: emits the reason it is refused, empty when allowed. */
public class ForumActionChecker {
    private static final ForumActionChecker instance = new ForumActionChecker();

    public static ForumActionChecker getInstance() {
        return instance;
    }

    public Observable<Object> check(Activity activity, ForumStatus forumStatus, String action) {
        return Observable.just((Object) (forumStatus == null ? "forum not loaded" : ""));
    }
}
