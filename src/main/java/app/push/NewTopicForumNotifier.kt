/*
 * Success half of a pair with NewTopicErrorNotifier. It passes the caller's title and content
 * through unchanged on the new-topic channel, unlike the quote and pending-post notifiers, which
 * put the forum name in the title.
 */
package app.push

import android.app.PendingIntent

import com.syledor.tapatalkpro.push.PushChannel
import com.tapatalk.base.model.TapatalkForum

import rx.functions.Action1

/**
 * Posts a new-topic notification once the forum loads, with the forum and subforum attached.
 */
class NewTopicForumNotifier(
        private val avatarUrl: String,
        private val title: String,
        private val content: String,
        private val intent: PendingIntent,
        private val tag: String,
        private val subforumId: String,
        private val notifier: PushNotifier)
    : Action1<TapatalkForum> {
    /**
     * The notification id comes from tag.hashCode(), so two pushes with equal tags get equal ids.
     */
    override fun call(forum: TapatalkForum) {
        notifier.postForumNotification(avatarUrl,
                title,
                content,
                intent,
                tag.hashCode(),
                PushChannel.NEW_TOPIC_IN_SUBSCRIBED_SUBFORUM,
                tapatalkForum = forum, subForumId = subforumId)
    }
}
