/*
 * A TabClickListener that selects the page with tab id "tab_feed".
 */
package lib.pro.app.home.entry.listener;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

public class FeedTabClickListener extends TabClickListener {
    public FeedTabClickListener(AccountEntryActivity activity) {
        super(activity, "tab_feed");
    }
}
