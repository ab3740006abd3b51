/*
 * Error half of the subscribed-topic pair: on a failed forum fetch, it posts on the
 * subscribe-topic channel without a forum.
 */
package app.push

import android.app.PendingIntent

import com.syledor.tapatalkpro.push.PushChannel

import rx.functions.Action1

class SubscribeTopicErrorNotifier(
        private val avatarUrl: String,
        private val title: String,
        private val content: String,
        private val intent: PendingIntent,
        private val tag: String,
        private val notifier: PushNotifier)
    : Action1<Throwable> {
    /**
     * The throwable is ignored. The id is tag.hashCode(), equal to the success path's id for an
     * equal tag.
     */
    override fun call(throwable: Throwable?) {
        notifier.postForumNotification(avatarUrl,
                title,
                content,
                intent,
                tag.hashCode(),
                PushChannel.SUBSCRIBE_TOPIC)
    }
}
