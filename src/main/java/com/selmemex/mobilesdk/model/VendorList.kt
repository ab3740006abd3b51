package com.selmemex.mobilesdk.model

import com.selmemex.mobilesdk.model.configuration.string
import com.selmemex.mobilesdk.model.configuration.toIntList
import org.json.JSONObject

private fun <T> JSONObject?.entries(make: (JSONObject) -> T): List<T> =
    this?.keys()?.asSequence()?.map { make(getJSONObject(it)) }?.toList() ?: emptyList()

/** The global vendor list: the declared purposes, features and vendors. */
class VendorList(json: JSONObject) {
    val vendorListVersion = json.optInt("vendorListVersion")
    val purposesList = json.optJSONObject("purposes").entries(::Purpose).sortedBy { it.id }
    val specialPurposesList = json.optJSONObject("specialPurposes").entries(::SpecialPurpose).sortedBy { it.id }
    val featuresList = json.optJSONObject("features").entries(::Feature).sortedBy { it.id }
    val specialFeaturesList = json.optJSONObject("specialFeatures").entries(::SpecialFeature).sortedBy { it.id }
    val vendorsList = json.optJSONObject("vendors").entries(::Vendor).sortedBy { it.id }
}

/** A purpose or feature of the vendor list. */
open class Declaration(json: JSONObject) {
    val id = json.getInt("id")
    val name = json.string("name")
    val description = json.string("description")
}

class Purpose(json: JSONObject) : Declaration(json)
class SpecialPurpose(json: JSONObject) : Declaration(json)
class Feature(json: JSONObject) : Declaration(json)
class SpecialFeature(json: JSONObject) : Declaration(json)

class Vendor(json: JSONObject) {
    val id = json.getInt("id")
    val name = json.string("name")
    val policyUrl = json.string("policyUrl")
    val isCustom = json.optBoolean("isCustom")
    val purposes = json.optJSONArray("purposes").toIntList()
    val legIntPurposes = json.optJSONArray("legIntPurposes").toIntList()
    val specialPurposes = json.optJSONArray("specialPurposes").toIntList()
    val features = json.optJSONArray("features").toIntList()
    val specialFeatures = json.optJSONArray("specialFeatures").toIntList()
}
