/* Stand-in for the in-app billing service's product list (Google Play Billing): nothing on sale. */
package lib.common.billing;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class IapSkuFunc implements Func1<Boolean, Observable<List>> {
    public final BillingHelper billingHelper;

    public IapSkuFunc(BillingHelper billingHelper) {
        this.billingHelper = billingHelper;
    }

    @Override
    public Observable<List> call(Boolean available) {
        return Observable.just(new ArrayList<>());
    }
}
