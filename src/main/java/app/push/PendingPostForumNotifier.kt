/*
 * Posts a pending-post notification once the forum loads, using the forum and subforum. The
 * forum's own name becomes the title, and the constructor's title is shown as the content.
 */
package app.push

import android.app.PendingIntent

import com.syledor.tapatalkpro.push.PushChannel
import com.syledor.tapatalkpro.push.PushType
import com.tapatalk.base.model.TapatalkForum

import rx.functions.Action1

class PendingPostForumNotifier(
        private val avatarUrl: String,
        private val title: String,
        private val intent: PendingIntent,
        private val tag: String,
        private val subforumId: String,
        private val notifier: PushNotifier,
        private val pushType: PushType)
    : Action1<TapatalkForum> {
    /**
     * Titled with forum.name, so it matches the forumName-titled error path; the id is
     * tag.hashCode().
     */
    override fun call(forum: TapatalkForum) {
        notifier.postForumNotification(avatarUrl,
                forum.name,
                title,
                intent,
                tag.hashCode(),
                PushChannel.PENDING_POST_OR_TOPIC,
                tapatalkForum = forum, subForumId = subforumId)
    }
}
