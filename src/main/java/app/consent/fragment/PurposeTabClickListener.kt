/*
 * Handles a click on the purposes tab by selecting pager page 0. It then resets the
 * PrivacyManagerFragment there to its first inner tab with an empty navigation history. It reaches
 * the pager and adapter through the ManagePreferencesFragment passed in.
 */
package app.consent.fragment

import android.view.View
import androidx.viewpager.widget.ViewPager
import app.consent.R.id as AppViewIds

class PurposeTabClickListener(val fragment: ManagePreferencesFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val vp = fragment.findCachedView(AppViewIds.vpManagePreferences) as? ViewPager
        vp?.currentItem = 0
        val child = fragment.pagerAdapter?.getFragment((fragment.findCachedView(AppViewIds.vpManagePreferences) as? ViewPager)?.currentItem ?: 0)
        (child as? PrivacyManagerFragment)?.let { privacyFragment ->
            privacyFragment.pageCounter = 0
            privacyFragment.fragNavController?.switchTab(0)
            // Back is disabled because navigation is back at its root. The child's
            // purposeVendorCallback must already be set, or this throws.
            privacyFragment.purposeVendorCallback.setBackEnabled(false)
            privacyFragment.navPairsByIndex.clear()
            // Notified after the navigation state has been reset.
            privacyFragment.purposeVendorCallback.refreshNavigation()
        }
    }
}
