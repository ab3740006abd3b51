package com.syledor.tapatalkpro.push

import android.content.Context

/** The notification channels of the pushes, one per kind. */
enum class PushChannel {
    SUBSCRIBE_TOPIC, NEW_TOPIC_IN_SUBSCRIBED_SUBFORUM, PM_OR_CONV, LIKE_OR_THANK, MENTION, QUOTE, NEW_USER,
    PENDING_USER, PENDING_POST_OR_TOPIC, FOLLOW, AWARD, EMAIL_ACTIVATION, TOP_TOPIC, DOWNLOAD;

    /** The NotificationChannel id. */
    fun id(): String = name.lowercase()

    companion object {
        /** The name the user sees for the channel. */
        fun getChannelName(context: Context, channel: PushChannel): String =
            channel.name.lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() }
    }
}
