package com.selmemex.mobilesdk.model.configuration

import org.json.JSONObject
import kotlin.reflect.KProperty

/** Reads the string field named like the property; null when absent. */
open class JsonStrings(private val json: JSONObject) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): String? = json.string(property.name)
}

/** The notice's colours ("#rrggbb") and fonts. */
class UiConfig(json: JSONObject) : JsonStrings(json) {
    val backgroundColor by this
    val tabTitleFontColor by this
    val paragraphFontColor by this
    val accentFontColor by this
    val globalUiConfig = GlobalUiConfig(json.optJSONObject("globalUiConfig") ?: JSONObject())
}

class GlobalUiConfig(json: JSONObject) {
    val androidCustomFont: AndroidCustomFont? = json.optJSONObject("androidCustomFont")?.let(::AndroidCustomFont)
}

class AndroidCustomFont(json: JSONObject) : JsonStrings(json) {
    val androidRegularFontName by this
    val androidBoldFontName by this
    val androidSemiBoldFontName by this
}

/** The notice's texts in one language. */
class LangLocalization(json: JSONObject) : JsonStrings(json) {
    val introTitle by this
    val introDescription by this
    val resurfacingElaborationNoToggle by this
    val resurfacingElaborationMenu by this
    val customResurfacingElaboration by this
    val disclosureIntro by this
    val tip by this
    val acceptAll by this
    val denyAll by this
    val save by this
    val ok by this
    val cancel by this
    val consentSavedTitle by this
    val consentSavedDescription by this
    val denyAllTitle by this
    val denyAllDescription by this
    val privacyInformation by this
    val privacyInformationSubtitle by this
    val privacyInformationDescription by this
    val auditIdTitle by this
    val auditIdExplanation by this
}

class NoticeConfig(json: JSONObject) {
    val resurfacingElaboration = json.string("resurfacingElaboration")
}

class Disclosure(json: JSONObject) {
    val hide: Boolean? = if (json.has("hide")) json.getBoolean("hide") else null
    val stacksAndPurposesOrder: List<OrderEntry>? = json.optJSONArray("stacksAndPurposesOrder")?.let { array ->
        (0 until array.length()).map { OrderEntry(array.getJSONObject(it)) }
    }
}

/** One row of the configured notice order: type "stack", "purpose" or "specialFeature". */
class OrderEntry(json: JSONObject) {
    val type = json.string("type")
    val id = json.optInt("id")
}
