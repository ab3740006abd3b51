/*
 * Hides the soft keyboard through AppUtils each time the pager selects a new page. The other page
 * callbacks keep SimpleOnPageChangeListener's empty defaults.
 */
package shared.app.ui.screen.forum.members;

import androidx.viewpager.widget.ViewPager;

import com.syledor.tapatalkpro.forum.home.people.MembersContainerActivity;

import core.shared.common.helper.AppUtils;

/** Turning to another member list puts the keyboard away. */
public class MembersPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public final MembersContainerActivity activity;

    public MembersPageChangeListener(MembersContainerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        AppUtils.hideSoftKeyboard(activity);
    }
}
