/*
 * Carries the activity and its refresh flag to the end of an account refresh, then hands both,
 * with the result, to AccountEntryActivity's static handleAccountRefresh.
 */
package lib.pro.app.home.entry.listener;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

import lib.common.base.network.model.ActionResult;

/** The end of an account refresh: handed to AccountEntryActivity.handleAccountRefresh. */
public class AccountRefreshCallback {
    public final AccountEntryActivity activity;
    public final boolean refresh;

    public AccountRefreshCallback(AccountEntryActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    public void onResult(ActionResult result) {
        AccountEntryActivity.handleAccountRefresh(activity, refresh, result);
    }
}
