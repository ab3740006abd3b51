package app.privacy.manager.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.consent.fragment.BaseFragment

/**
 * Shows the fragments in topics by position.
 */
class ConsentPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    var topics: MutableList<BaseFragment> = ArrayList()

    fun getFragment(position: Int): Fragment? = topics.getOrNull(position)

    override fun getItem(position: Int): Fragment {
        return topics[position]
    }

    /**
     * The count is fixed at 2, so topics must hold at least two fragments or getItem(position) goes out
     * of bounds.
     */
    override fun getCount(): Int {
        return 2
    }
}
