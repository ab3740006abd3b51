/*
 * RxJava callbacks that drive the subforum picker: they load and search subforums into its
 * adapter, reload the forum after a login, and turn a fetched posting permission into an open
 * composer. Each one holds the picker activity and reads or writes its adapter, forumStatus,
 * forumId, permissionCache or listener. Login outcomes pass through ForumLoginHelper's pending
 * callbacks, keyed by forum id, which the reload actions complete.
 */
package app.core.main.directory.topic

import android.app.Activity
import android.content.DialogInterface
import app.core.main.group.forum.topic.compose.TopicPrefixHelper
import app.core.main.login.forum.helper.ForumLoginHelper
import app.core.main.permission.ForumPermission
import app.client.feature.home.page.subforum.SubforumLoader
import app.shared.core.helper.ForumStatusStore
import com.syledor.tapatalkcrackbreey.activity.R
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity
import com.syledor.tapatalkpro.directory.topic.GroupSearchSubforumToComposeTopicActivity
import com.syledor.tapatalkpro.directory.topic.LoginResultCallback
import com.tapatalk.base.cache.dao.TkForumDaoCore
import com.tapatalk.base.cache.dao.entity.Subforum
import com.tapatalk.base.forum.ForumStatus
import core.util.ToastUtil
import rx.Emitter
import rx.Observable
import rx.functions.Action1
import rx.functions.Func1

// The steps of the compose picker (GroupSearchSubforumToComposeTopicActivity).

/** Loads the forum's subforums from its server. */
class LoadSubforumsFunc(val activity: GroupSearchSubforumToComposeTopicActivity) : Func1<ForumStatus, Observable<ArrayList<Subforum>>> {
    override fun call(status: ForumStatus): Observable<ArrayList<Subforum>> = SubforumLoader.load(activity, status)
}

class SubforumsLoadedAction(val activity: GroupSearchSubforumToComposeTopicActivity) : Action1<ArrayList<Subforum>> {
    override fun call(subforums: ArrayList<Subforum>) {
        // With a null adapter the list is dropped without notice. showSubforums also ends the
        // loading row.
        activity.adapter?.showSubforums(subforums)
    }
}

class SubforumsLoadErrorAction(val activity: GroupSearchSubforumToComposeTopicActivity) : Action1<Throwable> {
    override fun call(error: Throwable) {
        // An empty list replaces the loading row, so the picker does not stay in loading after a
        // failure.
        activity.adapter?.showSubforums(emptyList())
        ToastUtil.show(activity, R.string.network_error)
    }
}

/** The forum's subforums whose name holds the text (all for no text). */
class SearchSubforumsOnSubscribe(val activity: GroupSearchSubforumToComposeTopicActivity, val text: String) : Action1<Emitter<List<Subforum>>> {
    override fun call(emitter: Emitter<List<Subforum>>) {
        // The match ignores case and any spaces around the text, so " gen " matches "General".
        // Blank text matches every name, because contains("") is true.
        emitter.onNext(TkForumDaoCore.getSubforumDao().fetchDataWithOrderAsc(activity.forumId).filter { it.name.contains(text.trim(), true) })
        emitter.onCompleted()
    }
}

class SearchResultAction(val activity: GroupSearchSubforumToComposeTopicActivity) : Action1<List<Subforum>> {
    override fun call(subforums: List<Subforum>) {
        activity.adapter?.showSubforums(subforums)
    }
}

/**
 * Unlike the load error, this leaves the adapter's current rows in place.
 */
class SearchErrorAction(val activity: GroupSearchSubforumToComposeTopicActivity) : Action1<Throwable> {
    override fun call(error: Throwable) {
        ToastUtil.show(activity, R.string.network_error)
    }
}

/** Reloads the forum from its server after a login to it. */
class ForumReloadOnSubscribe(val activity: GroupSearchSubforumToComposeTopicActivity) : Action1<Emitter<ForumStatus>> {
    override fun call(emitter: Emitter<ForumStatus>) {
        // The store's result is forwarded as a single item followed by completion, and an error
        // passes straight through.
        ForumStatusStore.Holder.instance.loadForumStatus(activity, activity.forumId).subscribe(
                { emitter.onNext(it); emitter.onCompleted() }, { emitter.onError(it) })
    }
}

/** The reloaded forum goes to the login's callback (which retries the pick). */
class ForumReloadAction(val activity: GroupSearchSubforumToComposeTopicActivity) : Action1<ForumStatus> {
    override fun call(status: ForumStatus) {
        // The reloaded forum is stored before the callback runs, so later picks in the activity
        // use it.
        activity.forumStatus = status
        // Removes and completes the callback that login registered for this forum's id. When none
        // is waiting, nothing happens.
        ForumLoginHelper.onLoginResult(status, true, null)
    }
}

class ForumReloadErrorAction(val activity: GroupSearchSubforumToComposeTopicActivity) : Action1<Throwable> {
    override fun call(error: Throwable) {
        // Reports failure with the forum as it was before the reload.
        ForumLoginHelper.onLoginResult(activity.forumStatus, false, null)
    }
}

/** The fetched permission is kept for the subforum, then the composer opens with it. */
class PermissionLoadedAction(val activity: GroupSearchSubforumToComposeTopicActivity, val forumStatus: ForumStatus, val subforum: Subforum) :
        Action1<ForumPermission> {
    override fun call(permission: ForumPermission) {
        activity.permissionCache[subforum.subforumId] = permission
        GroupSearchSubforumToComposeTopicActivity.openComposeForSubforum(activity, forumStatus, subforum, permission,
                activity.isShare, activity.composeChannel)
    }
}

/** No permission: a guest is asked to log in (the pick is retried after it), a member sees the server's message. */
class PermissionErrorAction(val activity: GroupSearchSubforumToComposeTopicActivity, val forumStatus: ForumStatus, val subforum: Subforum) :
        Action1<Throwable> {
    override fun call(error: Throwable) {
        // The progress dialog is closed on both branches before anything else is shown.
        activity.progressDialog?.dismiss()
        // For a logged-in user, the error's message is shown, or the network-error text when the
        // message is empty.
        if (forumStatus.isLogin) {
            ToastUtil.show(activity, if (error.message.isNullOrEmpty()) activity.getString(R.string.network_error) else error.message)
        } else {
            // For a guest, the login callback gets the subforum and the picker's listener. That
            // listener must be a SubforumSelectionListener, or the cast throws.
            ForumLoginHelper(activity, forumStatus).login(LoginResultCallback(subforum,
                    activity.listener as GroupSearchSubforumToComposeTopicActivity.SubforumSelectionListener, 0))
        }
    }
}

/** The prefix chosen in the dialog opens the composer with it. */
class PrefixSelectedListener(val activity: Activity, val permission: ForumPermission, val channel: Int, val forum: ForumStatus,
                             val isShare: Boolean, val subforum: Subforum) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Passes true as required. The helper copies the permission's prefixes into a new list.
        val prefixes = TopicPrefixHelper.buildPrefixList(activity, permission.getPrefixes(), true)
        // Channel 1 is the share path, which also passes isShare. Any other channel opens the
        // plain composer with that channel. which is the index of the tapped prefix in the dialog.
        if (1 == channel) {
            CreateTopicActivity.openCreateTopicWithShare(activity, forum, isShare, subforum, permission.canUpload, prefixes, which)
        } else {
            CreateTopicActivity.openCreateTopic(activity, forum, subforum, permission.canUpload, prefixes, which, channel)
        }
    }
}
