/*
 * Turns the notice's UI, localisation and disclosure JSON objects into typed fields. A class that
 * extends JsonStrings and declares a property with "by this" is its own delegate, so each such
 * property reads the JSON field named exactly like it, through string(), which gives null for an
 * absent key or a JSON null. Nested objects are wrapped in their own classes as each parent is
 * built.
 */
package com.selmemex.mobilesdk.model.configuration

import org.json.JSONObject
import kotlin.reflect.KProperty

/** Reads the string field named like the property; null when absent. */
open class JsonStrings(private val json: JSONObject) {
    /**
     * Runs on every read of a delegated property, so nothing is cached, and the key is the
     * property's name: renaming backgroundColor would make it read a different field than
     * "backgroundColor".
     */
    operator fun getValue(thisRef: Any?, property: KProperty<*>): String? = json.string(property.name)
}

/** The notice's colours ("#rrggbb") and fonts. */
class UiConfig(json: JSONObject) : JsonStrings(json) {
    val backgroundColor by this
    val tabTitleFontColor by this
    val paragraphFontColor by this
    val accentFontColor by this
    /**
     * An absent globalUiConfig becomes an empty object, so globalUiConfig itself is never null and
     * only androidCustomFont comes out null.
     */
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
    val purposes by this
    val features by this
    val vendors by this
    val purposesTitle by this
    val purposesTabDescription by this
    val iabExplanation by this
    val giveConsentToAll by this
    val revokeConsentToAll by this
    val alwaysOn by this
    val on by this
    val off by this
    val moreInfo by this
    val consent by this
    val legitimateInterest by this
    val legitimateInterestNote by this
    val vendorsTitle by this
    val thirdPartyVendors by this
    val publisherDetailsTitle by this
    val publisherDetailsDescription by this
    val vendorsDetailsTitle by this
    val vendorsDetailsDescription by this
    val vendorDetailsRequiringConsentFor by this
    val vendorDetailsClaimingLegitimateInterestFor by this
    val vendorDetailsSupportingFeature by this
    val viewPrivacyPolicy by this
    val vendorsTabDescription by this
    val purposesDetailsTitle by this
    val purposesDetailsDescription by this
    val specialPurposeDetailsTitle by this
    val specialPurposeDetailsDescription by this
    val featureDetailsTitle by this
    val featureDetailsDescription by this
    val specialFeaturesDetailsTitle by this
    val specialFeaturesDetailsDescription by this
    val featureDetailsProcessingDataFor by this
    val purposeDetailsRequiringConsentFor by this
    val purposeDetailsClaimingLegitimateInterestFor by this
    val managePreferences by this
}

class NoticeConfig(json: JSONObject) {
    val resurfacingElaboration = json.string("resurfacingElaboration")
}

class Disclosure(json: JSONObject) {
    /**
     * Null only when the key is absent; a present value that getBoolean cannot read as a boolean
     * throws JSONException and fails the whole construction.
     */
    val hide: Boolean? = if (json.has("hide")) json.getBoolean("hide") else null
    /**
     * Null when the key is absent or not an array; each element must be an object, else
     * getJSONObject throws.
     */
    val stacksAndPurposesOrder: List<OrderEntry>? = json.optJSONArray("stacksAndPurposesOrder")?.let { array ->
        (0 until array.length()).map { OrderEntry(array.getJSONObject(it)) }
    }
}

/** One row of the configured notice order: type "stack", "purpose" or "specialFeature". */
class OrderEntry(json: JSONObject) {
    val type = json.string("type")
    /**
     * optInt gives 0 when id is absent or not a number.
     */
    val id = json.optInt("id")
}
