package app.push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import com.syledor.tapatalkcrackbreey.activity.R
import com.syledor.tapatalkpro.push.PushChannel

/** An action button of a push notification. */
typealias PushAction = NotificationCompat.Action

/** Builds a push notification (title, text, tap intent, on its channel) and shows it under its id. */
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
        NotificationChannels.createChannels(context)
        val builder = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.byo_push_icon)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(intent)
                .setAutoCancel(true)
                .setLargeIcon(largeIcon)
        bigPicture?.let { builder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(it)) }
        actions?.forEach { builder.addAction(it) }
        context.getSystemService(NotificationManager::class.java).notify(notifyId, builder.build())
    }
}
