package app.push

import android.app.PendingIntent
import com.syledor.tapatalkpro.push.PushChannel

import rx.functions.Action1

/** Posts a mention push when its forum could not be fetched: titled with the pushed forum name. */
class MentionFallbackAction(
        private val avatarUrl: String,
        private val forumName: String,
        private val content: String,
        private val intent: PendingIntent,
        private val tag: String,
        private val notifier: PushNotifier)
    : Action1<Throwable> {
    override fun call(throwable: Throwable?) {
        notifier.postForumNotification(avatarUrl, forumName, content, intent, tag.hashCode(), PushChannel.MENTION)
    }
}
