/*
 * Posts a private-message notification once the forum loads. The caller's title and content go
 * through unchanged, with the forum and subforum attached.
 */
package app.push

import android.app.PendingIntent

import com.syledor.tapatalkpro.push.PushChannel
import com.syledor.tapatalkpro.push.PushType
import com.tapatalk.base.model.TapatalkForum

import rx.functions.Action1

class PmForumNotifier(
        private val avatarUrl: String,
        private val title: String,
        private val content: String,
        private val intent: PendingIntent,
        private val tag: String,
        private val subforumId: String,
        private val notifier: PushNotifier,
        private val pushType: PushType)
    : Action1<TapatalkForum> {
    /**
     * Unlike the quote notifier, it keeps the caller's title instead of using forum.name; the id
     * is tag.hashCode().
     */
    override fun call(forum: TapatalkForum) {
        notifier.postForumNotification(avatarUrl,
                title,
                content,
                intent,
                tag.hashCode(),
                PushChannel.PM_OR_CONV,
                tapatalkForum = forum, subForumId = subforumId)
    }
}
