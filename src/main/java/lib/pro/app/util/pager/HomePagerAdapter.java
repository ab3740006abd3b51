/*
 * Gives a ViewPager its tab fragments by index from a fixed list. The list is held, not copied, so
 * a change to it needs notifyDataSetChanged. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the
 * page on screen is resumed; the others stop at started.
 */
package lib.pro.app.util.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import lib.common.base.fragment.BaseFragment;

/** The home screen's tab pages. */
public class HomePagerAdapter<T extends BaseFragment> extends FragmentPagerAdapter {
    public final List<T> fragments;

    public HomePagerAdapter(FragmentManager fragmentManager, List<T> fragments) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
