package app.push

import android.app.PendingIntent
import com.syledor.tapatalkpro.push.PushChannel
import com.syledor.tapatalkpro.push.PushType
import rx.functions.Action1

/** Posts a like or thank push when its forum could not be fetched: titled with the pushed forum name. */
class LikeFallbackAction(
        private val avatarUrl: String,
        private val forumName: String,
        private val content: String,
        private val intent: PendingIntent,
        private val tag: String,
        private val notifier: PushNotifier,
        private val pushType: PushType)
    : Action1<Throwable> {
    override fun call(throwable: Throwable?) {
        notifier.postForumNotification(avatarUrl, forumName, content, intent, tag.hashCode(), PushChannel.LIKE_OR_THANK)
    }
}
