package app.push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.preference.PreferenceManager
import androidx.core.app.NotificationCompat
import com.syledor.tapatalkcrackbreey.activity.R
import com.syledor.tapatalkpro.push.PushChannel
import com.syledor.tapatalkpro.push.NotificationGroupType

/** An action button of a push notification. */
typealias PushAction = NotificationCompat.Action

/**
 * Builds a push notification (title, text, tap intent, on its channel, in the notification style of the settings) and
 * shows it under its id.
 */
class NotificationBuilder(private val context: Context, private val title: String, private val content: String,
                          private val intent: PendingIntent, private val notifyId: Int) {
    private var channelId = PushChannel.SUBSCRIBE_TOPIC.id()
    var largeIcon: Bitmap? = null
    var bigPicture: Bitmap? = null
    var actions: List<PushAction>? = null

    fun setChannel(channel: PushChannel) {
        channelId = channel.id()
    }

    fun show() {
        // A kind of push the user turned off on the push settings page is not shown.
        if (!PushChannel.isOn(context, channelId)) return
        NotificationChannels.createChannels(context)
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val builder = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.byo_push_icon)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(intent)
                .setAutoCancel(true)
                .setLargeIcon(largeIcon)
                .setDefaults((if (prefs.getBoolean("notification_sound", true)) NotificationCompat.DEFAULT_SOUND else 0)
                        or (if (prefs.getBoolean("notification_vibrate", true)) NotificationCompat.DEFAULT_VIBRATE else 0))
        // The notification style's grouping: each on its own, by forum (the title names it) or all in one.
        when (NotificationGroupType.valueOf(prefs.getString("notification_group_type", "SITE")!!)) {
            NotificationGroupType.SITE -> builder.setGroup(title)
            NotificationGroupType.SINGLE -> builder.setGroup(context.packageName)
            NotificationGroupType.EVERY -> {}
        }
        bigPicture?.let { builder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(it)) }
        actions?.forEach { builder.addAction(it) }
        context.getSystemService(NotificationManager::class.java).notify(notifyId, builder.build())
    }
}
