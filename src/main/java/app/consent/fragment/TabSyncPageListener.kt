/*
 * Moves the tab indicator under the purposes or vendors tab as the ViewPager scrolls, using the
 * owning fragment's cached views.
 */
package app.consent.fragment

import androidx.viewpager.widget.ViewPager
import app.consent.R.id as AppViewIds

class TabSyncPageListener(
    val fragment: ManagePreferencesFragment
) : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) = Unit
    override fun onPageSelected(position: Int) = Unit
    /**
     * Runs on every scroll callback. position is the leftmost visible page, so while dragging
     * between pages 0 and 1 it stays 0 until page 1 is settled.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        when (position) {
            0 -> fragment.findCachedView(AppViewIds.pmPurposeTab)?.let { fragment.animateIndicator(it) }
            1 -> fragment.findCachedView(AppViewIds.pmVendorTab)?.let { fragment.animateIndicator(it) }
        }
    }
}
