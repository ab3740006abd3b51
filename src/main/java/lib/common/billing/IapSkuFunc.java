package lib.common.billing;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/** The products on sale: none while the billing service is unavailable. */
public class IapSkuFunc implements Func1<Boolean, Observable<List>> {
    public final BillingHelper billingHelper;

    public IapSkuFunc(BillingHelper billingHelper) {
        this.billingHelper = billingHelper;
    }

    @Override
    public Observable<List> call(Boolean available) {
        return Observable.just((List) new ArrayList<>());
    }
}
