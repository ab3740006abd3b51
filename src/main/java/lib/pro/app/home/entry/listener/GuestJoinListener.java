package lib.pro.app.home.entry.listener;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

import app.common.base.network.model.ApiResponse;
import app.signin.helper.SignInHelper;

/** The end of the home screen's silent guest join: the Me tab and the VIP button show the account. */
public class GuestJoinListener implements SignInHelper.SignInListener {
    public final AccountEntryActivity activity;

    public GuestJoinListener(AccountEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success, ApiResponse response) {
        if (success && !activity.isFinishing()) {
            activity.updateVipButton();
            if (activity.profileFragment != null) {
                activity.profileFragment.refreshProfile();
            }
        }
    }
}
