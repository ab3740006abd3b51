/*
 * Holds the lookup tables and key names shared by a consent UI: the text charset, font names
 * mapped to font resources, response codes, two enums of stored key strings, and icon names mapped
 * to drawables. Callers read the maps by a name string, and Map.get returns null for any name not
 * listed, so each lookup needs its own fallback. The values() arrays of both key enums are built
 * once, when the object is first used, and kept for reuse.
 */
package com.selmemex.mobilesdk.util

import app.consent.R

object PrivacyConstants {

    @Suppress("MemberVisibilityCanBePrivate")
    val charset = Charsets.UTF_8

    /**
     * Only these three exact names resolve. A different spelling or weight, such as
     * "OpenSans-Light", yields null.
     */
    val fontMap = mapOf(
        "OpenSans" to R.font.lr_privacy_manager_open_sans_regular,
        "OpenSans-Bold" to R.font.lr_privacy_manager_open_sans_bold,
        "OpenSans-Semibold" to R.font.lr_privacy_manager_open_sans_semi_bold
    )

    @Suppress("MemberVisibilityCanBePrivate")
    val selmeMexKeys = SelmeMexKey.values()

    /**
     * NO_INTERNET uses 0, which is not an HTTP status. It can therefore never collide with a real
     * response code.
     */
    enum class ResponseCode(val value: Int) {
        OK(200),
        FORBIDDEN(403),
        NOT_FOUND(404),
        NO_INTERNET(0)
    }

    /**
     * The string in value is the key text itself. Renaming a constant leaves its key unchanged,
     * but editing a string changes the key, so lookups no longer match entries saved under the old
     * text.
     */
    enum class SelmeMexKey(val value: String) {
        LIVE_RAMP_TC_STRING_KEY("LR_TCString"),
        LIVE_RAMP_AUDIT_ID_KEY("LR_auditId"),
        APP_ID_TIME("LR_appId"),
        LAST_USER_INTERACTION_TIME("LR_lastShownTime"),
        NEXT_RESURFACE_TIME("LR_nextResurfaceTime"),
        GVL_UPDATED("LR_gvlUpdated"),
        CONFIGURATION_UPDATED("LR_configurationUpdated"),
        CONSENT_ACCEPT("LR_consentAccept"),
        CONSENT_DENY("LR_consentDeny"),
    }

    /**
     * These strings follow the key names set by the IAB TCF standard. Readers that look them up by
     * those names only find them if each is spelled exactly as listed.
     */
    enum class IabTcfKey(val value: String) {
        IABTCF_CMP_SDK_ID_KEY("IABTCF_CmpSdkID"),
        IABTCF_CMP_SDK_VERSION_KEY("IABTCF_CmpSdkVersion"),
        IABTCF_POLICY_VERSION_KEY("IABTCF_PolicyVersion"),
        IABTCF_GDPR_APPLIES_KEY("IABTCF_gdprApplies"),
        IABTCF_PUBLISHER_CC_KEY("IABTCF_PublisherCC"),
        IABTCF_PURPOSE_ONE_TREATMENT_KEY("IABTCF_PurposeOneTreatment"),
        IABTCF_USE_NON_STANDARD_STACKS_KEY("IABTCF_UseNonStandardStacks"),
        IABTCF_TC_STRING_KEY("IABTCF_TCString"),
        IABTCF_VENDOR_CONSENTS_KEY("IABTCF_VendorConsents"),
        IABTCF_VENDOR_LEGITIMATE_INTERESTS_KEY("IABTCF_VendorLegitimateInterests"),
        IABTCF_PURPOSE_CONSENTS_KEY("IABTCF_PurposeConsents"),
        IABTCF_PURPOSE_LEGITIMATE_INTERESTS_KEY("IABTCF_PurposeLegitimateInterests"),
        IABTCF_SPECIAL_FEATURES_OPT_INS_KEY("IABTCF_SpecialFeaturesOptIns"),
        IABTCF_PUBLISHER_RESTRICTIONS_KEY("IABTCF_PublisherRestrictions"),
        IABTCF_PUBLISHER_CONSENT_KEY("IABTCF_PublisherConsent"),
        IABTCF_PUBLISHER_LEGITIMATE_INTERESTS_KEY("IABTCF_PublisherLegitimateInterests"),
        IABTCF_PUBLISHER_CUSTOM_PURPOSES_CONSENTS_KEY("IABTCF_PublisherCustomPurposesConsents"),
        IABTCF_PUBLISHER_CUSTOM_PURPOSES_LEGITIMATE_INTERESTS_KEY("IABTCF_PublisherCustomPurposesLegitimateInterests"),
        IABTCF_ADDTLCONSENT_KEY("IABTCF_AddtlConsent"),
    }

    @Suppress("MemberVisibilityCanBePrivate")
    val iabTcfKeys = IabTcfKey.values()

    /**
     * "no_icon" maps to 0, which Android treats as no resource. Passing it to
     * ImageView.setImageResource leaves the view without a drawable, rather than failing the
     * lookup.
     */
    val privacyIconIds = mapOf(
        "consent" to R.drawable.lr_privacy_manager_ic_content,
        "done_all" to R.drawable.lr_privacy_manager_ic_done_all_white_24dp,
        "data_used" to R.drawable.lr_privacy_manager_ic_how_data_used,
        "measurement" to R.drawable.lr_privacy_manager_ic_measurement,
        "not_interested_black" to R.drawable.lr_privacy_manager_ic_not_interested_black_24dp,
        "not_interested_white" to R.drawable.lr_privacy_manager_ic_not_interested_white_24dp,
        "personalization" to R.drawable.lr_privacy_manager_ic_personalization,
        "preview" to R.drawable.lr_privacy_manager_ic_preview,
        "privacy_policy" to R.drawable.lr_privacy_manager_ic_privacy_policy,
        "storage_and_access" to R.drawable.lr_privacy_manager_ic_storage_and_access,
        "processing_data" to R.drawable.lr_privacy_manager_ic_who_is_processing_data,
        "why_data" to R.drawable.lr_privacy_manager_ic_why_data_used,
        "arrow_left" to R.drawable.lr_privacy_manager_ic_arrow_left,
        "arrow_left_white" to R.drawable.lr_privacy_manager_ic_arrow_left_white,
        "arrow_down" to R.drawable.lr_privacy_manager_ic_arrow_down_dark,
        "arrow_down_white" to R.drawable.lr_privacy_manager_ic_arrow_down_white,
        "no_icon" to 0
    )

    /**
     * Keys are distinct, but drawables repeat. Topics 8 and 9 both map to ic_37, and
     * "how-is-my-data-used" and topic 13 both map to ic_20.
     */
    val topicIconIds = mapOf(
        "consent" to R.drawable.ic_4,
        "cookie" to R.drawable.ic_5,
        "how-is-my-data-used" to R.drawable.ic_20,
        "lr-icons-new-topic-1" to R.drawable.ic_11,
        "lr-icons-new-topic-2" to R.drawable.ic_12,
        "lr-icons-new-topic-3" to R.drawable.ic_14,
        "lr-icons-new-topic-4" to R.drawable.ic_13,
        "lr-icons-new-topic-5" to R.drawable.ic_15,
        "lr-icons-new-topic-6" to R.drawable.ic_36,
        "lr-icons-new-topic-7" to R.drawable.ic_26,
        "lr-icons-new-topic-8" to R.drawable.ic_37,
        "lr-icons-new-topic-9" to R.drawable.ic_37,
        "lr-icons-new-topic-10" to R.drawable.ic_23,
        "lr-icons-new-topic-11" to R.drawable.ic_30,
        "lr-icons-new-topic-12" to R.drawable.ic_0,
        "lr-icons-new-topic-13" to R.drawable.ic_20,
        "lr-icons-new-topic-14" to R.drawable.ic_2,
        "lr-icons-new-topic-15" to R.drawable.ic_24,
        "processing" to R.drawable.ic_19,
        "purposes" to R.drawable.ic_18,
        "used" to R.drawable.ic_8
    )
}
