/*
 * Hosts a two-page ViewPager with a PrivacyManagerFragment on page 0 and a PrivacyTabsFragment on
 * page 1. Above it sit purposes and vendors tabs and a sliding indicator. onViewCreated styles and
 * labels the tabs from PrivacyConfigHolder and builds the adapter. It also wires the tab-click and
 * page-scroll listeners, which call back into findCachedView and animateIndicator.
 * forwardSelection sends a purpose selection to whichever page is showing. A selection left in
 * pendingDetails before the view exists is replayed at the end of onViewCreated and then cleared.
 */
package app.consent.fragment

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.common.ui.view.style.text.ViewStyler
import app.consent.R.layout as AppLayoutIds
import app.consent.R.id as AppViewIds
import app.privacy.manager.PrivacyConfigHolder
import app.privacy.manager.adapters.ConsentPagerAdapter
import com.selmemex.mobilesdk.model.configuration.NavPairs

class ManagePreferencesFragment : BaseFragment() {

    override fun getLayoutId(): Int = AppLayoutIds.lr_privacy_manager_fragment_manage_preferences

    /**
     * Cleared and refilled in page order in onViewCreated, so indices 0 and 1 match the pager
     * positions used by forwardSelection and the listeners.
     */
    var fragments = mutableListOf<BaseFragment>()
    var pagerAdapter: ConsentPagerAdapter? = null
    /**
     * Holds a selection made before the view exists. onViewCreated replays it and forwardSelection
     * sets it back to null.
     */
    var pendingDetails: PurposeDetails? = null
    /**
     * Arguments for forwardSelection.
     */
    data class PurposeDetails(val id: Int, val type: Int, val position: Int)

    /**
     * Created lazily by findCachedView and maps a view id to its view.
     */
    var viewCache: HashMap<Int, View>? = null

    /**
     * Animates the indicator's x to the given view's x over 100 ms.
     */
    fun animateIndicator(view: View) {
        ObjectAnimator.ofFloat(findCachedView(AppViewIds.pmTabIndicator), "x", view.x).apply {
            duration = 100
        }.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each config block is optional, so a null holder value skips that styling or text and
        // leaves the layout's defaults.
        PrivacyConfigHolder.uiConfig?.let { style ->
            findCachedView(AppViewIds.pmMpTabLayout)?.let { ViewStyler.applyBackgroundColor(it, style.backgroundColor) }
            val vendorTab = findCachedView(AppViewIds.pmVendorTab) as? TextView
            vendorTab?.let { ViewStyler.applyTextColor(it, style.paragraphFontColor) }
            vendorTab?.let { ViewStyler.applyAccentColor(it, style.accentFontColor) }
            val purposeTab = findCachedView(AppViewIds.pmPurposeTab) as? TextView
            purposeTab?.let { ViewStyler.applyTextColor(it, style.paragraphFontColor) }
            purposeTab?.let { ViewStyler.applyAccentColor(it, style.accentFontColor) }
            findCachedView(AppViewIds.pmTabIndicator)?.let { ViewStyler.applyBackgroundColor(it, style.accentFontColor) }
        }
        PrivacyConfigHolder.localization?.let {
            val purposeTab = findCachedView(AppViewIds.pmPurposeTab) as? TextView
            purposeTab?.text = it.purposes
            val vendorTab = findCachedView(AppViewIds.pmVendorTab) as? TextView
            vendorTab?.text = it.vendors
        }
        PrivacyConfigHolder.configuration?.uiConfig?.globalUiConfig?.let {
            val purposeTab = findCachedView(AppViewIds.pmPurposeTab) as? TextView
            // Both tabs get the bold custom font name, or an empty string when none is configured.
            purposeTab?.let { textView ->
                ViewStyler.applyFont(
                    textView,
                    it.androidCustomFont?.androidBoldFontName.orEmpty()
                )
            }
            val vendorTab = findCachedView(AppViewIds.pmVendorTab) as? TextView
            vendorTab?.let { textView ->
                ViewStyler.applyFont(
                    textView,
                    it.androidCustomFont?.androidBoldFontName.orEmpty()
                )
            }
        }
        val pager = findCachedView(AppViewIds.vpManagePreferences) as? ViewPager
        // Keeps the indicator in step with swipes as well as with tab clicks.
        pager?.addOnPageChangeListener(TabSyncPageListener(this))
        // requireFragmentManager throws IllegalStateException if the fragment is not attached to a
        // fragment manager.
        pagerAdapter = ConsentPagerAdapter(requireFragmentManager())
        (findCachedView(AppViewIds.vpManagePreferences) as? ViewPager)?.adapter = pagerAdapter
        // Clearing first keeps a recreated view from adding a second pair of pages.
        fragments.clear()
        fragments.add(PrivacyManagerFragment())
        fragments.add(PrivacyTabsFragment())
        pagerAdapter?.topics = fragments
        val purposeTab = findCachedView(AppViewIds.pmPurposeTab) as? TextView
        purposeTab?.setOnClickListener(PurposeTabClickListener(this))
        val vendorTab = findCachedView(AppViewIds.pmVendorTab) as? TextView
        vendorTab?.setOnClickListener(VendorTabClickListener(this))
        pendingDetails?.let {
            forwardSelection(it.id, it.type, it.position)
        }
    }

    /**
     * On page 0 the details are shown directly by PrivacyManagerFragment. On page 1 the inner
     * navigation switches to tab 2 and the selection is recorded in navPairs. The current inner
     * fragment then shows the details if it is a PurposeDetailFragment. With any other page, or no
     * pager, only the final two steps run.
     */
    fun forwardSelection(id: Int, type: Int, position: Int) {
        val vp = findCachedView(AppViewIds.vpManagePreferences) as? ViewPager
        when {
            (vp)?.currentItem == 0 -> {
                val fragment = pagerAdapter?.getFragment((findCachedView(AppViewIds.vpManagePreferences) as? ViewPager)?.currentItem ?: 0)
                (fragment as? PrivacyManagerFragment)?.showPurposeDetails(id, type, position)
            }
            (vp)?.currentItem == 1 -> {
                val fragment = pagerAdapter?.getFragment((findCachedView(AppViewIds.vpManagePreferences) as? ViewPager)?.currentItem ?: 1)
                (fragment as? PrivacyTabsFragment)?.let { vendorFragment ->
                    vendorFragment.navController?.switchTab(2)
                    // The pre-increment advances tabIndex before the write, so with tabIndex 3 the
                    // entry is stored at 4 and tabIndex stays 4.
                    vendorFragment.navPairs[++vendorFragment.tabIndex] = NavPairs(id, type, position)
                    val innerFragment = vendorFragment.navController?.currentFrag
                    (innerFragment as? PurposeDetailFragment)?.showDetails(id, type, position)
                }
            }
        }
        // After either branch the indicator moves under the purposes tab. Clearing pendingDetails
        // stops the selection from being replayed.
        findCachedView(AppViewIds.pmPurposeTab)?.let { animateIndicator(it) }
        pendingDetails = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptied here and again by the base class's clearViewCache call, so views from the
        // destroyed hierarchy are never returned.
        viewCache?.clear()
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    // Looks views up once by id and keeps them until the view is destroyed.
    fun findCachedView(viewId: Int): View? {
        // When the fragment has no view or the id is not found, the non-local return gives null
        // without storing anything, so a later call looks the view up again.
        val cache = viewCache ?: hashMapOf<Int, View>().also { viewCache = it }
        return cache.getOrPut(viewId) { view?.findViewById(viewId) ?: return null }
    }
}
