package app.privacy.manager.adapters

import androidx.fragment.app.Fragment
import app.privacy.manager.fragments.BaseFragment
import f.n.d.o_2
import f.n.d.s_2

/**
 * Shows the fragments in topics by position.
 */
internal class ConsentPagerAdapter(fragmentManager: o_2) : s_2(fragmentManager, 1) {

    var topics: MutableList<BaseFragment> = ArrayList()

    override fun a(position: Int): Fragment {
        return topics[position]
    }

    /**
     * The count is fixed at 2, so topics must hold at least two fragments or a(position) goes out
     * of bounds.
     */
    override fun getCount(): Int {
        return 2
    }
}
