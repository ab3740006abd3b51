package app.consent.fragment

import android.view.View
import androidx.viewpager.widget.ViewPager
import app.consent.R.id as AppViewIds

/**
 * Click listener that switches the ViewPager to its second page
 * and resets the tab fragment shown there back to its first tab.
 */
internal class VendorTabClickListener(
    val host: ManagePreferencesFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Switching to page 1 first means the following lookup reads index 1; the fallback of 1
        // covers a missing view.
        host.view?.findViewById<ViewPager?>(AppViewIds.vpManagePreferences)?.setCurrentItem(1)
        val activeTabFragment = host.pagerAdapter?.getFragment(
            host.view?.findViewById<ViewPager?>(AppViewIds.vpManagePreferences)?.currentItem ?: 1
        )
        if (activeTabFragment is PrivacyTabsFragment) {
            activeTabFragment.tabIndex = 0
            activeTabFragment.navController?.let {
                it.switchTab(0)
            }
            // History is cleared before the refresh so navigation redraws with no back step while
            // on the first tab.
            activeTabFragment.callback.setBackEnabled(false)
            activeTabFragment.navPairs.clear()
            activeTabFragment.callback.refreshNavigation()
        }
    }
}
