package com.syledor.tapatalkpro.push

import android.content.Context
import com.syledor.tapatalkcrackbreey.activity.R

/** The app's notification channels. */
enum class PushChannel(private val channelId: String, private val nameRes: Int) {
    DOWNLOAD("download", R.string.downloading);

    fun id(): String = channelId

    companion object {
        fun getChannelName(context: Context, channel: PushChannel): String = context.getString(channel.nameRes)
    }
}
