/*
 * Recolours tab labels as the selection moves. The newly selected tab takes the theme's selected
 * text colour, and the one left behind returns to the normal tab colour, both read from
 * DarkThemeResources for the members activity. Reselecting a tab changes nothing.
 */
package shared.app.ui.screen.forum.members;

import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.syledor.tapatalkpro.forum.home.people.MembersContainerActivity;

import app.shared.base.helper.DarkThemeResources;

/** Colours the tab labels: the selected one in the selected colour. */
public class MembersTabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final MembersContainerActivity activity;

    public MembersTabSelectedListener(MembersContainerActivity activity) {
        this.activity = activity;
    }

    /**
     * Each tab must have a TextView as its custom view, or this cast fails.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        ((TextView) tab.getCustomView()).setTextColor(DarkThemeResources.Holder.instance.getSelectedTabTextColor(activity));
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        ((TextView) tab.getCustomView()).setTextColor(DarkThemeResources.Holder.instance.getTabTextColor(activity));
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
