/*
 * Keeps the PrivacyConfigHolder consent set for the host's selected tab in step with a switch for
 * the current vendor id.
 */
package app.consent.fragment

import android.widget.CompoundButton

import app.privacy.manager.PrivacyConfigHolder

internal class PurposeSwitchListener(val host: VendorDetailsFragment) : CompoundButton.OnCheckedChangeListener {
    // Picks the selection set that belongs to the given tab; unknown tabs get a throwaway set.
    private fun setFor(tab: Int): MutableSet<Int> {
        // Tabs 101 and 102 share vendorConsentIds, so an id added under one is found under the
        // other.
        return when (tab) {
            96 -> PrivacyConfigHolder.purposeConsentIds
            100 -> PrivacyConfigHolder.specialConsentIds
            101, 102 -> PrivacyConfigHolder.vendorConsentIds
            103 -> PrivacyConfigHolder.additionalConsentIds
            else -> mutableSetOf()
        }
    }

    override fun onCheckedChanged(view: CompoundButton?, isChecked: Boolean) {
        // Nothing happens while initialCustomId is -1 or the current vendor id is -1.
        if (host.initialCustomId != -1) {
            val id = host.currentVendorId
            if (id != -1) {
                // Id -5 takes its own path: it sets allConsent, toggles the item only when
                // checked, and rebuilds the purpose lists either way.
                if (id == -5) {
                    PrivacyConfigHolder.allConsent = isChecked
                    if (isChecked) {
                        host.toggleVendorItem(id)
                    }
                    host.populatePurposeLists()
                } else {
                    if (isChecked) {
                        // Ids already present are skipped, so the toggle and reloads run once per
                        // addition; unchecking only removes the id.
                        if (!setFor(host.selectedTab).contains(host.currentVendorId)) {
                            setFor(host.selectedTab).add(host.currentVendorId)
                            host.toggleVendorItem(host.currentVendorId)
                            host.loadVendorPurposes(host.currentVendorId)
                            host.loadVendorFeatures(host.currentVendorId)
                        }
                    } else {
                        if (setFor(host.selectedTab).contains(host.currentVendorId)) {
                            setFor(host.selectedTab).remove(host.currentVendorId)
                        }
                    }
                }
            }
        }
    }

}
