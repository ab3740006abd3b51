/*
 * Selects the view pager page whose position matches this listener's tab id in the activity's
 * tabIds list.
 */
package lib.pro.app.home.entry.listener;

import android.view.View;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

/** A click on a home tab's view: opens that tab. */
public class TabClickListener implements View.OnClickListener {
    public final AccountEntryActivity activity;
    public final String tabId;

    public TabClickListener(AccountEntryActivity activity, String tabId) {
        this.activity = activity;
        this.tabId = tabId;
    }

    @Override
    public void onClick(View view) {
        int index = activity.tabIds.indexOf(tabId);
        // A tab id missing from tabIds (index -1) leaves the current page unchanged.
        if (index >= 0) {
            activity.viewPager.setCurrentItem(index);
        }
    }
}
