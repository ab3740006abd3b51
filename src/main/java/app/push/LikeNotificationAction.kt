package app.push

import android.app.PendingIntent
import com.syledor.tapatalkpro.push.PushChannel
import com.syledor.tapatalkpro.push.PushType
import com.tapatalk.base.model.TapatalkForum
import rx.functions.Action1

/** Posts a like or thank push once its forum is fetched: titled with the forum name. */
class LikeNotificationAction(
        private val avatarUrl: String,
        private val content: String,
        private val intent: PendingIntent,
        private val tag: String,
        private val subforumId: String,
        private val notifier: PushNotifier,
        private val pushType: PushType)
    : Action1<TapatalkForum> {
    override fun call(forum: TapatalkForum) {
        notifier.postForumNotification(avatarUrl, forum.name, content, intent, tag.hashCode(), PushChannel.LIKE_OR_THANK,
                tapatalkForum = forum, subForumId = subforumId)
    }
}
