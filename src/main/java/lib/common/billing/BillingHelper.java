package lib.common.billing;

import android.app.Activity;
import android.content.Context;

import rx.Observable;

/**
 * The in-app billing service, as it answers here: no billing service is reachable, so the store
 * counts as unavailable and every receipt as unpaid (no subscription).
 */
public class BillingHelper {
    public static final BillingHelper instance = new BillingHelper();

    /** Whether the user's VIP subscription is paid: never here. */
    public Observable<Boolean> checkReceipt(Activity activity) {
        return Observable.just(Boolean.FALSE);
    }

    /** Whether the billing service can sell. */
    public Observable<Boolean> checkServiceAvailable(Context context) {
        return Observable.just(Boolean.FALSE);
    }
}
