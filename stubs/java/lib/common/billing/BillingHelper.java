/* Stand-in for the in-app billing service (Google Play Billing): a store that cannot sell, so every receipt is unpaid. */
package lib.common.billing;

import android.app.Activity;
import android.content.Context;

import rx.Observable;

public class BillingHelper {
    public static final BillingHelper instance = new BillingHelper();
    /** Whether the store can sell: no, unless a test's own call says so (it still sells nothing). */
    public boolean available;

    /** Whether the user's VIP subscription is paid: never here. */
    public Observable<Boolean> checkReceipt(Activity activity) {
        return Observable.just(Boolean.FALSE);
    }

    /** Whether the billing service can sell. */
    public Observable<Boolean> checkServiceAvailable(Context context) {
        return Observable.just(available);
    }

    /** Buys the product: the purchase never goes through here. */
    public Observable<Boolean> purchase(Activity activity, String skuId) {
        return Observable.just(Boolean.FALSE);
    }
}
