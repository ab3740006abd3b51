/*
 * Forwards tab switch requests from the navigation strategy to the owning fragment's controller,
 * ignoring the transaction options.
 */
package app.consent.fragment

import com.ncapdevi.fragnav.FragNavSwitchController
import com.ncapdevi.fragnav.FragNavTransactionOptions

class TabSwitchListener(private val fragment: PrivacyTabsFragment): FragNavSwitchController {
    override fun switchTab(index: Int, transactionOptions: FragNavTransactionOptions?) {
        fragment.navController?.switchTab(index)
    }
}
