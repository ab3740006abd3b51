/*
 * A TabClickListener that selects the page with tab id "tab_home".
 */
package lib.pro.app.home.entry.listener;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

public class GroupsTabClickListener extends TabClickListener {
    public GroupsTabClickListener(AccountEntryActivity activity) {
        super(activity, "tab_home");
    }
}
