package app.privacy.manager

import com.selmemex.mobilesdk.model.Category
import com.selmemex.mobilesdk.model.ConsentNotice
import com.selmemex.mobilesdk.model.Description
import com.selmemex.mobilesdk.model.Purpose
import com.selmemex.mobilesdk.model.SpecialFeature
import com.selmemex.mobilesdk.model.Vendor
import com.selmemex.mobilesdk.LRPrivacyManagerHelper
import com.selmemex.mobilesdk.model.VendorList
import com.selmemex.mobilesdk.model.configuration.Configuration
import com.selmemex.mobilesdk.model.configuration.LangLocalization
import com.selmemex.mobilesdk.util.PrivacyConstants
import java.util.Locale

/** The one consent store: the loaded configuration and vendor list, and the user's choices. */
object PrivacyConfigHolder {
    var configuration: Configuration? = null
    var vendorList: VendorList? = null
    val publisherConfiguration get() = configuration?.consentDataConfig?.publisher
    val uiConfig get() = configuration?.uiConfig
    val localization get() = langLocalization
    val currentLanguage get() = getLanguage()
    val langLocalization get() = configuration?.langLocalization?.optJSONObject(getLanguage())?.let(::LangLocalization)

    /** The device's language when the configuration has texts in it, else its default language. */
    fun getLanguage(): String = Locale.getDefault().language.takeIf { configuration?.langLocalization?.has(it) == true }
        ?: configuration?.defaultLocale ?: "en"

    /** A purpose the configuration asks consent or legitimate interest for, or the publisher declares. */
    fun isPurposeIdEnabled(id: Int): Boolean {
        val config = configuration?.consentDataConfig ?: return false
        return id in config.consentAllPurposeIds || id in config.legitimateOnlyPurposeIds ||
            id in publisherConfiguration?.purposes.orEmpty() || id in publisherConfiguration?.legIntPurposes.orEmpty()
    }

    /** A purpose some vendor or the publisher uses. */
    fun isPurposeAllowed(purpose: Purpose) = vendorList?.vendorsList.orEmpty()
        .any { purpose.id in it.purposes || purpose.id in it.legIntPurposes } || publisherConfiguration?.purposes.orEmpty().contains(purpose.id)

    /** A special feature some vendor uses. */
    fun isSpecialFeatureEnabled(id: Int) = vendorList?.vendorsList.orEmpty().any { id in it.specialFeatures }

    fun addPurpose(purpose: Purpose, categories: MutableList<Category>, language: String) {
        val translated = purpose.getTranslated(language)
        categories.add(Category(translated.name ?: "", 0, listOf(Description(translated.description, "")),
            id = purpose.id, type = 96, isTurned = purpose.id in purposeConsentIds))
    }

    fun addSpecialFeature(feature: SpecialFeature, categories: MutableList<Category>, language: String) {
        val translated = feature.getTranslated(language)
        categories.add(Category(translated.name ?: "", 0, listOf(Description(translated.description, "")),
            id = feature.id, type = 100, isTurned = feature.id in specialConsentIds))
    }

    /** The purposes and special features, as the notices listed under a topic. */
    fun getConsentNotices(): List<ConsentNotice> {
        val language = getLanguage()
        val icon = PrivacyConstants.privacyIconIds.getValue("consent")
        return vendorList?.purposesList.orEmpty().mapIndexed { i, p -> ConsentNotice(p.id, p.getTranslated(language).name, icon, i, 96) } +
            vendorList?.specialFeaturesList.orEmpty().mapIndexed { i, f -> ConsentNotice(f.id, f.getTranslated(language).name, icon, i, 100) }
    }

    val purposeConsentIds = mutableSetOf<Int>()
    val legIntConsentedPurposes = mutableSetOf<Int>()
    val specialConsentIds = mutableSetOf<Int>()
    val vendorConsentIds = mutableSetOf<Int>()
    val legIntVendors = mutableSetOf<Int>()
    val additionalConsentIds = mutableSetOf<Int>()
    var publisherConsented = false

    // The same sets under the names the pages use.
    val consentedPurposes get() = purposeConsentIds
    val purposeConsents get() = purposeConsentIds
    val consentedFeatures get() = specialConsentIds
    val specialFeatureConsents get() = specialConsentIds
    val consentedVendors get() = vendorConsentIds
    val consentedVendorIds get() = vendorConsentIds
    val vendorConsents get() = vendorConsentIds
    val legIntSelected get() = legIntVendors
    val vendorLegitimateInterests get() = legIntVendors
    val purposeLegitimateInterests get() = legIntConsentedPurposes
    val uiStyle get() = uiConfig
    fun language() = getLanguage()
    fun currentLanguage() = getLanguage()

    /** The publisher's consent switch; the same flag under its other names. */
    var vendorConsentChecked: Boolean
        get() = publisherConsented
        set(value) { publisherConsented = value }
    var allConsent by ::vendorConsentChecked
    fun publisherConsentState(): Boolean? = publisherConsented
    fun isTurnedOnByDefault() = publisherConsented

    /** The publisher's legitimate-interest switch. */
    var legIntConsentChecked = true
    var allLegInt by ::legIntConsentChecked
    val publisherLegitimateInterest: Boolean? get() = legIntConsentChecked
    fun publisherLegIntSwitchState() = legIntConsentChecked

    /** The user's choice was saved before (the notice was answered). */
    val storedConsent: Long? get() = LRPrivacyManagerHelper.storedConsentTime()

    val consentAllPurposeIds get() = configuration?.consentDataConfig?.consentAllPurposeIds.orEmpty()
    val legitimateOnlyPurposeIds get() = configuration?.consentDataConfig?.legitimateOnlyPurposeIds.orEmpty()
    fun isLocked(id: Int) = id in publisherConfiguration?.lockedPurposes.orEmpty()

    fun hasPublisherConsent() = publisherConfiguration?.purposes.orEmpty().isNotEmpty()
    fun hasPublisherLegIntConsent() = publisherConfiguration?.legIntPurposes.orEmpty().isNotEmpty()
    fun hasVendorConsent(vendor: Vendor) = vendor.purposes.isNotEmpty() || vendor.specialFeatures.isNotEmpty()
    fun hasLegIntConsent(vendor: Vendor) = vendor.legIntPurposes.isNotEmpty()
    fun isLegIntForVendor(vendor: Vendor) = hasVendorConsent(vendor) || hasLegIntConsent(vendor)
    fun vendorConsentSwitchState(vendor: Vendor) = vendor.id in vendorConsentIds
    fun vendorLegIntSwitchState(vendor: Vendor) = vendor.id in legIntVendors

    /** The publisher and every vendor have consent. */
    fun isAllConsented() = publisherConsented && vendorList?.vendorsList.orEmpty().all { it.id in vendorConsentIds }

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
