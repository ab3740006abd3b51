/*
 * Parses the global vendor list JSON. Each section is an object keyed by id; entries turns every
 * value into its typed entry, and the lists are then sorted by id, so the key order in the JSON
 * does not matter. Declaration holds the fields shared by purposes and features, and getTranslated
 * returns a copy built from the language's translation object with the original id put back in, or
 * this object when that language is absent. Each subclass chooses an icon by id, while Stack and
 * Vendor also carry the id lists they declare.
 */
package com.selmemex.mobilesdk.model

import app.consent.R
import com.selmemex.mobilesdk.model.configuration.string
import com.selmemex.mobilesdk.model.configuration.toIntList
import org.json.JSONObject

/**
 * A missing section yields an empty list; a value that is not an object makes getJSONObject throw,
 * failing the whole list.
 */
private fun <T> JSONObject?.entries(make: (JSONObject) -> T): List<T> =
    this?.keys()?.asSequence()?.map { make(getJSONObject(it)) }?.toList() ?: emptyList()

/** The global vendor list: the declared purposes, features and vendors. */
class VendorList(json: JSONObject) {
    val vendorListVersion = json.optInt("vendorListVersion")
    // Sorted ascending by id, so the last entry holds the highest id, the value writeTcfKeys uses
    // as the length of its strings.
    val purposesList = json.optJSONObject("purposes").entries(::Purpose).sortedBy { it.id }
    val specialPurposesList = json.optJSONObject("specialPurposes").entries(::SpecialPurpose).sortedBy { it.id }
    val featuresList = json.optJSONObject("features").entries(::Feature).sortedBy { it.id }
    val specialFeaturesList = json.optJSONObject("specialFeatures").entries(::SpecialFeature).sortedBy { it.id }
    val vendorsList = json.optJSONObject("vendors").entries(::Vendor).sortedBy { it.id }
    val stacksList = json.optJSONObject("stacks").entries(::Stack).sortedBy { it.id }
}

/** A purpose or feature of the vendor list. */
open class Declaration(private val json: JSONObject) {
    /**
     * getInt throws when a declaration has no numeric id, so one such entry stops the vendor list
     * from loading.
     */
    val id = json.getInt("id")
    val name = json.string("name")
    val description = json.string("description")
    val descriptionLegal = json.string("descriptionLegal")
    val formattedName get() = name ?: ""

    /** The name and description in the language, or as declared when it has no translation. */
    fun getTranslated(language: String): Declaration =
        json.optJSONObject("translations")?.optJSONObject(language)?.let { Declaration(JSONObject(it.toString()).put("id", id)) } ?: this
}

class Purpose(json: JSONObject) : Declaration(json) {
    object Icons {
        /** Storage for purpose 1, personalisation for 2 to 6, measurement for the others. */
        fun getIconById(id: Int) = when (id) {
            // Example: 4 falls in 2..6 and gets the personalisation icon; 7, and also 0, fall to
            // measurement.
            1 -> R.drawable.lr_privacy_manager_ic_storage_and_access
            in 2..6 -> R.drawable.lr_privacy_manager_ic_personalization
            else -> R.drawable.lr_privacy_manager_ic_measurement
        }
    }
}

class SpecialPurpose(json: JSONObject) : Declaration(json) {
    object Icons {
        /**
         * The id is ignored: every special purpose gets the same icon, as each feature and special
         * feature does below.
         */
        fun getIconById(id: Int) = R.drawable.lr_privacy_manager_ic_why_data_used
    }
}

class Feature(json: JSONObject) : Declaration(json) {
    object Icons {
        fun getIconById(id: Int) = R.drawable.lr_privacy_manager_ic_how_data_used
    }
}

class SpecialFeature(json: JSONObject) : Declaration(json) {
    object Icons {
        fun getIconById(id: Int) = R.drawable.lr_privacy_manager_ic_who_is_processing_data
    }
}

/** A named group of purposes and special features shown as one row of the notice. */
class Stack(json: JSONObject) : Declaration(json) {
    /**
     * Nullable, since toIntList receives null for a stack with no such array.
     */
    val purposes: List<Int>? = json.optJSONArray("purposes").toIntList()
    val specialFeatures: List<Int>? = json.optJSONArray("specialFeatures").toIntList()
}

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
