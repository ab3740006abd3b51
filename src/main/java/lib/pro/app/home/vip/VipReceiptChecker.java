package lib.pro.app.home.vip;

import base.BaseActivity;

/** The daily check of the VIP receipt with the billing service. */
public class VipReceiptChecker {
    public final BaseActivity activity;
    public final Runnable onChecked;

    public VipReceiptChecker(BaseActivity activity, Runnable onChecked) {
        this.activity = activity;
        this.onChecked = onChecked;
    }
}
