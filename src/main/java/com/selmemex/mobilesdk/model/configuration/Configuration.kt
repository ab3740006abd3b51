package com.selmemex.mobilesdk.model.configuration

import org.json.JSONArray
import org.json.JSONObject

internal fun JSONArray?.toIntList(): List<Int> = (0 until (this?.length() ?: 0)).map { this!!.getInt(it) }

internal fun JSONObject.string(name: String): String? = if (isNull(name)) null else optString(name)

/** The consent configuration the SDK loads from its configuration server. */
class Configuration(json: JSONObject) {
    val enabled = json.optBoolean("enabled", true)
    val version = json.optInt("version")
    val gdprApplies = json.optBoolean("gdprApplies", true)
    val resurfaceDays = json.optInt("resurfaceDays", 365)
    val cmpId = json.optInt("cmpId")
    val cmpVersion = json.optInt("cmpVersion")
    val publisherCC = json.optString("publisherCC", "AA")
    /** Purpose 1 is not asked for (IAB TCF purpose one treatment). */
    val purposeOneTreatment = json.optBoolean("purposeOneTreatment")
    val vendorListUrl = json.string("vendorListUrl")
    val consentDataConfig = ConsentDataConfig(json.optJSONObject("consentDataConfig") ?: JSONObject())
    val uiConfig = UiConfig(json.optJSONObject("uiConfig") ?: JSONObject())
    val noticeConfig = NoticeConfig(json.optJSONObject("noticeConfig") ?: JSONObject())
    val disclosure: Disclosure? = json.optJSONObject("disclosure")?.let(::Disclosure)
    val defaultLocale = json.optString("defaultLocale", "en")
    /** Texts and topics by language code. */
    val langLocalization: JSONObject = json.optJSONObject("langLocalization") ?: JSONObject()
    val topics: JSONObject = json.optJSONObject("topics") ?: JSONObject()
}

class ConsentDataConfig(json: JSONObject) {
    val publisher = PublisherConfiguration(json.optJSONObject("publisher") ?: JSONObject())
    val consentAllPurposeIds = json.optJSONArray("consentAllPurposeIds").toIntList()
    val legitimateOnlyPurposeIds = json.optJSONArray("legitimateOnlyPurposeIds").toIntList()
}

/** The publisher's own declaration: its purposes and the ones the user cannot turn off. */
class PublisherConfiguration(json: JSONObject) {
    val enabled: Boolean? = json.optBoolean("enabled", false)
    val name = json.string("name")
    val policyUrl = json.string("policyUrl")
    val purposes = json.optJSONArray("purposes").toIntList()
    val legIntPurposes = json.optJSONArray("legIntPurposes").toIntList()
    val lockedPurposes = json.optJSONArray("lockedPurposes").toIntList()
    val specialPurposes = json.optJSONArray("specialPurposes").toIntList()
    val features = json.optJSONArray("features").toIntList()
}

/** A page of the preferences' navigation: what (id, type) it shows, from which row. */
data class NavPairs(val id: Int, val type: Int, val position: Int)
