package com.syledor.tapatalkpro.push

import android.content.Context
import core.shared.common.helper.AppUtils

/** The notification channels of the pushes, one per kind, with the push settings page's switch of each (setting). */
enum class PushChannel(val setting: String? = null) {
    SUBSCRIBE_TOPIC("NT_POST"), NEW_TOPIC_IN_SUBSCRIBED_SUBFORUM("NT_TOPIC"), PM_OR_CONV("NT_PM"), LIKE_OR_THANK("NT_LIKE"),
    MENTION("NT_TAG"), QUOTE("NT_QUOTE"), NEW_USER("NT_NEW_USER"), PENDING_USER("NT_PENDING_USER"),
    PENDING_POST_OR_TOPIC("NT_PENDING_POST"), FOLLOW("NotificationFollow"), AWARD("NT_AWARD"), EMAIL_ACTIVATION, TOP_TOPIC, DOWNLOAD;

    /** The NotificationChannel id. */
    fun id(): String = name.lowercase()

    companion object {
        /** The name the user sees for the channel. */
        fun getChannelName(context: Context, channel: PushChannel): String =
            channel.name.lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() }

        /** Whether the user left the channel's switch on (a channel without one is on). */
        @JvmStatic
        fun isOn(context: Context, channelId: String): Boolean =
            values().firstOrNull { it.id() == channelId }?.setting?.let { AppUtils.isNotificationOn(context, it) } ?: true
    }
}
