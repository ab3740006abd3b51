/*
 * Hosts three tab roots in a child container through a FragNavController, which is built when the
 * view is created, takes this fragment as its root source and tab switcher, and starts on tab 0 or
 * restores from saved state. getRootFragment hands out a new vendor list, vendor details or
 * purpose detail fragment for indices 0 to 2, matching numberOfRootFragments.
 */
package app.consent.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.consent.R.layout as AppLayoutIds
import app.consent.R.id as AppViewIds
import com.selmemex.mobilesdk.model.configuration.NavPairs
import com.ncapdevi.fragnav.FragNavController
import com.ncapdevi.fragnav.FragNavTransactionOptions
import com.ncapdevi.fragnav.tabhistory.UniqueTabHistoryStrategy

class PrivacyTabsFragment : BaseFragment(), FragNavController.RootFragmentListener {

    override fun getLayoutId() = AppLayoutIds.lr_privacy_manager_fragment_with_frame

    var navController: FragNavController? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        navController = FragNavController(childFragmentManager, AppViewIds.pmFrameContainer)
        navController?.rootFragmentListener = this
        navController?.defaultTransactionOptions = FragNavTransactionOptions.Builder()
            .build()
        // Navigating inside a tab detaches the fragment it leaves, while switching tabs only hides
        // the current stack.
        navController?.fragmentHideStrategy = FragNavController.DETACH_ON_NAVIGATE_HIDE_ON_SWITCH

        // Tab switches chosen by the history strategy come back to this same controller through
        // TabSwitchListener.
        navController?.navigationStrategy = UniqueTabHistoryStrategy(TabSwitchListener(this))
        // Must come after rootFragmentListener is set, because the controller asks it for the root
        // fragments.
        navController?.initialize(0, savedInstanceState)
    }

    override val numberOfRootFragments: Int
        get() = 3

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The tab stacks are kept, so initialize restores them instead of adding new roots.
        navController?.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    var tabIndex = 0
    var navPairs: MutableMap<Int, NavPairs> = mutableMapOf()

    override fun getRootFragment(index: Int): Fragment {
        val mainFrags: List<BaseFragment> = listOf(
            VendorListFragment(),
            VendorDetailsFragment(),
            PurposeDetailFragment()
        )
        return mainFrags[index]
    }
}
