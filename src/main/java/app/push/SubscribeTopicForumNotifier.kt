/*
 * Posts a subscribed-topic notification once the forum loads, passing title and content through
 * unchanged and attaching the forum and subforum.
 */
package app.push

import android.app.PendingIntent

import com.syledor.tapatalkpro.push.PushChannel
import com.tapatalk.base.model.TapatalkForum

import rx.functions.Action1

class SubscribeTopicForumNotifier(
        private val avatarUrl: String,
        private val title: String,
        private val content: String,
        private val intent: PendingIntent,
        private val tag: String,
        private val subforumId: String,
        private val notifier: PushNotifier)
    : Action1<TapatalkForum> {
    /**
     * The id comes from tag.hashCode(), so pushes sharing a tag share a notification id.
     */
    override fun call(forum: TapatalkForum) {
        notifier.postForumNotification(avatarUrl,
                title,
                content,
                intent,
                tag.hashCode(),
                PushChannel.SUBSCRIBE_TOPIC,
                tapatalkForum = forum, subForumId = subforumId)
    }
}
