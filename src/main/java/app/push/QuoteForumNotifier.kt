/*
 * Posts a quote notification once the forum loads. The forum name is the title, and the
 * constructor's title is the body text.
 */
package app.push

import android.app.PendingIntent

import com.syledor.tapatalkpro.push.PushChannel
import com.tapatalk.base.model.TapatalkForum

import rx.functions.Action1

class QuoteForumNotifier(
        private val avatarUrl: String,
        private val title: String,
        private val intent: PendingIntent,
        private val tag: String,
        private val subforumId: String,
        private val notifier: PushNotifier)
    : Action1<TapatalkForum> {
    /**
     * The constructor's title lands in the content slot; the id is tag.hashCode().
     */
    override fun call(forum: TapatalkForum) {
        notifier.postForumNotification(avatarUrl,
                forum.name,
                title,
                intent,
                tag.hashCode(),
                PushChannel.QUOTE,
                tapatalkForum = forum, subForumId = subforumId)
    }
}
