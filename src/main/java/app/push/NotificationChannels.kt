/*
 * Registers one notification channel for each PushChannel at default importance, and does nothing
 * before Android 8.
 */
package app.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.syledor.tapatalkpro.push.PushChannel

/** Creates the app's notification channels (Android 8 and later), one per PushChannel. */
object NotificationChannels {

    @JvmStatic
    fun createChannels(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        val manager = context.getSystemService(NotificationManager::class.java) ?: return
        // Creating a channel whose id already exists only updates its name, so calling this before
        // each notification keeps the user's channel settings.
        for (channel in PushChannel.values()) {
            manager.createNotificationChannel(NotificationChannel(channel.id(),
                    PushChannel.getChannelName(context, channel), NotificationManager.IMPORTANCE_DEFAULT))
        }
    }
}
