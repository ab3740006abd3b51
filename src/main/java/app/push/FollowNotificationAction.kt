/*
 * Once the forum has been fetched, posts a notification that someone followed the user, titled
 * with the forum name. Tapping it views the follower's forum profile through an ACTION_VIEW intent
 * whose URI scheme is the app's package name.
 */
package app.push

import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import com.syledor.tapatalkcrackbreey.activity.R
import com.syledor.tapatalkpro.push.PushChannel
import com.syledor.tapatalkpro.push.PushType
import com.tapatalk.base.model.TapatalkForum
import com.tapatalk.base.util.OpenForumProfileBuilder
import rx.functions.Action1

/** Posts "X followed you" once the forum is fetched; the tap opens the follower's profile. */
class FollowNotificationAction(
        private val author: String,
        private val fid: Int,
        private val userId: String,
        private val feedId: String,
        private val notifier: PushNotifier)
    : Action1<TapatalkForum> {
    override fun call(forum: TapatalkForum) {
        val context = notifier.context
        val item = OpenForumProfileBuilder.ProfileParams(null)
        item.forumId = fid
        item.userName = author
        item.userId = userId
        item.feedId = feedId
        item.openFrom = 3
        val profileIntent = Intent(Intent.ACTION_VIEW, Uri.parse(context.packageName + "://profile/view_forum_profile"))
        profileIntent.putExtra("tapatalk_forum_id", fid)
        profileIntent.putExtra("forum_profile", item)
        // The current time makes each follow's id distinct, and its hash is the notification id,
        // so a new follow does not replace an earlier one.
        val pushId = PushType.FOLLOW.value + "-" + fid + "-" + userId + "-" + System.currentTimeMillis()
        // The notifier supplies the request code for the FOLLOW type. FLAG_IMMUTABLE stops whoever
        // sends the PendingIntent from filling in its intent.
        val intent = PendingIntent.getActivity(context, notifier.createNotificationId(PushType.FOLLOW), profileIntent, PendingIntent.FLAG_IMMUTABLE)
        notifier.postNotification(forum.name, context.getString(R.string.notification_someone_follow, author), intent, pushId.hashCode(), PushChannel.FOLLOW)
    }
}
