package com.selmemex.mobilesdk.repository

import com.selmemex.mobilesdk.model.configuration.Configuration
import com.selmemex.mobilesdk.model.configuration.JsonStrings
import org.json.JSONObject

/** A topic of the notice and the privacy information page (what data, why, who). */
class Topic(json: JSONObject) : JsonStrings(json) {
    val title by this
    val icon by this
    val text by this
    val tip by this
    val displayPurposes: Boolean? = if (json.has("displayPurposes")) json.getBoolean("displayPurposes") else null
    val expanded: Boolean? = if (json.has("expanded")) json.getBoolean("expanded") else null
    val showOnNotice: Boolean? = if (json.has("showOnNotice")) json.getBoolean("showOnNotice") else null
}

object TopicRepository {
    /** The configuration's topics in the language, else in its default language; null when it has none. */
    fun getTopics(language: String, configuration: Configuration?): List<Topic>? {
        val topics = configuration?.topics ?: return null
        val list = topics.optJSONArray(language) ?: topics.optJSONArray(configuration.defaultLocale) ?: return null
        return (0 until list.length()).map { Topic(list.getJSONObject(it)) }
    }
}
