/*
 * A TabClickListener that selects the page with tab id "tab_notification".
 */
package lib.pro.app.home.entry.listener;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

public class NotificationTabClickListener extends TabClickListener {
    public NotificationTabClickListener(AccountEntryActivity activity) {
        super(activity, "tab_notification");
    }
}
