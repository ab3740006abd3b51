/*
 * Hosts three navigation roots in a frame container: a purposes list, a purpose detail page and a
 * vendor details page. The controller is built in onViewCreated, so detail requests that arrive
 * earlier are stored and replayed there. Each shown detail bumps a page counter, records its id,
 * type and position under that counter, and forwards them to the detail page. Saved state goes
 * through the controller so its stacks survive recreation.
 */
package app.consent.fragment

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import app.consent.R

import com.selmemex.mobilesdk.model.configuration.NavPairs
import com.ncapdevi.fragnav.FragNavController
import com.ncapdevi.fragnav.FragNavTransactionOptions
import com.ncapdevi.fragnav.tabhistory.UniqueTabHistoryStrategy

class PrivacyManagerFragment : BaseFragment(), FragNavController.RootFragmentListener {
    var fragNavController: FragNavController? = null
    var pageCounter = 0
    val navPairsByIndex = mutableMapOf<Int, NavPairs>()

    // Details requested before the navigation controller exists; replayed in onViewCreated.
    var pendingDetails: PurposeDetails? = null

    data class PurposeDetails(val id: Int, val type: Int, val position: Int)

    fun showPurposeDetails(id: Int, type: Int, position: Int) {
        val nav = fragNavController
        if (nav != null) {
            // Switch to the purpose detail root (index 1).
            nav.switchTab(1)
            // The counter starts at 0, so the first detail is stored under key 1 and the second
            // under key 2; entries are never removed here.
            pageCounter++
            navPairsByIndex[pageCounter] = NavPairs(id, type, position)
            (fragNavController?.currentFrag as? PurposeDetailFragment)?.showDetails(
                id,
                type,
                position
            )
            // Clears a replayed request so it is not shown again.
            pendingDetails = null
        } else {
            pendingDetails = PurposeDetails(id, type, position)
        }
    }

    override fun getLayoutId(): Int = R.layout.lr_privacy_manager_fragment_with_frame

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fragNavController = FragNavController(childFragmentManager, R.id.pmFrameContainer)
        this.fragNavController = fragNavController
        fragNavController.rootFragmentListener = this
        fragNavController.defaultTransactionOptions = FragNavTransactionOptions.newBuilder().build()
        // Pages are detached when navigating inside a tab but only hidden when switching tabs.
        fragNavController.fragmentHideStrategy = FragNavController.DETACH_ON_NAVIGATE_HIDE_ON_SWITCH
        fragNavController.navigationStrategy = UniqueTabHistoryStrategy(FragNavTabListener(this))
        // Starts on root 0, or restores the saved stacks when savedInstanceState is non-null.
        fragNavController.initialize(0, savedInstanceState)
        val details = pendingDetails
        if (details != null) {
            showPurposeDetails(details.id, details.type, details.position)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The page stacks are kept, so initialize restores them instead of adding new roots.
        fragNavController?.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Must match the number of fragments getRootFragment() can build, valid for indices 0 to 2.
     */
    override val numberOfRootFragments: Int get() = 3

    /**
     * Builds all three fragments on every call and returns one; an index outside 0 to 2 throws
     * IndexOutOfBoundsException.
     */
    override fun getRootFragment(index: Int): Fragment {
        return listOf(
            PurposesListFragment(),
            PurposeDetailFragment(),
            VendorDetailsFragment()
        )[index]
    }

    override fun clearViewCache() {
    }
}
