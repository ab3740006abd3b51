/*
 * Sends the on/off state of six notification channels to the push server for one forum account, as
 * the body of an Emitter-driven stream. Each channel the NotificationManager reports is reduced to
 * 0 or 1 and stored under a short server key. The keys are appended as query parameters to a
 * signed URL along with the account id and the forum user id, and the URL is requested. The
 * emitter then gets true and completes, whether or not a request was made.
 */
package app.push

import android.app.NotificationManager

import com.syledor.tapatalkpro.push.PushChannel
import com.tapatalk.base.model.TapatalkForum

import core.base.common.config.AppConfig as TKBaseApplication
import core.shared.common.helper.AppUtils
import lib.common.base.account.TapatalkId
import lib.common.base.util.StringUtils

import rx.Emitter
import rx.functions.Action1

class NotificationChannelSettingsSync(private val notificationManager: NotificationManager,
                                      private val forum: TapatalkForum)
    : Action1<Emitter<Boolean>> {
    override fun call(emitter: Emitter<Boolean>) {
        // Only channels that exist on the device and match one of the six ids below get a key;
        // every other channel is skipped.
        val switches = HashMap<String, Int>()
        for (channel in notificationManager.notificationChannels) {
            // A channel switched off by the user has importance NONE, or its switch off, and is sent as 0. Any other
            // importance counts as on, 1.
            val status = if (channel.importance == NotificationManager.IMPORTANCE_NONE || !PushChannel.isOn(TKBaseApplication.getInstance(), channel.id)) 0 else 1
            when (channel.id) {
                PushChannel.SUBSCRIBE_TOPIC.id() -> switches["sub"] = status
                PushChannel.NEW_TOPIC_IN_SUBSCRIBED_SUBFORUM.id() -> switches["newtopic"] = status
                PushChannel.PM_OR_CONV.id() -> switches["pm"] = status
                PushChannel.LIKE_OR_THANK.id() -> switches["thank"] = status
                PushChannel.MENTION.id() -> switches["tag"] = status
                PushChannel.QUOTE.id() -> switches["quote"] = status
            }
        }
        val appContext = TKBaseApplication.getInstance().applicationContext
        val context = appContext.applicationContext
        val accountId = TapatalkId.getInstance().auid
        val userId = forum.userId
        // An empty user id, or one that reads "0" after trimming (for example " 0 "), means no
        // user on this forum, so the request is skipped and true is still emitted.
        if (!StringUtils.isEmpty(userId) && userId.trim { it <= ' ' } != "0") {
            val url = StringBuilder(AppUtils.getSignedUrl(context,
                    "https://apis.forum-push.example/api/user/byo_push_settings/update"))
            url.append("&aid=")
                    .append(accountId)
                    .append("&uid=")
                    .append(userId)
            // HashMap iteration order is unspecified, so the parameter order can vary, for example
            // "&sub=1&pm=0&tag=1".
            for (k in switches.keys) {
                url.append("&")
                        .append(k)
                        .append("=")
                        .append(switches[k])
            }
            AppUtils.request(context, url.toString(), null)
        }
        // Runs after the request call on both branches, so subscribers always get exactly one true
        // followed by completion.
        emitter.onNext(true)
        emitter.onCompleted()
    }
}
