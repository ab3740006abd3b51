/*
 * Error half of the private-message pair: on a failed forum fetch, it posts the message
 * notification on the PM channel without a forum attached.
 */
package app.push

import android.app.PendingIntent

import com.syledor.tapatalkpro.push.PushChannel
import com.syledor.tapatalkpro.push.PushType

import rx.functions.Action1

class PmErrorNotifier(
        private val avatarUrl: String,
        private val title: String,
        private val content: String,
        private val intent: PendingIntent,
        private val tag: String,
        private val notifier: PushNotifier,
        private val pushType: PushType)
    : Action1<Throwable> {
    /**
     * The throwable is ignored. The id is tag.hashCode(), the same id the success path uses for an
     * equal tag.
     */
    override fun call(throwable: Throwable?) {
        notifier.postForumNotification(avatarUrl,
                title,
                content,
                intent,
                tag.hashCode(),
                PushChannel.PM_OR_CONV)
    }
}
