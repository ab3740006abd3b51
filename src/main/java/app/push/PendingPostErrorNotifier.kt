/*
 * Error half of the pending-post pair: when the forum fetch fails, it posts the notification
 * titled with the known forum name on the pending-post channel, with no forum attached.
 */
package app.push

import android.app.PendingIntent

import com.syledor.tapatalkpro.push.PushChannel
import com.syledor.tapatalkpro.push.PushType

import rx.functions.Action1

class PendingPostErrorNotifier(
        private val avatarUrl: String,
        private val forumName: String,
        private val content: String,
        private val intent: PendingIntent,
        private val tag: String,
        private val notifier: PushNotifier,
        private val pushType: PushType)
    : Action1<Throwable> {
    /**
     * The throwable is ignored. The id is tag.hashCode(), matching the id that
     * PendingPostForumNotifier derives from an equal tag.
     */
    override fun call(throwable: Throwable?) {
        notifier.postForumNotification(avatarUrl,
                forumName,
                content,
                intent,
                tag.hashCode(),
                PushChannel.PENDING_POST_OR_TOPIC)
    }
}
