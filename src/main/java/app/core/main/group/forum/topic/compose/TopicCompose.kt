/*
 * Fetches a subforum's posting permission from the forum's mobiquo endpoint and emits it as a
 * ForumPermission. SubforumPermissionOnSubscribe wraps this as an Observable source.
 * TopicPrefixHelper builds the prefix dialog and the prefix list handed to the composer.
 */
package app.core.main.group.forum.topic.compose

import android.app.Activity
import android.app.AlertDialog
import android.net.Uri
import app.core.main.directory.topic.PrefixSelectedListener
import app.core.main.permission.ForumPermission
import com.syledor.tapatalkcrackbreey.activity.R
import com.tapatalk.base.forum.ForumStatus
import com.tapatalk.base.network.action.OkTkAjaxAction
import org.json.JSONObject
import rx.Emitter
import rx.functions.Action1

/** Asks the forum's server what the user may do in a subforum. */
class SubforumPermissionFetcher(val forumStatus: ForumStatus, val activity: Activity) {

    fun fetch(subforumId: String, emitter: Emitter<ForumPermission>) {
        // The subforum id and user name are URL-encoded, so "a b" is sent as "a%20b". A null user
        // name is sent as empty.
        val url = "http://forum.forumhub.example/mobiquo/subforum_permission?fid=${forumStatus.id}&sfid=" +
                "${Uri.encode(subforumId)}&username=${Uri.encode(forumStatus.userName ?: "")}"
        OkTkAjaxAction(activity).request(url) { result ->
            val json = result as? JSONObject
            // A non-JSON result or a false result ends in an error. The message is the server's
            // result_text, "" when that key is missing, or null when there is no JSON.
            if (json == null || !json.optBoolean("result")) {
                emitter.onError(IllegalStateException(json?.optString("result_text")))
                return@request
            }
            val permission = ForumPermission()
            permission.canPost = json.optBoolean("can_post")
            permission.canUpload = json.optBoolean("can_upload")
            permission.prefixRequired = json.optBoolean("prefix_required")
            val prefixes = json.optJSONArray("prefixes")
            // A missing prefixes array gives a length of 0, so the loop is skipped and the !!
            // never runs on null.
            for (i in 0 until (prefixes?.length() ?: 0)) {
                permission.getPrefixes().add(prefixes!!.getString(i))
            }
            emitter.onNext(permission)
            emitter.onCompleted()
        }
    }
}

/**
 * Each subscription starts a new fetch for the same subforum id.
 */
class SubforumPermissionOnSubscribe(val fetcher: SubforumPermissionFetcher, val subforumId: String, val retry: Int) :
        Action1<Emitter<ForumPermission>> {
    override fun call(emitter: Emitter<ForumPermission>) {
        fetcher.fetch(subforumId, emitter)
    }
}

object TopicPrefixHelper {
    /** A dialog listing the prefixes; the one chosen goes to the listener. */
    fun createPrefixDialog(activity: Activity, prefixes: List<String>, listener: PrefixSelectedListener): AlertDialog =
            AlertDialog.Builder(activity).setTitle(R.string.choose_prefix).setItems(prefixes.toTypedArray(), listener).create()

    /** The prefixes handed to the composer. */
    fun buildPrefixList(activity: Activity, prefixes: List<String>, required: Boolean): ArrayList<String> = ArrayList(prefixes)
}
