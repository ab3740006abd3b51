/*
 * Shows a push notification once its image has loaded, with the image as the large expanded
 * picture. The caller passes all notification fields up front. When the image arrives as a bitmap,
 * it is set as the big picture on a NotificationBuilder along with the channel and actions. If the
 * image is any other drawable, or fails to load, postNotification is called with the same fields
 * and no picture.
 */
package app.push

import android.app.PendingIntent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import androidx.core.app.NotificationCompat

import com.syledor.tapatalkpro.push.PushChannel

import app.base.image.ImageCallback

class NewTopicBigPictureCallback(private val notifier: PushNotifier,
                                 private val title: String,
                                 private val content: String,
                                 private val intent: PendingIntent,
                                 private val notifyId: Int,
                                 private val channel: PushChannel,
                                 private val extras: List<NotificationCompat.Action>?) : ImageCallback {
    override fun onResourceReady(resource: Any?, imageUrl: String?) {
        // Only a BitmapDrawable can supply the Bitmap that bigPicture needs, so any other drawable
        // type falls back to a plain notification.
        val drawable = resource as Drawable
        if (drawable is BitmapDrawable) {
            val builder = NotificationBuilder(notifier.context,
                    title,
                    content,
                    intent,
                    notifyId)
            builder.setChannel(channel)
            builder.bigPicture = drawable.bitmap
            builder.actions = extras
            builder.show()
        } else
            notifier.postNotification(title, content, intent, notifyId, channel, extras)
    }

    /**
     * A failed image load still posts the notification, just without a picture.
     */
    override fun onLoadFailed(imageUrl: String?) {
        notifier.postNotification(title, content, intent, notifyId, channel, extras)
    }

}
