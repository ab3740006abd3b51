/*
 * Uploads the state of up to eleven notification channels to the push server, as the body of an
 * Emitter-driven stream. Each channel the NotificationManager reports is reduced to on or off and
 * written into a JSON object under its server key. The JSON text is appended to a signed settings
 * URL as json_settings and requested. The emitter then gets true and completes.
 */
package app.push

import android.app.NotificationManager

import com.syledor.tapatalkpro.push.PushChannel

import core.base.common.config.AppConfig as TKBaseApplication
import core.shared.common.helper.AppUtils

import org.json.JSONObject

import rx.Emitter
import rx.functions.Action1

class NotificationSettingsUploader(private val notificationManager: NotificationManager)
    : Action1<Emitter<Boolean>> {

    override fun call(emitter: Emitter<Boolean>) {
        // Keys for channels that don't exist on the device are left out of the JSON entirely,
        // rather than sent as 0.
        val json = JSONObject()
        for (channel in notificationManager.notificationChannels) {
            // Off means importance NONE or the switch turned off. Each listed channel maps to a server key with 1 or 0, for
            // example {"NT_PM":0,"NT_QUOTE":1}.
            val status = channel.importance != NotificationManager.IMPORTANCE_NONE && PushChannel.isOn(TKBaseApplication.getInstance(), channel.id)
            // Channels whose id matches none of these entries add nothing to the JSON.
            when (channel.id) {
                PushChannel.NEW_USER.id() -> json.put("NT_NEW_USER", if (status) 1 else 0)
                PushChannel.PENDING_USER.id() -> json.put("NT_PENDING_USER", if (status) 1 else 0)
                PushChannel.PENDING_POST_OR_TOPIC.id() -> json.put("NT_PENDING_POST", if (status) 1 else 0)
                PushChannel.SUBSCRIBE_TOPIC.id() -> json.put("NT_POST", if (status) 1 else 0)
                PushChannel.NEW_TOPIC_IN_SUBSCRIBED_SUBFORUM.id() -> json.put("NT_TOPIC", if (status) 1 else 0)
                PushChannel.FOLLOW.id() -> json.put("NotificationFollow", if (status) 1 else 0)
                PushChannel.PM_OR_CONV.id() -> json.put("NT_PM", if (status) 1 else 0)
                PushChannel.LIKE_OR_THANK.id() -> json.put("NT_LIKE", if (status) 1 else 0)
                PushChannel.QUOTE.id() -> json.put("NT_QUOTE", if (status) 1 else 0)
                PushChannel.MENTION.id() -> json.put("NT_TAG", if (status) 1 else 0)
                PushChannel.AWARD.id() -> json.put("NT_AWARD", if (status) 1 else 0)
            }
        }
        val context = TKBaseApplication.getInstance().applicationContext.applicationContext
        // The JSON text is appended as-is after "&json_settings=", for example
        // "...&json_settings={"NT_PM":0,"NT_TAG":1}".
        AppUtils.request(context, if (context == null) "" else StringBuilder(AppUtils.getSignedUrl(context, "https://apis.forum-push.example/api/user/settings/add"))
                .append("&json_settings=")
                .append(json.toString())
                .toString(), null)
        // Emitted after the request call, so subscribers always receive one true followed by
        // completion.
        emitter.onNext(true)
        emitter.onCompleted()
    }
}
