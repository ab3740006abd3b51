/*
 * Keeps PrivacyConfigHolder.legIntSelected in step with a switch for the host's current vendor id,
 * without the -1 checks that PurposeSwitchListener makes.
 */
package app.consent.fragment

import android.widget.CompoundButton

import app.privacy.manager.PrivacyConfigHolder

internal class ToggleListener(val host: VendorDetailsFragment) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(view: CompoundButton?, isChecked: Boolean) {
        val id = host.currentVendorId
        // Id -5 sets allLegInt instead, adds consent only when checked, and rebuilds the purpose
        // lists either way.
        if (id == -5) {
            PrivacyConfigHolder.allLegInt = isChecked
            if (isChecked) {
                host.addLegIntConsent(-5)
            }
            host.populatePurposeLists()
        } else {
            if (isChecked) {
                // Ids already present are left alone, so addLegIntConsent and the purpose reload
                // run once per addition; unchecking only removes the id.
                if (!PrivacyConfigHolder.legIntSelected.contains(id)) {
                    PrivacyConfigHolder.legIntSelected.add(host.currentVendorId)
                    host.addLegIntConsent(host.currentVendorId)
                    host.loadVendorLegIntPurposes(host.currentVendorId)
                }
            } else {
                if (PrivacyConfigHolder.legIntSelected.contains(id)) {
                    PrivacyConfigHolder.legIntSelected.remove(host.currentVendorId)
                }
            }
        }
    }

}
