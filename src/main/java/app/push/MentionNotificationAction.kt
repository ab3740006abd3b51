package app.push

import android.app.PendingIntent
import com.syledor.tapatalkpro.push.PushChannel
import com.tapatalk.base.model.TapatalkForum
import rx.functions.Action1

/** Posts a mention push once its forum is fetched: titled with the forum name, the forum's icon when there is no avatar. */
class MentionNotificationAction(
        private val avatarUrl: String,
        private val content: String,
        private val intent: PendingIntent,
        private val tag: String,
        private val subforumId: String,
        private val notifier: PushNotifier)
    : Action1<TapatalkForum> {
    override fun call(forum: TapatalkForum) {
        notifier.postForumNotification(avatarUrl, forum.name, content, intent, tag.hashCode(), PushChannel.MENTION,
                tapatalkForum = forum, subForumId = subforumId)
    }
}
