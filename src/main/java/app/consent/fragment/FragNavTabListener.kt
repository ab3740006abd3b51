/*
 * Passes tab switches from the tab history strategy to the host's navigation controller, ignoring
 * transaction options and doing nothing until that controller exists.
 */
package app.consent.fragment

import com.ncapdevi.fragnav.FragNavSwitchController
import com.ncapdevi.fragnav.FragNavTransactionOptions

class FragNavTabListener(val host: PrivacyManagerFragment) : FragNavSwitchController {
    override fun switchTab(index: Int, transactionOptions: FragNavTransactionOptions?) {
        val nav = host.fragNavController
        if (nav != null) {
            nav.switchTab(index)
        }
    }
}
