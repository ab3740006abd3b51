/*
 * A TabClickListener that selects the page with tab id "tab_inbox".
 */
package lib.pro.app.home.entry.listener;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

public class InboxTabClickListener extends TabClickListener {
    public InboxTabClickListener(AccountEntryActivity activity) {
        super(activity, "tab_inbox");
    }
}
