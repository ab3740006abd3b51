/*
 * Flips one shared all-consent flag and applies that value to every purpose and feature category
 * held by the fragment passed in as presenter. For each category, its numeric type picks one of
 * the PrivacyConfigHolder id sets, and the category's id is added to or removed from that set.
 * Only additions report back through notifyParentScreen; removals change the set without telling
 * the parent. After both lists are walked, the adapters get the same lists and the fragment
 * recomputes its all-consent state, so a click must come only after those lists are filled.
 */
package app.consent.fragment

import android.view.View
import app.privacy.manager.PrivacyConfigHolder
import com.selmemex.mobilesdk.model.SwitchCategory

/**
 * Click listener that toggles **all** purpose and feature categories on/off
 * and updates the matching id sets in [PrivacyConfigHolder].
 */
internal class CategoryToggleClickListener(
    val presenter: PurposesListFragment
) : View.OnClickListener {

    override fun onClick(v: View) {
        // The flag is negated before the loops so every category below takes the new value; for
        // example, false becomes true and all categories are switched on.
        presenter.allConsented = !presenter.allConsented

        for (purpose in presenter.purposeCategories) {
            purpose.isTurned = presenter.allConsented
            if (purpose.isTurned) {
                // Types 101 and 102 both resolve to vendorConsentIds, and any type other than 96
                // or 100 to 103 gets a new empty set, so its id is kept in no PrivacyConfigHolder
                // set.
                val currentIds = when (purpose.type) {
                    100 -> PrivacyConfigHolder.specialConsentIds
                    101 -> PrivacyConfigHolder.vendorConsentIds
                    102 -> PrivacyConfigHolder.vendorConsentIds
                    103 -> PrivacyConfigHolder.additionalConsentIds
                    96  -> PrivacyConfigHolder.purposeConsentIds
                    else -> mutableSetOf()
                }
                // The contains check stops an id that is already present from being notified
                // twice; for example, an id already in purposeConsentIds for type 96 is left as is
                // and notifyParentScreen is not called.
                if (!currentIds.contains(purpose.id)) {
                    val updated = when (purpose.type) {
                        100 -> PrivacyConfigHolder.specialConsentIds
                        101 -> PrivacyConfigHolder.vendorConsentIds
                        102 -> PrivacyConfigHolder.vendorConsentIds
                        103 -> PrivacyConfigHolder.additionalConsentIds
                        96  -> PrivacyConfigHolder.purposeConsentIds
                        else -> mutableSetOf()
                    }
                    updated.add(purpose.id)
                    // The parent receives the id and type only when the set actually gained the id
                    // on this click.
                    presenter.notifyParentScreen(purpose.id, purpose.type)
                }
            } else {
                val currentIds = when (purpose.type) {
                    100 -> PrivacyConfigHolder.specialConsentIds
                    101 -> PrivacyConfigHolder.vendorConsentIds
                    102 -> PrivacyConfigHolder.vendorConsentIds
                    103 -> PrivacyConfigHolder.additionalConsentIds
                    96  -> PrivacyConfigHolder.purposeConsentIds
                    else -> mutableSetOf()
                }
                // Removal happens only when the id is present, and this branch never calls
                // notifyParentScreen.
                if (currentIds.contains(purpose.id)) {
                    val updated = when (purpose.type) {
                        100 -> PrivacyConfigHolder.specialConsentIds
                        101 -> PrivacyConfigHolder.vendorConsentIds
                        102 -> PrivacyConfigHolder.vendorConsentIds
                        103 -> PrivacyConfigHolder.additionalConsentIds
                        96  -> PrivacyConfigHolder.purposeConsentIds
                        else -> mutableSetOf()
                    }
                    updated.remove(purpose.id)
                }
            }
        }

        // Features use the same type-to-set mapping as purposes, so a purpose and a feature with
        // the same id and type share one entry in the set.
        for (feature in presenter.featureCategories) {
            feature.isTurned = presenter.allConsented
            if (feature.isTurned) {
                val currentIds = when (feature.type) {
                    100 -> PrivacyConfigHolder.specialConsentIds
                    101 -> PrivacyConfigHolder.vendorConsentIds
                    102 -> PrivacyConfigHolder.vendorConsentIds
                    103 -> PrivacyConfigHolder.additionalConsentIds
                    96  -> PrivacyConfigHolder.purposeConsentIds
                    else -> mutableSetOf()
                }
                if (!currentIds.contains(feature.id)) {
                    val updated = when (feature.type) {
                        100 -> PrivacyConfigHolder.specialConsentIds
                        101 -> PrivacyConfigHolder.vendorConsentIds
                        102 -> PrivacyConfigHolder.vendorConsentIds
                        103 -> PrivacyConfigHolder.additionalConsentIds
                        96  -> PrivacyConfigHolder.purposeConsentIds
                        else -> mutableSetOf()
                    }
                    updated.add(feature.id)
                    presenter.notifyParentScreen(feature.id, feature.type)
                }
            } else {
                val currentIds = when (feature.type) {
                    100 -> PrivacyConfigHolder.specialConsentIds
                    101 -> PrivacyConfigHolder.vendorConsentIds
                    102 -> PrivacyConfigHolder.vendorConsentIds
                    103 -> PrivacyConfigHolder.additionalConsentIds
                    96  -> PrivacyConfigHolder.purposeConsentIds
                    else -> mutableSetOf()
                }
                if (currentIds.contains(feature.id)) {
                    val updated = when (feature.type) {
                        100 -> PrivacyConfigHolder.specialConsentIds
                        101 -> PrivacyConfigHolder.vendorConsentIds
                        102 -> PrivacyConfigHolder.vendorConsentIds
                        103 -> PrivacyConfigHolder.additionalConsentIds
                        96  -> PrivacyConfigHolder.purposeConsentIds
                        else -> mutableSetOf()
                    }
                    updated.remove(feature.id)
                }
            }
        }

        // Both adapters are null-checked: if they do not exist yet, the categories and sets still
        // change but the lists are not redrawn.
        presenter.purposesAdapter?.setCategories(presenter.purposeCategories)
        presenter.featuresAdapter?.setCategories(presenter.featureCategories)
        // This runs last so the summary state is computed from categories and sets that are
        // already updated.
        presenter.refreshConsentAllState()
    }
}
