package app.privacy.manager

import com.selmemex.mobilesdk.model.VendorList
import com.selmemex.mobilesdk.model.configuration.Configuration

/** The one consent store: the loaded configuration and vendor list, and the user's choices. */
object PrivacyConfigHolder {
    var configuration: Configuration? = null
    var vendorList: VendorList? = null
    val publisherConfiguration get() = configuration?.consentDataConfig?.publisher

    val purposeConsentIds = mutableSetOf<Int>()
    val legIntConsentedPurposes = mutableSetOf<Int>()
    val specialConsentIds = mutableSetOf<Int>()
    val vendorConsentIds = mutableSetOf<Int>()
    val legIntVendors = mutableSetOf<Int>()
    val additionalConsentIds = mutableSetOf<Int>()
    var publisherConsented = false

    /** The publisher's purposes the user consented to, while the publisher has consent. */
    val publisherConsentIds get() =
        if (publisherConsented) publisherConfiguration?.purposes.orEmpty().filter { it in purposeConsentIds }.toSet() else emptySet()

    /** Every consent and legitimate interest of the vendor list on, or (false) all off. */
    fun setAll(consent: Boolean) {
        val list = vendorList
        listOf(purposeConsentIds, legIntConsentedPurposes, specialConsentIds, vendorConsentIds, legIntVendors, additionalConsentIds).forEach { it.clear() }
        publisherConsented = consent
        if (!consent || list == null) return
        purposeConsentIds += list.purposesList.map { it.id }
        legIntConsentedPurposes += list.purposesList.map { it.id }
        specialConsentIds += list.specialFeaturesList.map { it.id }
        vendorConsentIds += list.vendorsList.map { it.id }
        legIntVendors += list.vendorsList.filter { it.legIntPurposes.isNotEmpty() }.map { it.id }
    }
}
