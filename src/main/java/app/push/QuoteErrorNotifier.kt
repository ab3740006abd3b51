/*
 * Error half of the quote pair: on a failed forum fetch, it posts a quote notification titled with
 * the known forum name.
 */
package app.push

import android.app.PendingIntent

import com.syledor.tapatalkpro.push.PushChannel

import rx.functions.Action1

class QuoteErrorNotifier(
        private val avatarUrl: String,
        private val forumName: String,
        private val content: String,
        private val intent: PendingIntent,
        private val tag: String,
        private val notifier: PushNotifier)
    : Action1<Throwable> {
    /**
     * The throwable is ignored, and the id is tag.hashCode(), so it matches QuoteForumNotifier for
     * an equal tag.
     */
    override fun call(throwable: Throwable?) {
        notifier.postForumNotification(avatarUrl,
                forumName,
                content,
                intent,
                tag.hashCode(),
                PushChannel.QUOTE)
    }
}
