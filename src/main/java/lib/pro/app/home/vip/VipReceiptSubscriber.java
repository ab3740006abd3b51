package lib.pro.app.home.vip;

import android.preference.PreferenceManager;

import rx.Subscriber;

/** Notes the time of the receipt check; a paid receipt is the billing service's to report. */
public class VipReceiptSubscriber extends Subscriber<Boolean> {
    public final VipReceiptChecker checker;

    public VipReceiptSubscriber(VipReceiptChecker checker) {
        this.checker = checker;
    }

    @Override
    public void onNext(Boolean paid) {
        PreferenceManager.getDefaultSharedPreferences(checker.activity).edit()
                .putLong("vip_last_check_receipt_time_mills_v1", System.currentTimeMillis()).apply();
        if (checker.onChecked != null) {
            checker.onChecked.run();
        }
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }
}
